/*
 * QWeibo profile editor with two rows, nick and introduction. showFields builds them from the
 * loaded profile; saveWithPicture reads them back by position into a Bundle and starts
 * ProfileSaveTask, whose code 2 result the base class handles before calling applyChanges.
 */
package com.talletia.main.view.component.profile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;

public final class QWeiboProfileEditor extends ProfileEditor {

	private AsyncTask saveTask;

	public QWeiboProfileEditor(Activity activity, String userId,
			String accountType) {
		super(activity, userId, accountType);
	}

	@Override
	public void saveWithPicture(String pic) {
		Bundle info = new Bundle();
		// Children 0 and 1 must be the nick and introduction rows, in the order showFields adds
		// them.
		ProfileItemView nickView = (ProfileItemView) fieldContainer
				.getChildAt(0);
		info.putString("nick", nickView.getValue());
		ProfileItemView introductionView = (ProfileItemView) fieldContainer
				.getChildAt(1);
		info.putString("introduction", introductionView.getValue());

		// The picture key is added only for a non-empty path.
		if (!TextUtils.isEmpty(pic)) {
			info.putString("pic", pic);
		}
		saveTask = new ProfileSaveTask(this, api).execute(info);
	}

	@Override
	protected void applyChanges() {
		// Assumes both profiles have a non-null name and avatarUrl, or equals throws.
		if (!original.name.equals(updated.name)) {
			ZteApp.getInstance().updateNameQWeibo(updated.name);
		}
		if (!original.avatarUrl.equals(updated.avatarUrl)) {
			ZteApp.getInstance().updateHeadQWeibo(updated.avatarUrl);
		}
	}

	@Override
	protected void showFields() {

		ProfileItemView itemNick = new ProfileItemView(activity);
		itemNick.setItem(R.string.nickname, original.name);
		ProfileItemView introductionItem = new ProfileItemView(activity);
		introductionItem.setItem(R.string.description, original.description);

		// Old rows are removed so a repeated load does not stack extra rows.
		fieldContainer.removeAllViews();
		fieldContainer.addView(itemNick);
		fieldContainer.addView(introductionItem);
	}

	@Override
	public void cancelTask() {
		// Cancels with interruption and drops the reference, so a second call does nothing.
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}
	}

}
