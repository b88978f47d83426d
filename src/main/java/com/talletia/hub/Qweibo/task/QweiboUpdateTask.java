/*
 * Background task that passes its first Bundle to the supplied service's addFavorite method and
 * reports the result to the callback.
 */
package com.talletia.hub.Qweibo.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class QweiboUpdateTask extends CallbackTask<Bundle, Void, Object> {
	private MicroblogService adapter;

	public QweiboUpdateTask(ResultCallback<Object> callback, MicroblogService adapter) {
		super(callback, 3);
		this.adapter = adapter;
	}

	@Override
	protected final Object runInBackground(Bundle... params)
			throws AdapterException {
		Bundle[] p = (Bundle[]) params;
		// Only the first bundle is used; any extra ones are ignored.
		return adapter.addFavorite(p[0]);
	}
}
