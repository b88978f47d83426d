/*
 * Wraps one Qweibo Microblog as a FeedItem with type 8 and source qweibo. Unlike the other
 * wrappers, getTime converts createdTime through Long.valueOf to a long before parsing it. Each
 * createView call builds a new QweiboItemView over the recycled view and binds the post.
 */
package com.talletia.main.view.component.feed2;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.util.DateFormatter;
import com.talletia.hub.util.ImageLoadCallback;

import java.util.Date;

public final class QweiboFeedItem implements FeedItem {
    private Microblog data;

    public QweiboFeedItem(Microblog data) {
        this.data = data;
    }

    @Override
    public View createView(Context context, View v, BaseAdapter adapter, boolean isHistory, ImageLoadCallback loadCallback) {
        QweiboItemView holder = new QweiboItemView(context, v, adapter, isHistory);
        return holder.bind(data, loadCallback);
    }

    @Override
    public Date getTime() {
        return DateFormatter.parse(Long.valueOf(data.createdTime).longValue());
    }

    public Microblog getData() {
        return data;
    }

    @Override
    public int getType() {
        // 8 is the case the loader's onError sends to the Qweibo adapter and the one whose cursor
        // also records a since id.
        return 8;
    }

    @Override
    public Object getPayload() {
        return data;
    }

    @Override
    public String getName() {
        return data.author;
    }

    @Override
    public String getSource() {
        return "qweibo";
    }
}
