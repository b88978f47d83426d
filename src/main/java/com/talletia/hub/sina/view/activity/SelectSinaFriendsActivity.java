/*
 * Friend-selection screen for a Sina account, which runs after authorization has completed. It
 * loads the signed-in user's own record through SinaMblogTask. When that result arrives, it stores
 * the user in the sync parameters and session preferences, sets the account info and creates the
 * local account, then sends the account to the server once. After the account is created it moves
 * on to SingleBindActivity, and when data finishes loading it starts a profile update for the Sina
 * provider.
 */
package com.talletia.hub.sina.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.domain.DomainItem;
import com.talletia.hub.sina.task.SinaMblogTask;
import com.talletia.hub.task.SaveTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.hub.view.activity.SelectSocialFriendsActivity;
import com.talletia.hub.view.activity.SingleBindActivity;
import com.talletia.main.model.Message2;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.view.component.profile.ProfileUpdateTask;

public class SelectSinaFriendsActivity extends SelectSocialFriendsActivity
		implements ResultCallback<Object> {

	@Override
	protected final void loadContent() {
		// The uid comes from the shared sync parameters, which SinaAuthActivity.saveSinaSession
		// fills in before this screen is shown.
		Log.v("SelectSinaFriendsActivity", "requestUserData");
		Bundle params = new Bundle();
		params.putString("uid", ZteApp.sinaSyncParamsManager.getUserId());
		SinaMblogTask fetchContentTask = new SinaMblogTask(this, ZteApp
				.getInstance().getSinaAdapter());
		fetchContentTask.execute(params);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		// The account type is assigned before super.onCreate runs, so the value is already in
		// place for anything the superclass setup does.
		accountType = "com.talletia.android.sync.sina";
		super.onCreate(paramBundle);
	}

	@Override
	public final void onResult(Object paramObject, int paramInt) {
		Log.v("SelectSinaFriendsActivity", "updateDataSet");
		super.onResult(paramObject, paramInt);
		switch (paramInt) {
		case 0:
			// The id, name and image URL are written to the sync parameters first. The session
			// save below reads them back from there, not from the FriendItem.
			ZteApp.sinaSyncParamsManager.setUserId(((FriendItem) paramObject).id);
			ZteApp.sinaSyncParamsManager.setUserName(((FriendItem) paramObject).name);
			ZteApp.sinaSyncParamsManager
					.setProfileImageUrl(((FriendItem) paramObject).profileImageUrl);
			SessionPreferences.saveSinaUser(
					ZteApp.sinaSyncParamsManager.getUserId(),
					ZteApp.sinaSyncParamsManager.getUserName(),
					ZteApp.sinaSyncParamsManager.getProfileImageUrl(), this);
			setAccountInfo((((FriendItem) paramObject).id),
					(((FriendItem) paramObject).name),
					(((FriendItem) paramObject).description),
					"sina");
			// The local account is created only after the account info has been set, because the
			// info is what the account is built from.
			createLocalAccount();
			// The flag key is passed in DomainItem.sessionKey, so the save is sent only while the
			// flag is unset.
			if (!SessionPreferences.getFlag(this,
					"save_sina_sns_account_sended")) {
				DomainItem da = new DomainItem();
				da.snsId = ZteApp.sinaSyncParamsManager.getUserId();
				da.type = "sina";
				da.name = ZteApp.sinaSyncParamsManager.getUserName();
				da.nick = ZteApp.sinaSyncParamsManager.getUserName();
				// The token and expiry are read from the access token that SinaAuthActivity stored
				// on the shared API config. The expiry time is sent as its decimal string.
				da.accessToken = ZteApp.mSinaWeibo.getAccessToken().getToken();
				da.tokenExpiry = String.valueOf(ZteApp.mSinaWeibo.getAccessToken().getExpiresTime());
				da.sessionKey = "save_sina_sns_account_sended";
				SaveTask saveTask = new SaveTask();
				saveTask.execute(da);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onAccountCreated() {
		super.onAccountCreated();
		// Hands the bound contact on to SingleBindActivity together with the Sina type strings.
		// Calling finish removes this screen, so Back does not return to it.
		Intent localIntent = new Intent(this, SingleBindActivity.class);
		localIntent.putExtra("snsType", "sina");
		localIntent.putExtra("accountType", "com.talletia.android.sync.sina");
		localIntent.putExtra("contactId", contactId);
		startActivity(localIntent);
		finish();
	}

	@Override
	protected final void onDataLoaded() {
		super.onDataLoaded();
		Message2 localMessage2 = new Message2();
		// The task needs a Message2 object to run, and it is given one with a fixed id.
		localMessage2.id = "1234567890";
		SourceProvider localSourceProvider = null;
		try {
			localSourceProvider = AccountFactory.getProvider("sina");
		} catch (AccountException localAccountException) {
			localAccountException.printStackTrace();
			// If no provider exists for "sina", the error is printed and no profile update is
			// started.
			return;
		}
		ProfileUpdateTask localActorLoaderTask = new ProfileUpdateTask(this,
				1, localSourceProvider, true);
		localActorLoaderTask.execute(new Message2[] { localMessage2 });
	}
}
