/*
 * Background task that passes the first Bundle it is given to the supplied service's loadComment
 * and reports the result to the callback.
 */
package com.talletia.hub.Qweibo.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class QweiboBundleTask extends CallbackTask<Bundle, Void, Object> {
	MicroblogService adapter;
	
	public QweiboBundleTask(ResultCallback<Object> callback, MicroblogService adapter) {
		super(callback, 0);
		this.adapter = adapter;
	}
	
	@Override
	protected final Object runInBackground(Bundle... params)
			throws AdapterException {
		Bundle[] p = (Bundle[]) params;
		// Only p[0] is read. Extra bundles are ignored, and an empty call throws
		// ArrayIndexOutOfBoundsException.
		return adapter.loadComment(p[0]);
	}
}
