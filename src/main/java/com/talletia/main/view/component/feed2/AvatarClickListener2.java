/*
 * Click handler for a feed row's avatar. It opens UserProfileActivity2 for the post's author,
 * passing the platform, id and name from the microblog's latestComment as intent extras.
 */
package com.talletia.main.view.component.feed2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talletia.hub.adapter.data.Microblog;
import com.talletia.main.view.activity.UserProfileActivity2;

final class AvatarClickListener2 implements View.OnClickListener {
	final StatusItemHolder holder;
	
	private final Microblog user;
	
	AvatarClickListener2(StatusItemHolder holder, Microblog user) {
		this.holder = holder;
		this.user = user;
	}

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(holder.context, UserProfileActivity2.class);
        intent.putExtra("accountType", user.latestComment.platform);
        // When the author's id is null or empty, the microblog's topic is sent as the user id
        // instead.
        intent.putExtra("userId", TextUtils.isEmpty(user.latestComment.id) ? user.topic : user.latestComment.id);
        intent.putExtra("userName", user.latestComment.name);
        intent.putExtra("toolbar", "chat");
        holder.context.startActivity(intent);
    }
}
