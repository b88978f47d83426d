/*
 * Wraps one Twitter Microblog as a FeedItem with type 4 and source twitter. Unlike the other
 * wrappers, it builds a single TwitterItemView from the post in its constructor and reuses it for
 * every createView call. That call passes the context, recycled view, adapter and callback, but
 * not the tail flag.
 */
package com.talletia.main.view.component.feed2;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.util.DateFormatter;
import com.talletia.hub.util.ImageLoadCallback;

import java.util.Date;

public final class TwitterFeedItem implements FeedItem {
    private Microblog data;
    private TwitterItemView renderer;

    public TwitterFeedItem(Microblog data) {
        this.data = data;
        renderer = new TwitterItemView(data);
    }

    @Override
    public View createView(Context context, View v, BaseAdapter adapter, boolean tail, ImageLoadCallback loadCallback) {
        return renderer.getView(context, v, adapter, loadCallback);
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
        // 4 is the case the loader's onError sends to the Twitter adapter.
        return 4;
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
        return "twitter";
    }
}
