/*
 * Runs the Qweibo login and stores the resulting token. If a valid version of the share app is
 * installed, startLogin uses it and the result arrives in onSnsAuthResult; otherwise it uses SSO,
 * whose outcome arrives in SsoCallbackListener, which falls back to QweiboLoginHelper.
 * QweiboLoginHelper is given messageHandler, whose messages reach handleMessage. Every route that
 * receives a token keeps one rule: while renewing an expired token, an open id that differs from
 * the stored one shows the different-account dialog instead of saving. autoFinish and resumeCount
 * close the activity if it keeps resuming without an SSO outcome.
 */
package com.talletia.hub.Qweibo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.talletia.hub.Qweibo.sync.QweiboLoginHelper;
import com.talletia.hub.adapter.mblog.Qweibo.android.QweiboClient;
import com.talletia.hub.adapter.mblog.Qweibo.android.sso.SsoAuthHelper;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.activity.BaseAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Obtains Qweibo authorization through the share app or SSO; when SSO
 * fails the regular login is used. When an expired token is renewed, the
 * returned open id has to match the stored one.
 */
public class QweiboAuthActivity extends BaseAuthActivity {
	/**
	 * Set only on the SSO route, so onDestroy unregisters the SSO helper only if it was
	 * registered.
	 */
	private boolean ssoStarted;
	protected QweiboLoginHelper qweiboHelper;
	boolean autoFinish;
	/**
	 * Counts onResume calls since onCreate; see onResume.
	 */
	private int resumeCount;
	
	private void startLogin() {
		if (MiscUtils.hasValidVersion("com.talletia.snsshare")) {
			launchSnsAuth("qweibo");
		} else {
			ssoStarted = true;
			// The byte argument only selects SsoCallbackListener's package-visible constructor.
			// The listener keeps this activity so it can clear autoFinish and return the result.
			SsoAuthHelper.register(this, Long.valueOf(QweiboClient.APP_ID).longValue(), "YOUR_QWEIBO_APP_SECRET", new SsoCallbackListener(this, (byte) 0));
			SsoAuthHelper.auth(this, "");
		}
	}
	
	@Override
	protected final void onAuthStart() {
		startLogin();
	}
	
	@Override
	protected final void prepareSnsIntent(final Intent toBeLaunched) {
		if (SessionPreferences.getQweiboOpenId(this) != null) {
			toBeLaunched.putExtra("userid", SessionPreferences.getQweiboOpenId(this));
		}
	}
	
	@Override
	protected final void handleMessage(final Message msg) {
		switch (msg.what) {
		// Message 2 carries an open id in its data. The token itself is taken from the shared
		// client, saved, and its access token (or null when there is none) is reported.
		case 2:
			MiscUtils.cancelNotification(this, null, 2);
			final String openId = msg.getData().getString("openid");
			if (tokenExpired && openId != null && SessionPreferences.getQweiboOpenId(this) != null && !openId.equals(SessionPreferences.getQweiboOpenId(this))) {
				showDifferentAccountDialog();
			} else {
				SessionPreferences.saveQweiboToken(ZteApp.mQweibo, this);
				handleLoginResult(ZteApp.mQweibo.getToken() != null ? ZteApp.mQweibo.getToken().getAccessToken() : null);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected final void onSnsAuthResult(final String snsType, final String result) {
		super.onSnsAuthResult(snsType, result);
		if (snsType.equals("qweibo") && result != null) {
			String openId = null;
			String accessToken = "";
			String expiresIn = "";
			String refreshToken = "";
			
			// A result with any key missing saves nothing and is reported as a failed login.
			try {
				final JSONObject obj = new JSONObject(result);
				openId = obj.getString("id");
				accessToken = obj.getString("acctkn");
				expiresIn = obj.getString("expr");
				refreshToken = obj.getString("rfhtkn");
			} catch (final JSONException e) {
				e.printStackTrace();
				handleLoginResult(null);
				return;
			}
			
			MiscUtils.cancelNotification(this, null, 2);
			
			if (tokenExpired && openId != null && SessionPreferences.getQweiboOpenId(this) != null && !openId.equals(SessionPreferences.getQweiboOpenId(this))) {
				showDifferentAccountDialog();
			} else {
				// The fourth argument is 0, as in SsoCallbackListener. Unlike handleMessage, this
				// route calls returnToCaller directly instead of handleLoginResult.
				ZteApp.mQweibo.setToken(accessToken, openId, expiresIn, Long.valueOf(0L), refreshToken);
				ZteApp.mQweibo.setExpiresIn(expiresIn);
				SessionPreferences.saveQweiboToken(ZteApp.mQweibo, this);
				returnToCaller();
			}
	    }
	}
	
	@Override
	public void onBackPressed() {
       super.onBackPressed();
       // Message 6 is posted after the default back handling; this class's handleMessage ignores
       // it.
       Message msg = new Message();
       msg.what = 6;
       messageHandler.sendMessage(msg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

       accountType = "com.talletia.android.sync.tencent";
       authIntent = new Intent(this, SelectQweiboFriendsActivity.class);
       autoFinish = true;
       resumeCount = 0;
       
	   if (qweiboHelper == null) {
		   qweiboHelper = new QweiboLoginHelper(this, messageHandler);
	   }
	   startLogin();
	   putContactId();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ssoStarted) {
			SsoAuthHelper.unregister(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeCount++;
		// Example: the first resume after onCreate makes resumeCount 1, and coming back from the
		// share app or SSO screen makes it 2. A third resume reaches 3 and finishes, unless an SSO
		// callback has cleared autoFinish.
		if (autoFinish && resumeCount > 2) {
			finish();
		}
	}
}
