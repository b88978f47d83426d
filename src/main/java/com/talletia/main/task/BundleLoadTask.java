package com.talletia.main.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.SourceProvider;

/**
 * Loads one page of the direct message conversation with the user in the Bundle.
 */
public final class BundleLoadTask extends CallbackTask<Bundle, Void, Object> {
	private SourceProvider account;

	public BundleLoadTask(ResultCallback<Object> callback, SourceProvider account) {
		// The 1 passed here is the result code handed to the callback.
		super(callback, 1);
		// account is fixed here; a null account fails only when the task runs.
		this.account = account;
	}

	@Override
	protected final Object runInBackground(Bundle... params) throws AdapterException {
		// Only the first parameter is read, so execute needs at least one.
		Bundle arg = params[0];
		// The AdapterException is not caught here. The result is returned as a plain Object, and
		// the callback must cast it.
		return account.getComments(arg);
	}
}
