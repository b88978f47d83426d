/*
 * Fetches the group list in the background and saves it through GroupFriendsActivity. It then
 * sends code 1 to the activity's handler on the UI thread.
 */
package com.talletia.hub.view.activity;

import android.os.AsyncTask;

import com.talletia.hub.adapter.data.Topic;

import java.util.List;

final class LoadGroupMembersTask extends AsyncTask<Object, Object, Void> {
	final GroupFriendsActivity activity;

	LoadGroupMembersTask(GroupFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(Object... params) {
		try {
			List<Topic> lists = activity.fetchGroupInfo().getGroups();
			GroupFriendsActivity.saveGroups(activity, lists);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Sent whether or not the fetch succeeded; exceptions in doInBackground are only printed.
		if(activity.handler != null) {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
