/*
 * Opens UserProfileActivity2 for the author of a row's latest comment, passing the platform, user
 * id, name and a "chat" toolbar flag.
 */
package com.talletia.main.view.component.comment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talletia.hub.adapter.data.Microblog;
import com.talletia.main.view.activity.UserProfileActivity2;

final class CommentUserClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    private final Microblog comment;

    CommentUserClickListener(CommentAdapter adapter, Microblog comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        // CommentAdapter attaches this listener only when latestComment is non-null; the adapter
        // must not have been released yet, since its context is used here.
        Intent intent = new Intent(adapter.context, UserProfileActivity2.class);
        intent.putExtra("accountType", comment.latestComment.platform);
        // An empty latestComment userId falls back to the comment's topic.
        String userId = TextUtils.isEmpty(comment.latestComment.userId) ? comment.topic : comment.latestComment.userId;
        intent.putExtra("userId", userId);
        intent.putExtra("userName", comment.latestComment.name);
        intent.putExtra("toolbar", "chat");
        adapter.context.startActivity(intent);
    }
}
