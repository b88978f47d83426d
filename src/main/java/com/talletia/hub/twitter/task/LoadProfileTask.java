/*
 * Calls loadComment on the supplied adapter with the first Bundle and delivers the return value to
 * the callback under task id 0, which SelectTwitterFriendsActivity casts to the user's FriendItem.
 */
package com.talletia.hub.twitter.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

/**
 * Task for loading Twitter user profile
 *
 */
public final class LoadProfileTask extends CallbackTask<Bundle, Void, Object> {

	MicroblogService adapter;

	public LoadProfileTask(ResultCallback<Object> resultCallback,
			MicroblogService adapter) {
		super(resultCallback, 0);
		this.adapter = adapter;
	}

	@Override
	protected Object runInBackground(Bundle... params) throws AdapterException {
		return adapter.loadComment(params[0]);
	}

}
