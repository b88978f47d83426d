/*
 * Twitter profile editor with four rows: name, description, URL and location. showFields builds
 * them from the loaded profile in that order, and saveWithPicture reads them back by child index,
 * rejects a malformed URL and starts ProfileSaveTask. The base class handles the code 2 result and
 * calls applyChanges, which updates the app's stored name and avatar only when they differ.
 */
package com.talletia.main.view.component.profile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;

public final class TwitterProfileEditor extends ProfileEditor {

	private AsyncTask saveTask;

	public TwitterProfileEditor(final Activity activity, final String userId,
			final String accountType) {
		super(activity, userId, accountType);
	}

	@Override
	public void saveWithPicture(String pic) {

		// check the url
		ProfileItemView urlView = (ProfileItemView) fieldContainer
				.getChildAt(2);
		// Index 2 is the URL row because showFields adds name, description, URL and location in
		// that order.
		String url = urlView.getValue();
		// An empty URL is allowed; a non-empty one must pass URLUtil.isValidUrl, otherwise the
		// progress view is hidden, a toast shown and no task started.
		if (!TextUtils.isEmpty(url) && !URLUtil.isValidUrl(url)) {
			progressView.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.url_format_error,
					Toast.LENGTH_SHORT).show();
			return;
		}

		Bundle info = new Bundle();
		ProfileItemView nameView = (ProfileItemView) fieldContainer
				.getChildAt(0);
		info.putString("name", nameView.getValue());
		ProfileItemView descriptionView = (ProfileItemView) fieldContainer
				.getChildAt(1);
		// The description goes under the key introduction, the same key the QWeibo editor uses.
		info.putString("introduction", descriptionView.getValue());
		// The URL is stored even when empty.
		info.putString("url", url);
		ProfileItemView locationView = (ProfileItemView) fieldContainer
				.getChildAt(3);
		info.putString("location", locationView.getValue());
		if (!TextUtils.isEmpty(pic)) {
			info.putString("pic", pic);
		}
		saveTask = new ProfileSaveTask(this, api).execute(info);
	}

	@Override
	protected void applyChanges() {
		// Only changed values are pushed to the app; both objects must have a non-null name and
		// avatarUrl.
		if (!original.name.equals(updated.name)) {
			ZteApp.getInstance().updateNameTwitter(updated.name);
		}
		if (!original.avatarUrl.equals(updated.avatarUrl)) {
			ZteApp.getInstance().updateHeadTwitter(updated.avatarUrl);
		}
	}

	@Override
	protected void showFields() {
		ProfileItemView nameItem = new ProfileItemView(activity);
		nameItem.setItem(R.string.name, original.name);
		ProfileItemView descritionItem = new ProfileItemView(activity);
		descritionItem.setItem(R.string.description, original.description);
		ProfileItemView urlItem = new ProfileItemView(activity);
		urlItem.setItem(R.string.url, original.url);
		// Only this row gets a URI keyboard; the others keep the layout's input type.
		urlItem.setUriInput();
		ProfileItemView locationItem = new ProfileItemView(activity);
		locationItem.setItem(R.string.location, original.location);

		// Clearing first keeps the four rows at indices 0 to 3, which saveWithPicture relies on.
		fieldContainer.removeAllViews();
		fieldContainer.addView(nameItem);
		fieldContainer.addView(descritionItem);
		fieldContainer.addView(urlItem);
		fieldContainer.addView(locationItem);
	}

	@Override
	public void cancelTask() {
		if (saveTask != null) {
			// Cancels with interruption and drops the reference, so a second call does nothing.
			saveTask.cancel(true);
			saveTask = null;
		}
	}

}
