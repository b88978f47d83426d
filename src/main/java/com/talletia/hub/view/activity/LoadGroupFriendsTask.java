/*
 * Fetches the group's friend list on a background thread and saves it through
 * GroupFriendsActivity. It then signals the activity's handler with code 0 on the UI thread.
 */
package com.talletia.hub.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.talletia.hub.adapter.data.FriendItem;

import java.util.List;

final class LoadGroupFriendsTask extends AsyncTask<Object, Object, Void> {
	final GroupFriendsActivity activity;

	LoadGroupFriendsTask(GroupFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(Object... params) {
		try {
			List<FriendItem> lists = activity.fetchGroupInfo().getFriendList(new Bundle());
			GroupFriendsActivity.saveFriends(lists);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The signal is sent even when the fetch or save threw, because the exception is only
		// printed. The null check skips it if the handler is gone.
		if(activity.handler != null) {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
