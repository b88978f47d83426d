/*
 * Base for per-network profile editors that load a user's profile, show it as editable fields and
 * push a saved result back to the app. Request code 1 loads the profile through ProfileLoadTask
 * into original, and code 2, used by ProfileSaveTask, fills updated. onResult stores each result
 * and onProgress then shows the fields, reports a failure, or applies the changes and finishes the
 * activity. setContainers must be called before any callback arrives, since every callback path
 * uses the progress view.
 */
package com.talletia.main.view.component.profile;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;

public abstract class ProfileEditor implements ResultCallback<Object> {

	protected Activity activity;
	protected SourceProvider api;
	private String accountType;
	private String userId;

	protected LinearLayout fieldContainer;
	protected LinearLayout progressView;

	/**
	 * Set by onResult for codes 1 and 2 and read by onProgress and the subclasses.
	 */
	protected FriendItem original;
	protected FriendItem updated;

	public ProfileEditor(Activity activity, String userId, String accountType) {

		this.activity = activity;
		this.userId = userId;
		this.accountType = accountType;
		try {
			// If the factory throws, the exception is only printed and api stays null.
			api = AccountFactory.getProvider(this.accountType);
		} catch (AccountException e) {
			e.printStackTrace();
		}
	}

	public final void save() {
		Message2 param = new Message2();
		param.id = userId;
		// Despite its name this starts the profile load, request code 1, keyed by the user id.
		new ProfileLoadTask(this, 1, api).execute(param);
	}

	@Override
	public final void onProgress(final int requestCode) {
		if (requestCode == 1) {
			progressView.setVisibility(View.GONE);
			int stringId = 0;
			// original still being null here means no non-null load result arrived, so a load
			// error toast replaces the fields.
			if (original == null) {
				stringId = R.string.getDataError;
				Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
			} else {
				showFields();
			}

		} else if (requestCode == 2) {
			// On success the subclass applies the changes, then the activity returns RESULT_OK and
			// closes.
			if (updated == null) {
				progressView.setVisibility(View.GONE);
				Toast.makeText(activity, R.string.save_data_error,
						Toast.LENGTH_SHORT).show();
			} else {
				applyChanges();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		}
	}

	/**
	 * 设置自定义主界面和进度条界面
	 * @param fieldContainer
	 * @param progressView
	 */
	public final void setContainers(LinearLayout fieldContainer,
			LinearLayout progressView) {

		this.fieldContainer = fieldContainer;
		this.progressView = progressView;
	}

	@Override
	public final void onError(final Exception e, final int requestCode) {
		// An AdapterException goes to the provider's own handling first; the generic toast is
		// still shown afterwards.
		if (e instanceof AdapterException) {
			api.handleError(e, activity);
		}

		progressView.setVisibility(View.GONE);
		int stringId = 0;
		if (requestCode == 1) {
			stringId = R.string.getDataError;
		} else if (requestCode == 2) {
			stringId = R.string.save_data_error;
		}
		Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onResult(final Object result, final int requestCode) {

		// A null result stores nothing, so onProgress decides from whatever original or updated
		// already held.
		if (result == null) {
			return;
		}
		if (requestCode == 1) {
			original = (FriendItem) result;
		} else if (requestCode == 2) {
			updated = (FriendItem) result;
		}
	}

	/**
	 * 保存
	 * @param pic 选中的头像需要上传
	 */
	public abstract void saveWithPicture(String pic);

	/**
	 * 取消上传数据的异步任务
	 */
	public abstract void cancelTask();

	/**
	 * 显示数据
	 */
	protected abstract void showFields();

	/**
	 * 更新数据
	 */
	protected abstract void applyChanges();
}
