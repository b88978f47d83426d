/*
 * Handles taps on rows of the comments list. It ignores header and footer positions, then acts by
 * the presenter's active tab. On the comments tab it records the tapped comment as the selection
 * and opens the options dialog with a bundle describing it. On the likes tab it opens the repost
 * dialog for the item.
 */
package com.talletia.main.view.component.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talletia.hub.adapter.data.Microblog;

final class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final CommentsPresenter presenter;
    private final ListHolder holder;

    CommentItemClickListener(CommentsPresenter presenter, ListHolder holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // ListView positions count header views: with one header and five comments, the valid
        // positions are 1 to 5, while 0 is the header and 6 the loading footer.
        int headerViewsCount = holder.listView.getHeaderViewsCount();
        if((position < headerViewsCount) ||
                (position >= (headerViewsCount + presenter.adapter.getCount())))
        {
            return;
        }
        Bundle bundle = new Bundle();
        // Uses the ListView's own adapter, which wraps the CommentAdapter when headers or footers
        // exist, so the raw position maps to the right item.
        Object obj = ((Adapter) adapterview.getAdapter()).getItem(position);
        if(presenter.tabIndex == 0) {
            Microblog comment = (Microblog)obj;
            presenter.selectedComment = comment;
            // uid prefers latestComment.userId, falls back to topic, and otherwise stays empty;
            // uid "42" with text "hi" gives the comment string "|| @42: hi".
            String s = "";
            if((comment).latestComment != null) {
                s = presenter.selectedComment.latestComment.userId;
            } else if((comment).topic != null) {
                s = presenter.selectedComment.topic;
            }
            bundle.putString("uid", s);
            bundle.putString("comment", (new StringBuilder("|| @")).append(s).append(": ").append(presenter.selectedComment.text).toString());
            bundle.putString("id", presenter.source.id);
            bundle.putBoolean("favorited", presenter.source.favorited);
            bundle.putString("cid", (comment).author);
            bundle.putBoolean("comment_favorited", (comment).verified);
            // commentDialog is created by setDialogTarget, which must have succeeded before any
            // tap.
            presenter.commentDialog.showOptions(presenter.activity, bundle, presenter, null, false, null);
        } else if(presenter.tabIndex == 1) {
            presenter.commentDialog.showRepostDialog(presenter.activity, obj);
        }
    }
}
