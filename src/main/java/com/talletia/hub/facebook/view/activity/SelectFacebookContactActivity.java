/*
 * Loads the signed-in Facebook user's own profile, stores it, creates the local account and then
 * hands off to the binding screen. loadContent requests "me" with name and picture fields in the
 * device locale through FacebookFeedTask. A result with id 0 is cast to FriendItem and written to
 * facebookSyncParamsManager and to the session preferences, then used for the account info before
 * createLocalAccount. onAccountCreated opens SingleBindActivity with the SNS type, account type
 * and contact id, and closes this screen.
 */
package com.talletia.hub.facebook.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.facebook.task.FacebookFeedTask;
import com.talletia.hub.view.activity.SelectSocialFriendsActivity;
import com.talletia.hub.view.activity.SingleBindActivity;
import com.talletia.hub.view.letter.ResultCallback;

import java.util.Locale;

/**
 * 选择Facebook联系人的Activity，载入登录用户的帐号信息并创建本地帐号
 */
public class SelectFacebookContactActivity extends SelectSocialFriendsActivity implements
        ResultCallback<Object> {

    @Override
    protected final void loadContent() {
        Log.v("SelectFacebookFriendsByGroupActivity", "requestUserData");
        Bundle param = new Bundle();
        param.putString("url", "me");
        param.putString("method", "GET");
        param.putString("fields", "name, picture");
        // The locale is sent as Locale.toString(), for example "en_US".
        param.putString("locale", Locale.getDefault().toString());
        new FacebookFeedTask(this, ZteApp.getInstance().getFacebookAdapter()).execute(param);
    }

    @Override
    public final void onResult(final Object data, final int id) {
        Log.v("SelectFacebookFriendsByGroupActivity", "updateDataSet");
        // super sees every result first; this override then acts only on id 0 and ignores all
        // others.
        super.onResult(data, id);
        switch (id) {
            case 0:
                // data为登录用户自己的帐号信息
                ZteApp.facebookSyncParamsManager.setUserId(((FriendItem) data).id);
                ZteApp.facebookSyncParamsManager.setUserName(((FriendItem) data).name);
                ZteApp.facebookSyncParamsManager.setUserIcon(((FriendItem) data).pictureUrl);
                // The stored values are read back from the manager rather than from data, so the
                // preferences hold exactly what the manager now has.
                String userId = ZteApp.facebookSyncParamsManager.getUserId();
                String userName = ZteApp.facebookSyncParamsManager.getUserName();
                String userIcon = ZteApp.facebookSyncParamsManager.getUserIcon();
                // 保存用户数据到本地
                SharedPreferences prefs = getSharedPreferences("zte_social_club_session", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("facebook_user_id", userId);
                editor.putString("facebook_user_name", userName);
                editor.putString("facebook_user_icon", userIcon);
                // commit writes synchronously, so the user data is on disk before the local
                // account is created.
                editor.commit();
                // The account gets largePictureUrl, while the manager and preferences keep the
                // smaller pictureUrl.
                setAccountInfo(((FriendItem) data).id, ((FriendItem) data).name,
                        ((FriendItem) data).largePictureUrl, "facebook");
                createLocalAccount();
                break;
        }
    }

    @Override
    protected final void onAccountCreated() {
        super.onAccountCreated();
        Intent intent = new Intent(this, SingleBindActivity.class);
        intent.putExtra("snsType", "facebook");
        intent.putExtra("accountType", "com.talletia.android.sync.facebook");
        intent.putExtra("contactId", contactId);
        startActivity(intent);
        // finish removes this screen, so Back from the binding screen does not return here.
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // accountType is assigned before super.onCreate so it is already set while the base
        // class's onCreate runs.
        accountType = "com.talletia.android.sync.facebook";
        super.onCreate(savedInstanceState);
    }
}
