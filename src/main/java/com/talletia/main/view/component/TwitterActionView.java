/*
 * Row set for twitter profiles. It extends WeiboRows and turns the row built by createRow into a
 * Favorites row that opens the user's favorites list.
 */
package com.talletia.main.view.component;

import android.view.View;
import android.view.ViewGroup;

import com.talletia.hub.R;

final class TwitterActionView extends WeiboRows {
    final UserProfileBar profileBar3;

    public TwitterActionView(UserProfileBar profileBar, ViewGroup container) {
        super(profileBar, container);
        this.profileBar3 = profileBar;
    }

    @Override
    protected final View createRow(int labelResId) {
        // labelResId is ignored, so every row made through this override carries the Favorites
        // label.
        View row = super.createRow(R.string.Favorites);
        row.setOnClickListener(new FavoritesClickListener(this));
        return row;
    }
}
