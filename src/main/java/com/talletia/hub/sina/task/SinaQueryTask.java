/*
 * Raw-typed background task that treats its first argument as a Bundle and casts the application's
 * Sina adapter to SinaMblogAdapter. It returns loadCommentsByPage for that bundle, and only the
 * callback is passed to CallbackTask.
 */
package com.talletia.hub.sina.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.sina.SinaMblogAdapter;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class SinaQueryTask extends CallbackTask {
	public SinaQueryTask(final ResultCallback callback) {
		super(callback);
	}

	@Override
	protected final Object runInBackground(Object... paramArrayOfParams)
			throws AdapterException {
		Bundle[] bundles = { (Bundle) paramArrayOfParams[0] };
		SinaMblogAdapter service = (SinaMblogAdapter) ZteApp.getInstance().getSinaAdapter();
		return service.loadCommentsByPage(bundles[0]);
	}
}
