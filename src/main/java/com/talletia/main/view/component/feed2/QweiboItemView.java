/*
 * Builds the row for a Qweibo post on StatusItemHolder, choosing its own layout check and icon,
 * while the source line, reposts and comments keep the base behaviour.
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

/**
 * Qweibo variant of a feed row. It hides likes.
 */
public final class QweiboItemView extends StatusItemHolder {
    public QweiboItemView(Context context, View v, BaseAdapter adapter, boolean isHistory) {
        super(context, v, adapter, isHistory);
        this.highlighter = new MentionHighlighter();
    }

    @Override
    protected View wrapView(View v) {
        // Reuses a recycled view only when its tag equals qweibo; otherwise a new
        // tab_happening_item layout is inflated with the application context and no parent.
        if (v == null || !v.getTag().equals("qweibo")) {
            LayoutInflater factory = LayoutInflater.from(ZteApp.getInstance());
            v = factory.inflate(R.layout.tab_happening_item, null);
        }

        return v;
    }
    
    @Override
    protected void loadAccountIcon(ImageView v) {
        v.setBackgroundResource(R.drawable.qweibo_icon_small);
    }
    
    @Override
    protected void setFrom(String value) {
        // Only delegates, so the base class decides how the source line is shown.
        super.setFrom(value);
    }

    @Override
    protected void setLikesCount(String value) {
        likesCountView.setVisibility(View.GONE);
    }
}
