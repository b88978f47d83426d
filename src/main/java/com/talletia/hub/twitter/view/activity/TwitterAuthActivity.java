/*
 * Signs the user in to Twitter and saves the token to session preferences. It uses the
 * com.talletia.snsshare app when that app is installed, and TwitterAuthLauncher otherwise. The
 * launcher reports back as message 1 to handleMessage, and the other app returns a JSON string to
 * onSnsAuthResult. Both paths cancel the login notification. When renewing an expired token, both
 * show a dialog instead of saving if the screen name differs from the stored one.
 */
package com.talletia.hub.twitter.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.twitter.sync.TwitterAuthLauncher;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.activity.BaseAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Twitter authentication.
 *
 */
public class TwitterAuthActivity extends BaseAuthActivity {

	private TwitterAuthLauncher loginHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		accountType = "com.talletia.android.sync.twitter";
		authIntent = new Intent(this, SelectTwitterFriendsActivity.class);

		loginHelper = new TwitterAuthLauncher(this, messageHandler);
		authenticate();
		putContactId();
	}

	private void authenticate() {
		// The installed-package check is made on every call, so a retry through onAuthStart can
		// take a different path than the first attempt.
		if (MiscUtils.isPackageInstalled("com.talletia.snsshare")) {
			launchSnsAuth("twitter");
		} else {
			loginHelper.startAuth();
		}

	}

	@Override
	protected final void onAuthStart() {
		authenticate();
	}

	@Override
	protected final void prepareSnsIntent(Intent intent) {
		// The user id is added to the intent only when one is already stored.
		if (ZteApp.twitterSyncParamsManager.getUserId() != null) {
			intent.putExtra("userid", ZteApp
					.twitterSyncParamsManager.getUserId());
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		// login succeeded
		case 1:
			MiscUtils.cancelNotification(this, null, 3);
			String screenName = msg.getData().getString("screen_name");
			// The identity check applies only to renewing an expired token: if no screen name is
			// stored yet, any name is accepted.
			if (tokenExpired && screenName != null) {
				if (ZteApp.twitterSyncParamsManager.getScreenName() != null
						&& !screenName.equals(ZteApp.twitterSyncParamsManager.getScreenName())) {
					showDifferentAccountDialog();
					return;
				}
			}
			ZteApp.mTwitter.screenName = screenName;
			SessionPreferences.saveTwitterToken(ZteApp.mTwitter, this);
			// A missing access token is passed on as null rather than causing an exception.
			handleLoginResult(ZteApp.mTwitter.getAccessToken() != null ?
					ZteApp.mTwitter.getAccessToken().getToken() : null);
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onSnsAuthResult(String type, String result) {
		super.onSnsAuthResult(type, result);
		if (type.equals("twitter") && result != null) {
			// A result with any field missing saves nothing and is reported as a failed login.
			String token = "";
			String screenName = "";
			String secret = "";
			try {
				JSONObject json = new JSONObject(result);
				screenName = json.getString("screen_name");
				token = json.getString("acctkn");
				secret = json.getString("secret_token");
			} catch (JSONException e) {
				e.printStackTrace();
				handleLoginResult(null);
				return;
			}
			// Unlike the launcher path, the token and secret come from the JSON and are set on
			// ZteApp.mTwitter here before saving.
			MiscUtils.cancelNotification(this, null, 3);
			if (tokenExpired && screenName != null) {
				if (ZteApp.twitterSyncParamsManager.getScreenName() != null
						&& !screenName.equals(ZteApp.twitterSyncParamsManager.getScreenName())) {
					showDifferentAccountDialog();
					return;
				}
			}
			ZteApp.mTwitter.setCredentials(token, secret);
			ZteApp.mTwitter.screenName = screenName;
			SessionPreferences.saveTwitterToken(ZteApp.mTwitter, this);
			// This path ends with returnToCaller, where the launcher path ends with
			// handleLoginResult.
			returnToCaller();
		}
	}
}
