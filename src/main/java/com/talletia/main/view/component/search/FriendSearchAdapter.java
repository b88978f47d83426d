/*
 * Adapter for friend suggestions. updateData stores the friend list and picks the platform
 * handler, and a single FriendSearchFilter rebuilds displayed, the list of highlighted rows that
 * getCount, getItem and getView read.
 */
package com.talletia.main.view.component.search;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;

import java.util.ArrayList;
import java.util.List;

public final class FriendSearchAdapter extends ArrayAdapter implements Filterable {

    SearchResultHandler handler;
    List<FriendItem> friends = new ArrayList<FriendItem>();
    List<Spanned> displayed = new ArrayList<Spanned>();

    int highlightColor;
    private Filter filter;

    public FriendSearchAdapter(Context context, List<Spanned> list) {
        super(context, R.layout.friends_list_item_simple, list);
        // The list is copied into displayed as well as handed to ArrayAdapter. Counts and items
        // are read only from displayed.
        displayed.addAll(list);
        highlightColor = context.getResources().getColor(R.color.green_color);
    }

    public void updateData(List<FriendItem> list, String accountType) {
        friends.clear();
        friends.addAll(list);
        // Emptied so that no rows show until the filter runs again.
        displayed.clear();

        try {
            // If the factory throws, the stack trace is printed and the previous handler stays in
            // place.
            handler = StatusHandlerFactory.getHandler(accountType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return displayed.size();
    }

    @Override
    public Filter getFilter() {
        super.getFilter();
        // Created once and reused on later calls; the result of super.getFilter is not used.
        if (filter == null) {
            filter = new FriendSearchFilter(this, (byte) 0);
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return displayed.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        return view;
    }
}
