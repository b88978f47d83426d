package com.talletia.main.view.component.profile;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.SourceProvider;

/**
 * 管理资料执行保存的异步请求
 * 
 *
 */
public final class ProfileSaveTask extends CallbackTask<Bundle, Void, Object> {

	/** The provider. */
	private SourceProvider api;

	/**
	 * Instantiates a new profile save task.
	 * 
	 * @param callback
	 *            the callback
	 * @param api
	 *            the provider
	 */
	public ProfileSaveTask(final ResultCallback<Object> callback,
			final SourceProvider api) {
		// Fixed request code 2, which ProfileEditor treats as a save.
		super(callback, 2);
		this.api = api;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talletia.hub.task.CallbackTask#runInBackground(java.lang.Object[])
	 */
	@Override
	protected Object runInBackground(final Bundle... params)
			throws AdapterException {
		Bundle bundle = ((Bundle[]) params)[0];
		// The returned profile is stored as updated; a null result leaves the save counted as
		// failed.
		return api.getUserProfile(bundle);
	}
}
