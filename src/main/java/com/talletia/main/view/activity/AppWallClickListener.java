/*
 * Handles a click on the app recommendation row. It shows the ad SDK's app wall, records the click
 * in the default shared preferences and hides the "new" badge image.
 */
package com.talletia.main.view.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.wandoujia.ads.sdk.Ads;

final class AppWallClickListener implements OnClickListener {
    AppWallClickListener(SettingsFragment fragment, SharedPreferences sharedPreferences, ImageView newImage) {
        this.sharedPreferences = sharedPreferences;
        this.newImage = newImage;
        this.owner = fragment;
    }

    private final SharedPreferences sharedPreferences;
    private final ImageView newImage;
    final SettingsFragment owner;

    /**
     * 应用推荐-点击事件监听
     */
    @Override
    public final void onClick(View v) {
        /* 展示AppWall */
        Ads.showAppWall(owner.getActivity(), "YOUR_APP_WALL_ID");
        
        // SettingsFragment.onCreateView reads this flag to decide whether the badge is shown, so
        // after one click the badge stays hidden on later visits. commit() writes synchronously on
        // the calling thread.
        sharedPreferences.edit().putBoolean("app_recommendation_click", true).commit();
        newImage.setVisibility(View.GONE);
    }
}
