package com.talletia.main.view.component.profile;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.mblog.source.SourceProvider;

/**
 * 按标志执行两种更新之一的异步请求
 *
 *
 */
public final class ProfileUpdateTask extends CallbackTask<Message2, Void, Object> {

	/** The provider. */
	private SourceProvider api;
	
	/** The update name. */
	private boolean updateName = false;

	/**
	 * Instantiates a new profile update task.
	 * 
	 * @param callback
	 *            the callback
	 * @param requestCode
	 *            the request code
	 * @param api
	 *            the provider
	 * @param updateName
	 *            which of the two updates to run
	 */
	public ProfileUpdateTask(final ResultCallback<Object> callback,
			final int requestCode, final SourceProvider api, boolean updateName) {
		// The request code is passed on to the callback to tell this request from others.
		super(callback, requestCode);
		this.api = api;
		this.updateName = updateName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talletia.hub.task.CallbackTask#runInBackground(java.lang.Object[])
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object runInBackground(final Message2... params)
			throws AdapterException {
		// Only the first Message2 is used.
		Message2 param = ((Message2[]) params)[0];
		if (updateName) {
			api.follow(param);
		} else {
			api.unfollow(param);
		}
		// Always returns null, so a callback that stores non-null results never receives this
		// task's outcome.
		return null;
	}
}
