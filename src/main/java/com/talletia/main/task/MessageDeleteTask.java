package com.talletia.main.task;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.mblog.source.SourceProvider;

/**
 * Loads one page of the reposts of a status.
 */
public final class MessageDeleteTask extends CallbackTask<Message2, Void, Object> {
	private SourceProvider account;

	public MessageDeleteTask(ResultCallback<Object> callback, SourceProvider account) {
		// The 1 passed here is the result code handed to the callback.
		super(callback, 1);
		// account is fixed here; a null account fails only when the task runs.
		this.account = account;
	}

	@Override
	protected final Object runInBackground(Message2... params) throws AdapterException {
		// Only the first parameter is read, so execute needs at least one.
		Message2 arg = params[0];
		// The AdapterException is not caught here. The result is returned as a plain Object, and
		// the callback must cast it.
		return account.loadHistory(arg);
	}
}
