/*
 * Shares the app when clicked. If the external share package is installed, it launches that
 * package's status activity with extras describing this app, including its name, a JPEG of the
 * notification icon and a region code. Otherwise it opens the in-app ShareActivity.
 */
package com.talletia.main.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.util.MiscUtils;

final class ShareClickListener implements OnClickListener {
    final SettingsFragment owner;

    ShareClickListener(SettingsFragment f) {
        owner = f;
    }
    
    @Override
    public final void onClick(View v) {
        if(SettingsFragment.isSnsShareInstalled()){ // 已安装分享组件
            Intent intent = new Intent();
            // The target is named by explicit package and class, so it resolves only while that
            // package provides that activity.
            intent.setClassName("com.talletia.snsshare", "com.talletia.snsshare.SnsUpdateStatusActivity");
            intent.putExtra("show_other", true); //显示其它分享
            intent.putExtra("appShowName", owner.getResources().getString(R.string.app_name));
            // The icon is decoded from the raw drawable stream and sent as JPEG bytes produced by
            // MiscUtils.toJpegBytes.
            final Bitmap appBitmap = BitmapFactory.decodeStream(owner.getResources().openRawResource(R.drawable.notification_icon));
            intent.putExtra("appIcon", MiscUtils.toJpegBytes(appBitmap));           
            intent.putExtra("appName", "MiFriends");
            intent.putExtra("versionCode", 0);
            Context c = ZteApp.getInstance().getApplicationContext();
            // The region comes from the in_china resource flag: "CN" when it is set, otherwise
            // "GENERIC".
            if (c.getResources().getBoolean(R.bool.in_china)){
                intent.putExtra("country", "CN");
            } else {
                intent.putExtra("country", "GENERIC");
            }
            intent.putExtra("operator", "GENERIC");
            intent.putExtra("device", "GENERIC");

            // The customNameN and customValueN extras carry two more key-value pairs:
            // appType=withIcon and signType=uniSigned.
            intent.putExtra("customName1", "appType");
            intent.putExtra("customValue1", "withIcon");
            intent.putExtra("customName2", "signType");
            intent.putExtra("customValue2", "uniSigned");               
            owner.startActivity(intent);
            
        } else {
            Intent intent = new Intent(owner.getActivity(), ShareActivity.class);
            owner.startActivity(intent);
        }
    }

}
