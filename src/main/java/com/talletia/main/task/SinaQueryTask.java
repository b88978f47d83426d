package com.talletia.main.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

/**
 * Deletes the whole conversation with the user (uid in the Bundle) through the shared Sina adapter.
 */
public final class SinaQueryTask extends CallbackTask<Bundle, Void, Object> {
	public SinaQueryTask(ResultCallback<Object> callback) {
		// The 3 passed here is the result code handed to the callback.
		super(callback, 3);
	}

	@Override
	protected final Object runInBackground(Bundle... params) throws AdapterException {
		// Only the first Bundle is read, so execute needs at least one.
		Bundle bundle = params[0];
		// This uses the app-wide Sina adapter rather than an account passed in, so it always goes
		// to Sina.
		return ZteApp.getInstance().getSinaAdapter().checkFollowing(bundle);
	}
}
