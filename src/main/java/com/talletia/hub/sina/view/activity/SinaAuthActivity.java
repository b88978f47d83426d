/*
 * Authorizes a Sina account in one of two ways: through an installed sharing app, or through the
 * SSO handler driven by SinaTaskRunner. Each way ends by storing a SinaAccessToken on the shared
 * API config, saving it with the user id to the session preferences, and then reporting the
 * result. Results from the task runner arrive as handler message 3. Results from the sharing app
 * arrive in onSnsAuthResult as JSON. SSO activity results are handed on in onActivityResult. On
 * success, authIntent points the flow on to SelectSinaFriendsActivity.
 */
package com.talletia.hub.sina.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.talletia.hub.adapter.mblog.sina.android.SinaAccessToken;
import com.talletia.hub.adapter.mblog.sina.android.SinaApiConfig;
import com.talletia.hub.adapter.mblog.sina.android.auth.SinaSsoHandler;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.sina.sync.SinaTaskRunner;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.activity.BaseAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaAuthActivity extends BaseAuthActivity {

	public SinaTaskRunner authHelper;

	private SinaSsoHandler weiboAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountType = "com.talletia.android.sync.sina";
		authIntent = new Intent(this, SelectSinaFriendsActivity.class);
		weiboAuth = new SinaSsoHandler(this, ZteApp.mSinaWeibo);
		// The runner posts its results to messageHandler, which hands them to handleMessage below.
		authHelper = new SinaTaskRunner(messageHandler, weiboAuth);
		startAuth();
		// Authorization is started before putContactId is called.
		putContactId();
	}

	private void startAuth() {
		// When the sharing app is installed it handles the login, and its result comes back
		// through onSnsAuthResult. Otherwise the SSO runner is used.
		if (MiscUtils.isPackageInstalled("com.talletia.snsshare")) {
			launchSnsAuth("sina");
		} else {
			authHelper.execute();
		}
	}

	@Override
	protected final void onAuthStart() {
		startAuth();
	}

	@Override
	protected final void prepareSnsIntent(Intent intent) {
		// The user id is added only when one is already known, for example during
		// re-authorization.
		if ((ZteApp.sinaSyncParamsManager.getUserId() != null)) {
			intent.putExtra("userid", ZteApp.sinaSyncParamsManager.getUserId());
		}
	}

	@Override
	protected final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		// Code 3 carries the login result bundle, with keys uid, access_token, expires_in and
		// refresh_token.
		case 3:
			MiscUtils.cancelNotification(SinaAuthActivity.this, null, 4);
			Bundle localBundle = paramMessage.getData();

			String str2 = localBundle.getString("uid");
			// When an expired token is being renewed and the returned uid differs from the stored
			// one, nothing is saved. The different-account dialog is shown instead. If either uid
			// is null, the check passes.
			if ((tokenExpired) && (str2 != null)
					&& (ZteApp.sinaSyncParamsManager.getUserId() != null)
					&& (!str2.equals(ZteApp.sinaSyncParamsManager.getUserId()))) {
				showDifferentAccountDialog();
				return;
			}
			SinaAccessToken accessToken = new SinaAccessToken();
			accessToken.setToken(localBundle.getString("access_token"));
			accessToken.setExpiresIn(localBundle.getString("expires_in"));
			accessToken.setRefreshToken(localBundle.getString("refresh_token"));
			// The token must be on the shared config before saveSinaSession runs, because that
			// method reads the token and expiry back from the config.
			ZteApp.mSinaWeibo.setAccessToken(accessToken);
			saveSinaSession(str2);
			handleLoginResult(accessToken.getToken());
			break;

		default:
			break;
		}

	}

	/**
	 * 登录成功后操作
	 * 
	 * @param userId
	 *            新浪用户id
	 */
	private void saveSinaSession(String userId) {
		SinaApiConfig api = ZteApp.mSinaWeibo;
		// Mode 0 is private. commit writes the data synchronously before the user id is updated.
		SharedPreferences sess = getSharedPreferences("zte_social_club_session", 0);
		SharedPreferences.Editor edit = sess.edit();
		edit.putString("sina_access_token", api.getAccessToken().getToken());
		edit.putLong("sina_expires_in", api.getAccessToken().getExpiresTime());
		edit.commit();
		ZteApp.sinaSyncParamsManager.setUserId(userId);
		// The name and image URL are saved empty here. SelectSinaFriendsActivity fills them in
		// later, once the user record has loaded.
		SessionPreferences.saveSinaUser(userId, "", "", this);
	}

	@Override
	protected final void onSnsAuthResult(String acctType, String authResult) {
		super.onSnsAuthResult(acctType, authResult);
		// A result with any JSON field missing saves nothing and is reported as a failed login.
		if (acctType.equals("sina") && authResult != null) {
			String accessToken = "", expiresIn = "";
			String uid = null;
			JSONObject json;
			try {
				json = new JSONObject(authResult);
				// JSONObject.getString throws when a key is missing. So if the code gets past this
				// block, all three values are present and uid is not null.
				uid = json.getString("id");
				accessToken = json.getString("acctkn");
				expiresIn = json.getString("expr");
			} catch (JSONException e) {
				e.printStackTrace();
				handleLoginResult(null);
				return;
			}
			SinaAccessToken oauth2AccessToken = new SinaAccessToken(
					accessToken, expiresIn);
			oauth2AccessToken.setToken(accessToken);
			oauth2AccessToken.setExpiresIn(expiresIn);

			MiscUtils.cancelNotification(SinaAuthActivity.this, null, 4);
			// This is the same different-account guard as in handleMessage. Unlike that path,
			// success here ends in returnToCaller rather than handleLoginResult.
			if ((tokenExpired) && (uid != null)
					&& (ZteApp.sinaSyncParamsManager.getUserId() != null)
					&& (!uid.equals(ZteApp.sinaSyncParamsManager.getUserId()))) {
				showDifferentAccountDialog();
				return;
			}
			ZteApp.mSinaWeibo.setAccessToken(oauth2AccessToken);
			saveSinaSession(uid);
			returnToCaller();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for this request code are passed to the SSO handler. All others go to the
		// superclass alone.
		if (requestCode == 32973) {
			weiboAuth.handleAuthResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Message localMessage = new Message();
		// Code 6 is sent after the superclass has handled Back. It is the same code
		// TwitterAuthCallback sends on cancel.
		localMessage.what = 6;
		messageHandler.sendMessage(localMessage);
	}

}
