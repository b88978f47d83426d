/*
 * Opens the user profile screen for the poster of a Twitter timeline entry when its avatar is
 * tapped. The intent carries the poster's platform, id and name, all read from the entry's
 * latestComment, plus a fixed toolbar mode of chat.
 */
package com.talletia.main.view.component.feed2;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.adapter.data.Microblog;
import com.talletia.main.view.activity.UserProfileActivity2;

final class AvatarClickListener implements View.OnClickListener {
    
    final TwitterItemView view;

    private final Microblog item;
    
    AvatarClickListener(TwitterItemView view, Microblog item) {
        this.view = view;
        this.item = item;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view.context, UserProfileActivity2.class);
        // The account type is the poster's platform.
        intent.putExtra("accountType", item.latestComment.platform);
        intent.putExtra("userId", item.latestComment.id);
        intent.putExtra("userName", item.latestComment.name);
        intent.putExtra("toolbar", "chat");
        // The activity is started through the row's context. TwitterItemView.getView stores that
        // context before it creates this listener.
        view.context.startActivity(intent);
    }
}
