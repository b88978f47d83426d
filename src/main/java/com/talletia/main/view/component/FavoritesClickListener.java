/*
 * Click handler for the Favorites row that opens the user status screen for the profile bar's user
 * with the list type "fav_list".
 */
package com.talletia.main.view.component;

import android.view.View;

final class FavoritesClickListener implements View.OnClickListener {
    final TwitterActionView favoritesView;

    FavoritesClickListener(TwitterActionView favoriteActionView) {
        this.favoritesView = favoriteActionView;
    }

    @Override
    public final void onClick(View view) {
        favoritesView.profileBar3.openUserStatus(favoritesView.profileBar3.getContext(),
                "fav_list");
    }
}
