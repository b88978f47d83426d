/*
 * Wraps a delete-comment request as a background task, passing 4 to the CallbackTask base; the
 * handler's boolean answer reaches the callback.
 */
package com.talletia.main.view.component.toolbar;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

/**
 * Runs UpdateHandler.sendDeleteComment off the UI thread; the result goes to the callback.
 */
public final class DeleteCommentTask extends CallbackTask<Bundle, Void, Object> {
	private UpdateHandler handler;

	public DeleteCommentTask(ResultCallback<Object> callback, UpdateHandler handler) {
		super(callback, 4);
		this.handler = handler;
	}

	@Override
	protected Object runInBackground(Bundle... params) throws AdapterException {
		// Only the first Bundle is used, so calling execute with no arguments would throw
		// ArrayIndexOutOfBoundsException.
		Bundle bundle = (Bundle) params[0];
		return handler.sendDeleteComment(bundle);
	}

}
