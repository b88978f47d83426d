/*
 * Casts its first argument to Bundle and passes it to loadCommentsByPage on the Twitter adapter
 * from ZteApp, returning that result to the listener.
 */
package com.talletia.hub.twitter.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class LoadFriendsTask extends CallbackTask {

	public LoadFriendsTask(ResultCallback listener) {
		super(listener);
	}

	@Override
	protected Object runInBackground(Object... params) throws AdapterException {
		// A first argument that is not a Bundle fails here with ClassCastException before the
		// adapter is called.
		Bundle[] bundles = { (Bundle) params[0] };
		return ZteApp.getInstance().getTwitterAdapter().loadCommentsByPage(bundles[0]);
	}
}
