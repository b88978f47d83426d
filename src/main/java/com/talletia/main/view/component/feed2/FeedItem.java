/*
 * Common face of one feed entry from any source, giving the loader a view factory, a sort time,
 * and a type and name for deduplication.
 */
package com.talletia.main.view.component.feed2;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.talletia.hub.util.ImageLoadCallback;

import java.util.Date;

public interface FeedItem {
    public View createView(Context context, View v, BaseAdapter adapter, boolean isHistory, ImageLoadCallback loadCallback);

    public Date getTime();

    public int getType();

    public Object getPayload();

    public String getName();

    public String getSource();
}
