/*
 * Calls repost on the Twitter adapter from ZteApp with the first Bundle and returns its result to
 * the callback under task id 6.
 */
package com.talletia.hub.twitter.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class LoadTimelineTask extends CallbackTask<Bundle, Void, Object> {

	private MicroblogService adapter;

	public LoadTimelineTask(ResultCallback<Object> resultCallback) {
		super(resultCallback, 6);
		// The adapter is looked up once, here, so an existing task keeps this instance even if
		// ZteApp later returns a different one.
		adapter = ZteApp.getInstance().getTwitterAdapter();
	}

	@Override
	protected final Object runInBackground(Bundle... params)
			throws AdapterException {
		return adapter.repost(params[0]);
	}

}
