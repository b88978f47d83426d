/*
 * Background task that sends its first Bundle to the shared Qweibo adapter's repost method and
 * hands the result to the callback.
 */
package com.talletia.hub.Qweibo.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class QweiboFetchTask extends CallbackTask<Bundle, Void, Object> {
	private MicroblogService adapter;

	public QweiboFetchTask(ResultCallback<Object> callback) {
		super(callback, 6);
		// The adapter comes from the application singleton at construction, so callers cannot
		// supply another one, unlike QweiboBundleTask and QweiboUpdateTask.
		adapter = ZteApp.getInstance().getQweiboAdapter();
	}

	@Override
	protected final Object runInBackground(Bundle... params)
			throws AdapterException {
		Bundle[] p = (Bundle[]) params;
		return adapter.repost(p[0]);
	}
}
