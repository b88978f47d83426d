/*
 * Untyped background task that loads a page of comments through the shared Qweibo adapter, using
 * its first parameter as the request Bundle.
 */
package com.talletia.hub.Qweibo.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.Qweibo.QweiboRequestAdapter;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class QweiboQueryTask extends CallbackTask {
	private QweiboRequestAdapter adapter;
	
	public QweiboQueryTask(ResultCallback callback) {
		super(callback);
		adapter = ZteApp.getInstance().getQweiboAdapter();
	}
	
	@Override
	protected final Object runInBackground(Object... params)
			throws AdapterException {
		// params[0] must be a Bundle. Any other type throws ClassCastException, and an empty call
		// throws ArrayIndexOutOfBoundsException.
		Bundle[] p = { (Bundle) params[0] };
		return adapter.loadCommentsByPage(p[0]);
	}
}
