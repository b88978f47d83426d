/*
 * Wraps one Facebook-sourced Microblog as a FeedItem for the combined feed. getTime parses the
 * post's createdTime for the newest-first sort, and getType with getName forms the loader's dedup
 * key. Each createView call builds a fresh FacebookItemView holder over the recycled view and
 * binds the post into it.
 */
package com.talletia.main.view.component.feed2;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.util.DateFormatter;
import com.talletia.hub.util.ImageLoadCallback;

import java.util.Date;

public final class FacebookFeedItem implements FeedItem {
    private Microblog data;

    public FacebookFeedItem(Microblog data) {
        this.data = data;
    }

    @Override
    public View createView(Context context, View v, BaseAdapter adapter, boolean tail, ImageLoadCallback loadCallback) {
        FacebookItemView holder = new FacebookItemView(context, v, adapter, tail);
        return holder.bind(data, loadCallback);
    }

    @Override
    public Date getTime() {
        return DateFormatter.parse(data.createdTime);
    }

    public Microblog getData() {
        return data;
    }

    @Override
    public int getType() {
        // 1 is also the case the loader's onError routes to the Facebook adapter.
        return 1;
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
        return "facebook";
    }
}
