package com.talletia.main.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

/**
 * Deletes one direct message (id in the Bundle) through the shared Sina adapter.
 */
public final class SinaRefreshTask extends CallbackTask<Bundle, Void, Object> {
	public SinaRefreshTask(ResultCallback<Object> callback) {
		// The 2 passed here is the result code handed to the callback.
		super(callback, 2);
	}

	@Override
	protected final Object runInBackground(Bundle... params) throws AdapterException {
		// Only the first Bundle is read, so execute needs at least one.
		Bundle bundle = params[0];
		// This uses the app-wide Sina adapter rather than an account passed in, so it always goes
		// to Sina.
		return ZteApp.getInstance().getSinaAdapter().loadOutgoing(bundle);
	}
}
