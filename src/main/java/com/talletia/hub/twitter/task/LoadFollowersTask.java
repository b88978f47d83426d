/*
 * Wraps one call to the adapter's addFavorite with the first Bundle argument as a CallbackTask,
 * whose result goes to the given callback under task id 5.
 */
package com.talletia.hub.twitter.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class LoadFollowersTask extends CallbackTask<Bundle, Void, Object> {

	private MicroblogService adapter;

	public LoadFollowersTask(ResultCallback<Object> resultCallback, MicroblogService adapter) {
		super(resultCallback, 5);
		this.adapter = adapter;
	}

	@Override
	protected final Object runInBackground(Bundle... params) throws AdapterException {
		// Only params[0] is read; running the task with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		return adapter.addFavorite(params[0]);
	}

}
