/*
 * List adapter that builds each row by delegating to the FeedItem's createView, passing itself
 * both as the adapter and as the image callback. It tags each row with the item's source so that
 * StatusListView.onItemClick can choose the screen to open. When an image finishes loading, the
 * whole list is redrawn. The item list is the same object that StatusListView fills and clears.
 */
package com.talletia.main.view.component.feed2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talletia.hub.util.ImageLoadCallback;

import java.util.List;

public final class StatusListAdapter extends BaseAdapter implements ImageLoadCallback {
    private List<FeedItem> items;

    private Context context;
    private boolean showAvatars = true;

    public StatusListAdapter(Context context, List<FeedItem> items, boolean showAvatars) {
        this.context = context;
        this.items = items;
        this.showAvatars = showAvatars;
    }
    
    /**
     * Empties the shared list and drops the reference to it. After this, onImageLoaded no longer
     * triggers redraws.
     */
    public void clearItems() {
        if(items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public void onImageLoaded(int id, View v, Bitmap bmp, String url) {
        if (items != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View v, ViewGroup parent) {

        FeedItem item = items.get(index);
        View child = item == null ? null : item.createView(context, v, this, showAvatars, this);
        if( item != null ) {
        	child.setTag( item.getSource() );
        }

        return child;
    }
}
