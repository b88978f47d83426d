package com.talletia.main.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.SourceProvider;

/**
 * Sends a direct message (uid, text and optional pic in the Bundle).
 */
public final class BundleSaveTask extends CallbackTask<Bundle, Void, Object> {
	private SourceProvider account;

	public BundleSaveTask(ResultCallback<Object> callback, SourceProvider account) {
		// The 0 passed here is the result code handed to the callback.
		super(callback, 0);
		// account is fixed here; a null account fails only when the task runs.
		this.account = account;
	}

	@Override
	protected final Object runInBackground(Bundle... params) throws AdapterException {
		// Only the first parameter is read, so execute needs at least one.
		Bundle arg = params[0];
		// The AdapterException is not caught here. The result is returned as a plain Object, and
		// the callback must cast it.
		return account.loadUserInfo(arg);
	}
}
