/*
 * Base class for per-service login screens. It holds the intent to launch after a successful login
 * (authIntent), the account type, and a Handler that routes messages through handleAuthMessage. It
 * also offers empty hooks that subclasses override: handleMessage, onAuthStart, prepareSnsIntent
 * and onSnsAuthResult. Single sign-on goes through launchSnsAuth, which starts an external
 * activity with request code 200; onActivityResult turns its reply into onSnsAuthResult, a cancel
 * toast or a failure toast. Subclasses must assign authIntent before putContactId or
 * returnToCaller runs.
 */
package com.talletia.hub.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.util.MiscUtils;

public class BaseAuthActivity extends Activity {

    protected Intent authIntent;

    protected String accountType;

 // 重新登录
    Dialog errorDialog;
    /**
     * Read from the token_expire extra in onCreate. When it is true, returnToCaller only finishes
     * and does not relaunch authIntent.
     */
    public boolean tokenExpired;

    protected Handler messageHandler = new BaseAuthHandler(this);

    // 启动授权线程
    static void startAuthThread(BaseAuthActivity activity) {
        new AuthInitThread(activity).start();
    }

    // 处理授权消息
    static void handleAuthMessage(BaseAuthActivity activity, Message message) {
        // What 5 shows a network-error toast and what 6 a user-canceled toast; both finish the
        // activity. Every other code goes to the subclass's handleMessage.
        switch (message.what) {
        case 5:
            Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_LONG).show();
            activity.finish();
            break;
        case 6:
            Toast.makeText(activity, activity.getString(R.string.user_canceled), Toast.LENGTH_LONG).show();
            activity.finish();
            break;
        default:
            activity.handleMessage(message);
            break;
        }
    }

    protected void handleMessage(Message msg) {
    }

    protected void onAuthStart() {
    }

    /**
     * 将联系人ID放入intent
     * 
     */
    protected final void putContactId() {
        // 0 is the default for a missing extra, so a contact id of 0 means no contact and is not
        // copied.
        long id = getIntent().getLongExtra("contactId", 0);
        if (id != 0) {
            authIntent.putExtra("contactId", id);
        }
    }
    protected final void launchSnsAuth(final String snsType) {

        try {
            Intent intent = new Intent();
            // Package and activity of the external single sign-on app that handles the login.
            String ssoPackageName = "com.talletia.snsshare";
            String ssoActivityName = ssoPackageName + ".SnsOauthActivity";
            Log.d("SnsCallerActivity", "ssoPackageName: " + ssoPackageName);
            Log.d("SnsCallerActivity", "ssoActivityName: " + ssoActivityName);
            intent.setClassName(ssoPackageName, ssoActivityName);
            intent.putExtra("snstype", snsType);
            intent.putExtra("apk", "MiFriends");
            // Subclasses can add extras here before the intent is launched.
            prepareSnsIntent(intent);
            // 200 is the request code that onActivityResult checks.
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    protected void prepareSnsIntent(Intent intent) {
    }

    protected void onSnsAuthResult(String snsType, String oauth) {
    }

    public final void returnToCaller() {
        if (!tokenExpired) {
            Intent intent = authIntent;
            // authIntent is reused as the return intent, so it must be non-null unless
            // tokenExpired is true.
            intent.putExtra("IS_LOGIN", false);
            intent.putExtra("accountType", accountType);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 登录结果处理
     * 
     * @param token
     */
    public final void handleLoginResult(String token) {
        // Both a null and an empty token count as a failed login.
        boolean flag = token != null && token.length() > 0;
        if (flag) {
            returnToCaller();
        } else {
            Toast toast = Toast.makeText(this, getString(R.string.login_activity_loginfail),
                    Toast.LENGTH_LONG);
            toast.show();
            finish();
        }
    }

    /**
     * 提示帐户不一致，可重新登录
     * 
     */
    public final void showDifferentAccountDialog() {
        errorDialog = MiscUtils.createTwoButtonDialog(this,
                getString(R.string.attention_title),
                getString(R.string.different_account_exception),
                new DismissClickListener(this), new FinishClickListener(this),
                getString(R.string.relogin));
        // The dialog is non-cancelable, so the user must pick one of its two buttons.
        errorDialog.setCancelable(false);
        errorDialog.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 200:
            if (resultCode == Activity.RESULT_OK) {
                String snsType = data.getStringExtra("snstype");
                String token = data.getStringExtra("oauth");
                onSnsAuthResult(snsType, token);
            } else if(resultCode==103) {
                Toast.makeText(BaseAuthActivity.this, this.getString(R.string.user_canceled), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(BaseAuthActivity.this, this.getString(R.string.login_activity_loginfail), Toast.LENGTH_LONG).show();
                finish();
            }

            break;

        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.oauthAuthenticationTitle);
        // Must be read here so that returnToCaller sees the flag when a login completes later.
        tokenExpired = getIntent().getBooleanExtra("token_expire", false);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.white)));

    }
}
