package com.talletia.main.task;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.mblog.source.SourceProvider;

/**
 * Loads one page of the comments on a status.
 */
public final class ReplyMessageTask extends CallbackTask<Message2, Void, Object> {
	private SourceProvider account;

	public ReplyMessageTask(ResultCallback<Object> callback, SourceProvider account) {
		// The 0 passed here is the result code handed to the callback.
		super(callback, 0);
		// account is fixed here; a null account fails only when the task runs.
		this.account = account;
	}

	@Override
	protected final Object runInBackground(Message2... params) throws AdapterException {
		// Only the first parameter is read, so execute needs at least one.
		Message2 arg = params[0];
		// The AdapterException is not caught here. The result is returned as a plain Object, and
		// the callback must cast it.
		return account.loadPosts(arg);
	}
}
