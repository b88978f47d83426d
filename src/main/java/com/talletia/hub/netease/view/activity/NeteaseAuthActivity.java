package com.talletia.hub.netease.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.talletia.hub.adapter.mblog.client.netease.NeteaseWeiboClient;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.netease.sync.NeteaseAuthorizer;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.activity.BaseAuthActivity;

public class NeteaseAuthActivity extends BaseAuthActivity {

    private NeteaseAuthorizer authManager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Message msg = new Message();
        msg.what = 6; /* user cancel the authentication */
        this.messageHandler.sendMessage(msg);
    }

    @Override
    protected final void handleMessage(final Message message) {
        switch (message.what) {
        case 4: {
            NeteaseWeiboClient neteaseWeibo = ZteApp.mNeteaseWeibo;
            SharedPreferences sharedPref = getSharedPreferences(
                    "zte_social_club_session", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("netease_access_token",
                    neteaseWeibo.getAccessToken());
            editor.putLong("netease_expires_in",
                    neteaseWeibo.getExpiresIn());
            editor.putString("netease_refresh_token",
                    neteaseWeibo.getRefreshToken());
            editor.commit();
            MiscUtils.cancelNotification(NeteaseAuthActivity.this,
                    null, 5);
            String accessToken = null;
            if (ZteApp.mNeteaseWeibo != null) {
                accessToken = ZteApp.mNeteaseWeibo.getAccessToken();
            }
            handleLoginResult(accessToken);
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.accountType = "com.talletia.android.sync.netease";
        this.authIntent = new Intent(this,
                SelectNeteaseFriendsActivity.class);
        this.authManager = new NeteaseAuthorizer(this,
                this.messageHandler);
        this.authManager.authorize();
    }

}
