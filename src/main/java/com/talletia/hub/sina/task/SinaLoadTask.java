/*
 * Background task that passes its first Bundle argument to addFavorite on a microblog service
 * supplied by the caller. The returned object is delivered to the result callback, and the
 * constant 2 is handed to CallbackTask.
 */
package com.talletia.hub.sina.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

/**
 * 异步请求数据task
 * 
 */
public final class SinaLoadTask extends CallbackTask<Bundle, Void, Object> {
	private MicroblogService adapter;

	public SinaLoadTask(ResultCallback<Object> callback,
			MicroblogService adapter) {
		super(callback, 2);
		this.adapter = adapter;
	}

	@Override
	protected final Object runInBackground(Bundle... arg0) throws AdapterException {
		Bundle[] bundles = (Bundle[]) arg0;
		return adapter.addFavorite(bundles[0]);
	}
}
