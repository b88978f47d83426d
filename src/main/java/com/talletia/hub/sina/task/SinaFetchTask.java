/*
 * Runs a repost request in the background on the microblog service that the application singleton
 * holds. The first Bundle argument is passed straight to the request, and the returned object goes
 * to the callback given at construction.
 */
package com.talletia.hub.sina.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class SinaFetchTask extends CallbackTask<Bundle, Void, Object> {
	private MicroblogService adapter;

	public SinaFetchTask(ResultCallback<Object> callback) {
		super(callback, 6);
		adapter = ZteApp.getInstance().getSinaAdapter();
	}

	@Override
	protected final Object runInBackground(Bundle... arg0)
			throws AdapterException {
		Bundle[] bundles = (Bundle[]) arg0;
		return adapter.repost(bundles[0]);
	}

}
