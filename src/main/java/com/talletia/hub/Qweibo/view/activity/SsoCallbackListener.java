/*
 * Receives the SSO outcome for QweiboAuthActivity. Each callback first clears autoFinish, so
 * onResume no longer closes the activity. A failed, unavailable or unsupported SSO falls back to
 * the login helper. A passed token is stored on the shared client, then either saved with a return
 * to the caller or, on an account mismatch during renewal, answered with the different-account
 * dialog.
 */
package com.talletia.hub.Qweibo.view.activity;

import com.talletia.hub.adapter.mblog.Qweibo.android.sso.SsoAuthListener;
import com.talletia.hub.adapter.mblog.Qweibo.android.sso.SsoToken;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.util.MiscUtils;

final class SsoCallbackListener implements SsoAuthListener {
	final QweiboAuthActivity activity;
	
	private SsoCallbackListener(final QweiboAuthActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The byte parameter is unused; it only gives QweiboAuthActivity a package-visible way to
	 * reach the private constructor.
	 */
	SsoCallbackListener(final QweiboAuthActivity activity, byte b) {
		this(activity);
	}

	public final void onAuthFailed() {
		activity.autoFinish = false;
		activity.qweiboHelper.startLogin();
	}

	public final void onAuthPassed(SsoToken bundle) {
		activity.autoFinish = false;
		final String openId = bundle.openId;
		final String accessToken = bundle.accessToken;
		final String expiresIn = String.valueOf(bundle.expiresIn);
		final String refreshToken = bundle.refreshToken;
		// The shared client gets the new token before the mismatch check. On a mismatch it
		// therefore holds the new token while the saved one stays unchanged.
		ZteApp.mQweibo.setToken(accessToken, openId,
				expiresIn, 
				Long.valueOf(0L), 
				refreshToken);
		ZteApp.mQweibo.setExpiresIn(expiresIn);
		MiscUtils.cancelNotification(activity, null, 2);
		
		if (activity.tokenExpired && openId != null && SessionPreferences.getQweiboOpenId(activity) != null 
				&& !openId.equals(SessionPreferences.getQweiboOpenId(activity))) {
			activity.showDifferentAccountDialog();
		} else {
			SessionPreferences.saveQweiboToken(ZteApp.mQweibo, activity);
			activity.returnToCaller();
		}
	}

	public final void onSsoUnavailable() {
		activity.autoFinish = false;
		activity.qweiboHelper.startLogin();
	}

	public final void onSsoUnsupported() {
		activity.autoFinish = false;
		activity.qweiboHelper.startLogin();
	}
}
