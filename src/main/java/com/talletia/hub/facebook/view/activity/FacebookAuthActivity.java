/*
 * Runs the Facebook sign-in for an account and applies the token it returns. onCreate sets the
 * account type and follow-up intent, builds the authorizer around the inherited messageHandler,
 * and starts authorization at once; onAuthStart starts it again. If the share app is installed,
 * authorization goes through it and the token comes back as JSON to onSnsAuthResult. Otherwise it
 * goes through FacebookAuthorizer, with results arriving through onActivityResult and
 * handleMessage. Both paths share session state through the static ZteApp.mFacebook and
 * ZteApp.facebookSyncParamsManager.
 */
package com.talletia.hub.facebook.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.facebook.sync.FacebookAuthorizer;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.activity.BaseAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook 认证 Activity
 */
public class FacebookAuthActivity extends BaseAuthActivity {
    /**
     * Facebook 授权认证对象{@link FacebookAuthorizer}
     */
    private FacebookAuthorizer authorizer;

    /**
     * Called from onCreate and onAuthStart; the direct path needs authorizer to be built first,
     * which is why onCreate creates it before the first call.
     */
    private void startAuthorization() {
        // 已安装分享应用时通过它授权，否则直接授权
        if (MiscUtils.isPackageInstalled("com.talletia.snsshare")) {
            launchSnsAuth("facebook");
        } else {
            authorizer.authorize();
        }
    }

    @Override
    protected final void onAuthStart() {
        startAuthorization();
    }
    
    @Override
    protected final void prepareSnsIntent(Intent intent) {
        // The userid extra is added only when a user id is already stored; on a first login the
        // intent is passed on unchanged.
        if (ZteApp.facebookSyncParamsManager.getUserId() != null) {
            intent.putExtra("userid", ZteApp.facebookSyncParamsManager.getUserId());
        }
    }

    /**
     * 授权的回调 Handler，授权成功时保存令牌并处理登录结果
     */
    @Override
    protected final void handleMessage(Message mes) {
        // Only what 0 is handled; any other message code is ignored here.
        switch (mes.what) {
            case 0:
                // The token is saved before the session is checked, so stored preferences follow
                // ZteApp.mFacebook even when the session turns out invalid.
                SessionPreferences.saveFacebookToken(ZteApp.mFacebook, this);
                MiscUtils.cancelNotification(this, null, 1);
                // A valid session reports its access token; an invalid one reports null, which
                // handleLoginResult receives as a failed login.
                handleLoginResult(ZteApp.mFacebook.isSessionValid() ? ZteApp.mFacebook.getAccessToken() : null);
                break;
        }
    }

    @Override
    protected final void onSnsAuthResult(final String type, final String tokenBundle) {
        // super runs for every result, including other SNS types and null bundles, which this
        // override then ignores.
        super.onSnsAuthResult(type, tokenBundle);
        if (type.equals("facebook") && tokenBundle != null) {
            String userId = null;
            String authToken = "";
            String authExpr = "";
            // If parsing fails, nothing is set on the session and the login is reported as failed.
            try {
                JSONObject jsonObj = new JSONObject(tokenBundle);
                userId = jsonObj.getString("id");
                authToken = jsonObj.getString("acctkn");
                authExpr = jsonObj.getString("expr");
            } catch (JSONException e) {
                e.printStackTrace();
                handleLoginResult(null);
                return;
            }
            MiscUtils.cancelNotification(this, null, 1);
            // A mismatch counts only after an expired token, with both ids known: stored "A",
            // returned "B" and tokenExpired true shows the dialog and leaves the old token in
            // place. With no stored id, the new token is applied.
            boolean isDiff = tokenExpired && userId != null
                    && ZteApp.facebookSyncParamsManager.getUserId() != null
                    && !userId.equals(ZteApp.facebookSyncParamsManager.getUserId());
            if (isDiff) {
                showDifferentAccountDialog();
            } else {
                // The token and expiry go onto the session first, so the save below persists the
                // new values.
                ZteApp.mFacebook.setAccessToken(authToken);
                ZteApp.mFacebook.setAccessExpires(authExpr);
                SessionPreferences.saveFacebookToken(ZteApp.mFacebook, this);
                returnToCaller();
            }
        }
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("FacebookAuthActivity", "onActivityResult()," + "resultCode = " + resultCode);
        // Only request code 0 goes to the Facebook SDK callback; other codes reach only the
        // superclass.
        switch (requestCode) {
            case 0:
                Log.v("AuthenticatorActivity", "AUTHORIZE_ACTIVITY_RESULT_CODE");
                ZteApp.mFacebook.authorizeCallback(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // accountType and authIntent are set before authorization starts, so the flow can use them
        // from the first step.
        accountType = "com.talletia.android.sync.facebook";
        authIntent = new Intent(this, SelectFacebookContactActivity.class);
        authorizer = new FacebookAuthorizer(this, messageHandler);
        startAuthorization();
        // putContactId runs after authorization has been started, not after it finishes.
        putContactId();
    }
}
