/*
 * Click handler for an album row. It starts SinaAlbumsActivity from the profile bar's context,
 * passing the profile's user id as "uid" and "sina" as "type".
 */
package com.talletia.main.view.component;

import android.content.Intent;
import android.view.View;

import com.talletia.main.view.activity.SinaAlbumsActivity;

final class SinaAlbumsClickListener implements View.OnClickListener {
    final WeiboRows owner;

    SinaAlbumsClickListener(WeiboRows owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner.profileBar.getContext(),
                SinaAlbumsActivity.class);
        intent.putExtra("uid", owner.profileBar.profile.userId);
        intent.putExtra("type", "sina");
        owner.profileBar.getContext().startActivity(intent);
    }
}
