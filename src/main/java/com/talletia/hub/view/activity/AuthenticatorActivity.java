/*
 * Adds a social-network account to the Android account system by sending the user through that
 * service's login screen. On create it may first show a non-cancelable network prompt, controlled
 * by a saved flag. launchAuthActivity then picks a login activity from the ACCOUNT_TYPE extra,
 * wipes that service's saved session and sync parameters, starts the login screen and finishes.
 * onActivityResult maps request codes 1–5 to a service, takes the user name from that service's
 * sync parameters manager and hands off to handleAuthResult, which registers the account and
 * reports back to the AccountManager. handleAuthResult uses the accountType and accountManager
 * fields, which only launchAuthActivity assigns, so it relies on that method having run on this
 * instance.
 */
package com.talletia.hub.view.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.dataaccess.StatusDao;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;
import com.talletia.hub.netease.view.activity.NeteaseAuthActivity;
import com.talletia.hub.service.SyncSettings;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;

public class AuthenticatorActivity extends AccountAuthenticatorActivity {

    /**
     * Taken from the ACCOUNT_TYPE extra in launchAuthActivity and used as the type of the account
     * created in handleAuthResult.
     */
    private String accountType;

    /**
     * On RESULT_OK this registers a new account named "<userName>(<label>)" under the current
     * accountType, enables contacts sync, and enables com.talletia.content sync only when the result
     * carries sync_updates=true. Any other result sets RESULT_CANCELED. Either way the activity
     * finishes.
     */
    private void handleAuthResult(int result, Intent data, String userName) {
        String accountName;
        if (result == Activity.RESULT_OK) {
            Log.v("AuthenticatorActivity", "account new");
            // With user name u1 and the label string L, the account name becomes "u1(L)", the same
            // format SelectSocialFriendsActivity uses.
            accountName = userName + "(" + getString(R.string.label) + ")";
            Account account = new Account(accountName, accountType);
            // The password is a fixed literal and no user-data bundle is passed, so the account
            // holds nothing secret here.
            accountManager.addAccountExplicitly(account, "TO DO", null);
            ContentResolver.setSyncAutomatically(account, "com.android.contacts", true);
            // Content sync is enabled only when the result explicitly carries sync_updates=true,
            // because an absent extra reads as false.
            ContentResolver.setSyncAutomatically(account, "com.talletia.content",
                    data.getBooleanExtra("sync_updates", false));
            String type = account.type;
            // The user's saved frequency is applied after both sync flags are set on the new
            // account.
            int freq = SessionPreferences.getSyncFrequency(this);
            SyncSettings syncService = new SyncSettings(AuthenticatorActivity.this);
            syncService.applySyncFrequency(freq);
            // AccountAuthenticatorActivity sends these extras to the waiting AccountManager caller
            // when finish runs. On the cancel path no result is set, so that caller gets a
            // cancellation instead.
            setAccountAuthenticatorResult(data.getExtras());
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Both paths finish here, and finishing is the point at which the authenticator response
        // is delivered.
        finish();
    }

    /**
     * Assigned in launchAuthActivity; handleAuthResult needs it to add the account.
     */
    private AccountManager accountManager;

    /**
     * 清除各帐户，重新授权
     * 
     */
    final void launchAuthActivity() {
        Intent authIntent;
        accountManager = AccountManager.get(this);
        // The extra is dereferenced right away by equals, so the calling intent must carry
        // ACCOUNT_TYPE.
        accountType = getIntent().getStringExtra("ACCOUNT_TYPE");

        // Each branch pairs an account type with its login activity, clears that service's saved
        // session, resets its sync parameters manager and deletes its cached lists, so
        // re-authorizing starts from an empty state.
        if (accountType.equals("com.talletia.android.sync.facebook")) {
            authIntent = new Intent(this, FacebookAuthActivity.class);

            SessionPreferences.clearFacebookSession(this);
            ZteApp.facebookSyncParamsManager.reset();
            clearLocalData("facebook");
        } else if (accountType.equals("com.talletia.android.sync.twitter")) {
            authIntent = new Intent(this, TwitterAuthActivity.class);

            SessionPreferences.clearTwitterSession(this);
            ZteApp.twitterSyncParamsManager.reset();
            clearLocalData("twitter");
        } else if (accountType.equals("com.talletia.android.sync.tencent")) {
            authIntent = new Intent(this, QweiboAuthActivity.class);

            SessionPreferences.clearQweiboSession(this);
            ZteApp.qweiboSyncParamsManager.reset();
            clearLocalData("qweibo");
        } else if (accountType.equals("com.talletia.android.sync.sina")) {
            authIntent = new Intent(this, SinaAuthActivity.class);

            SessionPreferences.clearSinaSession(this);
            ZteApp.sinaSyncParamsManager.reset();
            clearLocalData("sina");
        } else if (accountType.equals("com.talletia.android.sync.netease")) {
            authIntent = new Intent(this, NeteaseAuthActivity.class);

            // Netease removes its five session keys directly from the shared session file, and its
            // cached lists are not passed to clearLocalData.
            SharedPreferences settings = getSharedPreferences(
                    "zte_social_club_session", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("netease_access_token");
            editor.remove("netease_expires_in");
            editor.remove("netease_refresh_token");
            editor.remove("netease_user_id");
            editor.remove("netease_user_name");
            // commit writes synchronously, so the keys are gone before the login activity starts.
            editor.commit();
            ZteApp.neteaseSyncParamsManager.reset();
        } else {
            // An unmatched account type gets an intent with no target.
            authIntent = new Intent();
        }
        // The login screen is started with startActivity, not for a result, and this activity
        // finishes at once.
        startActivity(authIntent);
        finish();
    }

    /**
     * 清除本地数据
     * 
     * @param source 源名
     */
    private static void clearLocalData(String source) {
        // For a source such as "twitter", this deletes that source's rows in each of the four list
        // types: status, mention, comment and message.
        StatusDao dao = StatusDao.getInstance();
        dao.deleteByType(source, "status_list");
        dao.deleteByType(source, "mention_list");
        dao.deleteByType(source, "comment_list");
        dao.deleteByType(source, "message_list");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("AuthenticatorActivity", "onActivityResult(),resultCode = " + resultCode);
        String userName;
        // Request codes 1 to 5 stand for facebook, twitter, qweibo, sina and netease. Each case
        // reads the user name from that service's manager before building the account name.
        switch (requestCode) {
        case 1:

            Log.v("AuthenticatorActivity", "FACEBOOK_AUTH_ACTIVITY_REQUEST_CODE");
            userName = ZteApp.facebookSyncParamsManager.getUserName();
            handleAuthResult(resultCode, data, userName);
            break;
        case 2:

            Log.v("AuthenticatorActivity", "TWITTER_AUTH_ACTIVITY_REQUEST_CODE");
            userName = ZteApp.twitterSyncParamsManager.getUserName();
            handleAuthResult(resultCode, data, userName);
            break;
        case 3:

            Log.v("AuthenticatorActivity", "QWEIBO_AUTH_ACTIVITY_REQUEST_CODE");
            userName = ZteApp.qweiboSyncParamsManager.getUserName();
            handleAuthResult(resultCode, data, userName);
            break;
        case 4:

            Log.v("AuthenticatorActivity", "SINA_AUTH_ACTIVITY_REQUEST_CODE");
            userName = ZteApp.sinaSyncParamsManager.getUserName();
            handleAuthResult(resultCode, data, userName);
            break;
        case 5:

            Log.v("AuthenticatorActivity", "NETEASE_AUTH_ACTIVITY_REQUEST_CODE");
            userName = ZteApp.neteaseSyncParamsManager.getUserName();
            handleAuthResult(resultCode, data, userName);
            break;
        // Other request codes are ignored, so no result is set and the activity stays open.
        default:
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("", "AuthenticatorActivity()");
        SharedPreferences sp = getSharedPreferences("zte_social_club_session",
                Context.MODE_PRIVATE);
        // 判断是否弹出联网提示框
        boolean value = sp.getBoolean("is_network_prompt_again", true);
        // The flag defaults to true, so the prompt appears until something stores false. After
        // that, login starts with no dialog.
        if (!value) {
            launchAuthActivity();
        } else {
            final Dialog networkprompt = new Dialog(this, R.style.zteDialogTheme);
            LayoutInflater inflater = getLayoutInflater();
            View rootView = inflater.inflate(R.layout.network_prompt_dialog, null);
            final CheckBox checkBox = (CheckBox) rootView
                    .findViewById(R.id.network_prompt_box);
            networkprompt.setContentView(rootView);
            // Because the dialog is not cancelable, back cannot dismiss it; only the confirm and
            // cancel buttons close it.
            networkprompt.setCancelable(false);

            TextView titleView = (TextView) rootView.findViewById(R.id.txt_confirmdialog_title);
            titleView.setText(R.string.network_prompt_title);

            Button confirmButton = (Button) rootView.findViewById(R.id.alertdialog_btn_confirm);
            // The confirm listener receives the dialog and the checkbox, so the checkbox state is
            // available when the button is clicked.
            confirmButton.setOnClickListener(
                    new NetworkPromptClickListener(this, networkprompt, checkBox));

            Button cancelButton = (Button) rootView.findViewById(R.id.alertdialog_btn_cancel);
            cancelButton.setOnClickListener(
                    new DialogDismissClickListener(this, networkprompt));
            networkprompt.show();
        }
    }
}
