/*
 * Builds the row for a Facebook post on top of StatusItemHolder, overriding its hooks to choose
 * the layout, the account icon and which counters appear: the source line and reposts are hidden,
 * while likes and comments are shown with their values. The MentionHighlighter is assigned after
 * the base constructor returns.
 */
package com.talletia.main.view.component.feed2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.main.adapter.MentionHighlighter;

public final class FacebookItemView extends StatusItemHolder {
    public FacebookItemView(Context context, View v, BaseAdapter adapter, boolean isHistory) {
        super(context, v, adapter, isHistory);
        this.highlighter = new MentionHighlighter();
    }

    @Override
    protected View wrapView(View v) {
        // A recycled view is reused only when its tag equals facebook; no view, or a row tagged
        // for another source, gets a fresh tab_happening_item layout inflated with the application
        // context and no parent.
        if (v == null || !v.getTag().equals("facebook")) {
            LayoutInflater factory = LayoutInflater.from(ZteApp.getInstance());
            v = factory.inflate(R.layout.tab_happening_item, null);
        }

        return v;
    }

    @Override
    protected void loadAccountIcon(ImageView v) {
        v.setBackgroundResource(R.drawable.facebook_logo);
    }

    @Override
    protected void setFrom(String value) {
        fromView.setVisibility(View.GONE);
    }

    @Override
    protected void setRepostsCount(String value) {
        repostsCountView.setVisibility(View.GONE);
    }

    @Override
    protected void setLikesCount(String value) {
        likesCountView.setVisibility(View.VISIBLE);
        likesCountView.setText(value);
    }

    @Override
    protected void setCommentsCount(String value) {
        commentsCountView.setVisibility(View.VISIBLE);
        commentsCountView.setText(value);
    }
}
