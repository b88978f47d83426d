/*
 * Opens QWeiboAlbumsActivity for the profile's user, passing its id as "uid" and "qweibo" as the
 * "type" extra. The bar and its profile are read only when the row is tapped.
 */
package com.talletia.main.view.component;

import android.content.Intent;
import android.view.View;

import com.talletia.main.view.activity.QWeiboAlbumsActivity;

final class QWeiboAlbumClickListener implements View.OnClickListener {
    final QWeiboRows row;

    QWeiboAlbumClickListener(QWeiboRows row) {
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(row.qweiboBar.getContext(), QWeiboAlbumsActivity.class);
        intent.putExtra("uid", row.qweiboBar.profile.userId);
        intent.putExtra("type", "qweibo");
        row.qweiboBar.getContext().startActivity(intent);
    }
}
