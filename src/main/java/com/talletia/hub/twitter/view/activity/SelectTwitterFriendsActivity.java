/*
 * Fetches the signed-in Twitter user's profile, records it, and turns it into a local sync
 * account. loadContent starts a LoadProfileTask, and its result returns to onResult under task id
 * 0. onResult copies the FriendItem into ZteApp's Twitter sync parameters and the private session
 * preferences, then calls setAccountInfo and createLocalAccount. When onAccountCreated runs, it
 * opens SingleBindActivity for the same contact and closes this screen.
 */
package com.talletia.hub.twitter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.twitter.task.LoadProfileTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.hub.view.activity.SelectSocialFriendsActivity;
import com.talletia.hub.view.activity.SingleBindActivity;

/**
 * Activity for selection of friends to sync on Twitter
 *
 */
public class SelectTwitterFriendsActivity extends SelectSocialFriendsActivity
		implements ResultCallback<Object> {

	/** Constant for LOG */
	private static final String TAG = "SelectTwitterFriendsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place during the superclass's
		// setup.
		accountType = "com.talletia.android.sync.twitter";
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void loadContent() {
		Log.v(TAG, "requestUserData");
		Bundle args = new Bundle();
		MicroblogService adapter =  ZteApp.getInstance().getTwitterAdapter();
		new LoadProfileTask(this, adapter).execute(args);
	}

	@Override
	public final void onResult(Object result, int taskId) {
		Log.v("SelectTwitterFriendsByGroupActivity", "updateDataSet");
		// The superclass handles every result first, whatever its task id.
		super.onResult(result, taskId);
		switch (taskId) {
		// result of LoadProfileTask
		case 0:
			// The result is cast to FriendItem without a check, so any task reporting id 0 to this
			// activity must deliver a FriendItem.
			ZteApp.twitterSyncParamsManager.setUserId(((FriendItem) result).id);
			ZteApp.twitterSyncParamsManager.setUserName(((FriendItem) result).name);
			ZteApp.twitterSyncParamsManager.setIconUrl(((FriendItem) result).avatarUrl);
			ZteApp.twitterSyncParamsManager.setScreenName(((FriendItem) result).screenName);
			// The values are read back from the manager rather than from the result, so the
			// preferences receive whatever the manager holds.
			String userId = ZteApp.twitterSyncParamsManager.getUserId();
			String userName = ZteApp.twitterSyncParamsManager.getUserName()
					;
			String userIcon = ZteApp.twitterSyncParamsManager.getIconUrl();
			String screenName = ZteApp.twitterSyncParamsManager.getScreenName();

			SharedPreferences pref = getSharedPreferences(
					"zte_social_club_session", Context.MODE_PRIVATE);
			Editor editor = pref.edit();

			editor.putString("twitter_user_id", userId);
			editor.putString("twitter_user_name", userName);
			editor.putString("twitter_user_icon", userIcon);
			editor.putString("twitter_screen_name", screenName);

			// commit writes synchronously, so the session values are stored before the local
			// account is created.
			editor.commit();
			setAccountInfo(((FriendItem) result).id,
					((FriendItem) result).name,
					((FriendItem) result).accountDetail, "twitter");
			createLocalAccount();
			break;
		default:
			break;

		}
	}

	@Override
	protected final void onAccountCreated() {
		super.onAccountCreated();
		Intent intent = new Intent(this, SingleBindActivity.class);
		intent.putExtra("snsType", "twitter");
		intent.putExtra("accountType", "com.talletia.android.sync.twitter");
		// contactId comes from the superclass state and lets the bind screen work on the same
		// contact.
		intent.putExtra("contactId", contactId);
		startActivity(intent);
		finish();
	}
}
