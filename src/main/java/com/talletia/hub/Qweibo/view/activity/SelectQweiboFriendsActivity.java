/*
 * Completes a Qweibo sign-in by fetching the user's profile and registering the account.
 * loadContent runs QweiboBundleTask with this activity as the callback. On status 0, onResult
 * treats the result as a FriendItem: it stores the id, name and avatar in the sync parameters and
 * session preferences, creates the local account, and sends the SNS account with its tokens
 * through SaveTask. onAccountCreated then opens SingleBindActivity and finishes. onDataLoaded
 * separately starts a profile update through the qweibo source provider.
 */
package com.talletia.hub.Qweibo.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.talletia.hub.Qweibo.task.QweiboBundleTask;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.domain.DomainItem;
import com.talletia.hub.task.SaveTask;
import com.talletia.hub.view.activity.SelectSocialFriendsActivity;
import com.talletia.hub.view.activity.SingleBindActivity;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.view.component.profile.ProfileUpdateTask;

public class SelectQweiboFriendsActivity extends SelectSocialFriendsActivity implements ResultCallback<Object> {
	@Override
	protected final void onDataLoaded() {
		super.onDataLoaded();
		final Message2 message = new Message2();
		// The message goes to ProfileUpdateTask with the qweibo provider. If no provider can be
		// obtained, the stack trace is printed and the profile update is skipped.
		message.id = "MiFriendsHub";
		SourceProvider adapter;
		try {
			adapter = AccountFactory.getProvider("qweibo");
		} catch (AccountException e) {
			e.printStackTrace();
			return;
		}
		ProfileUpdateTask updateTask = new ProfileUpdateTask(this, 1, adapter, true);
		updateTask.execute(message);
	}
	
	@Override
	protected final void loadContent() {
		Log.v("SelectQweiboFriendsByGroupActivity", "requestUserData");
		Bundle[] params = new Bundle[1];
		// A single empty Bundle is passed because QweiboBundleTask reads only the first element,
		// and an empty array would throw.
		params[0] = new Bundle();
		new QweiboBundleTask(this, ZteApp.getInstance().getQweiboAdapter()).execute(params);
	}
	
	@Override
	public final void onResult(final Object result, final int status) {
		Log.v("SelectQweiboFriendsByGroupActivity", "updateDataSet");
		super.onResult(result, status);
		switch (status) {
		case 0:
			// Status 0 results must be FriendItem instances, or these casts throw
			// ClassCastException. The nick is filled from the name too.
			ZteApp.qweiboSyncParamsManager.setUserId(((FriendItem) result).id);
			ZteApp.qweiboSyncParamsManager.setUserName(((FriendItem) result).name);
			ZteApp.qweiboSyncParamsManager.setUserIcon(((FriendItem) result).avatarUrl);
			ZteApp.qweiboSyncParamsManager.setUserNick(((FriendItem) result).name);
			String userId = ZteApp.qweiboSyncParamsManager.getUserId();
			String userName = ZteApp.qweiboSyncParamsManager.getUserName();
			String userIcon = ZteApp.qweiboSyncParamsManager.getUserIcon();
			// The three values read back from the sync parameters are also written to the session
			// preferences file with commit, which writes synchronously on the calling thread.
			SharedPreferences.Editor editor = getSharedPreferences("zte_social_club_session", 0).edit();
			editor.putString("qweibo_user_id", userId);
			editor.putString("qweibo_user_name", userName);
			editor.putString("qweibo_user_icon", userIcon);
			editor.commit();
		    setAccountInfo(((FriendItem) result).id, ((FriendItem) result).name, ((FriendItem) result).avatarUrl, "tencent");
		    createLocalAccount();
		    // The flag key is also given to the task as sessionKey, so the account is sent at
		    // most until that flag is set.
		    if (!SessionPreferences.getFlag(this, "save_qweibo_sns_account_sended")) {
		    	final DomainItem snsAccount = new DomainItem();
		    	// Requires the shared client to hold a token. The open id is lower-cased before
		    	// sending, while the access and refresh tokens are sent as stored.
		    	snsAccount.snsId = ZteApp.mQweibo.getToken().getOpenId().toLowerCase();
		    	snsAccount.type = "qweibo";
		    	snsAccount.name = ZteApp.qweiboSyncParamsManager.getUserName();
		    	snsAccount.nick = ZteApp.qweiboSyncParamsManager.getUserNick();
		    	snsAccount.accessToken = ZteApp.mQweibo.getToken().getAccessToken();
		    	snsAccount.refreshToken = ZteApp.mQweibo.getToken().getRefreshToken();
		    	snsAccount.sessionKey = "save_qweibo_sns_account_sended";
		    	SaveTask sendSnsAccountTask = new SaveTask();
		    	sendSnsAccountTask.execute(snsAccount);
		    }
		    return;
		// Other statuses need no handling beyond super.onResult.
		default:
			return;
		}
	}
	
	@Override
	protected final void onAccountCreated() {
		super.onAccountCreated();
		// The base class's contactId goes to the binding screen along with the sns type and
		// account type. finish keeps this screen off the back stack.
		Intent intent = new Intent(this, SingleBindActivity.class);
		intent.putExtra("snsType", "qweibo");
		intent.putExtra("accountType", "com.talletia.android.sync.tencent");
		intent.putExtra("contactId", contactId);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		accountType = "com.talletia.android.sync.tencent";
		super.onCreate(savedInstanceState);
	}
}
