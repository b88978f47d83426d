/*
 * Wraps one Sina Microblog as a FeedItem with type 2 and source sina. getTime parses createdTime
 * for the newest-first sort, and getType with getName builds the loader's dedup key. Every
 * createView call makes a new SinaItemView over the recycled view and binds the post.
 */
package com.talletia.main.view.component.feed2;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.util.DateFormatter;
import com.talletia.hub.util.ImageLoadCallback;

import java.util.Date;

public final class SinaFeedItem implements FeedItem {
    private Microblog data;

    public SinaFeedItem(Microblog data) {
        this.data = data;
    }

    @Override
    public View createView(Context context, View v, BaseAdapter adapter, boolean isHistory, ImageLoadCallback loadCallback) {
        SinaItemView holder = new SinaItemView(context, v, adapter, isHistory);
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
        // 2 is the case the loader's onError sends to the Sina adapter.
        return 2;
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
        return "sina";
    }
}
