package com.talletia.hub.netease.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.netease.task.NeteaseFetchTask;
import com.talletia.hub.view.activity.SelectSocialFriendsActivity;
import com.talletia.hub.view.letter.ResultCallback;

public class SelectNeteaseFriendsActivity extends
        SelectSocialFriendsActivity implements
        ResultCallback<Object> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.accountType = "com.talletia.android.sync.netease";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void loadContent() {
        Log.v("SelectNeteaseFriendsActivity", "requestUserData");
        Bundle params = new Bundle();
        params.putString("uid",
                ZteApp.neteaseSyncParamsManager.getUserId());
        new NeteaseFetchTask(this, ZteApp.getInstance()
                .getNeteaseAdapter()).execute(params);
    }

    @Override
    public final void onResult(Object result, int id) {
        Log.v("SelectNeteaseFriendsActivity", "updateDataSet");
        super.onResult(result, id);
        switch (id) {
        case 0:
            // update microblog session
            ZteApp.neteaseSyncParamsManager
                    .setUserId(((FriendItem) result).userId);
            ZteApp.neteaseSyncParamsManager
                    .setUserName(((FriendItem) result).userName);
            String userId = ZteApp.neteaseSyncParamsManager
                    .getUserId();
            String userName = ZteApp.neteaseSyncParamsManager
                    .getUserName();
            SharedPreferences sharedPref = getSharedPreferences(
                    "zte_social_club_session", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("netease_user_id",
                    userId);
            editor.putString("netease_user_name",
                    userName);
            editor.commit();
            // set account info
            setAccountInfo(((FriendItem) result).userId,
                    ((FriendItem) result).userName,
                    ((FriendItem) result).sourceType,
                    "netease");
            createLocalAccount();
            break;
        default:
            break;
        }
    }

}
