/*
 * Opens FacebookAlbumsActivity for the profile shown in the bar, passing the profile's user id as
 * the "uid" extra.
 */
package com.talletia.main.view.component;

import android.content.Intent;
import android.view.View;

import com.talletia.main.view.activity.FacebookAlbumsActivity;

final class FacebookAlbumClickListener implements View.OnClickListener {
    final FacebookAlbumRows row;

    FacebookAlbumClickListener(FacebookAlbumRows row) {
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        // facebookBar is read only at click time, after the FacebookAlbumRows constructor has
        // assigned it; profile must already be set by ProfileBarBuilder.build.
        Intent intent = new Intent(row.facebookBar.getContext(), FacebookAlbumsActivity.class);
        intent.putExtra("uid", row.facebookBar.profile.userId);
        row.facebookBar.getContext().startActivity(intent);
    }
}
