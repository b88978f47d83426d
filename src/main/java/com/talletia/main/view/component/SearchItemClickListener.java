/*
 * Item click handler for the search suggestions, attached by SearchBarHelper.setListener. It reads
 * the clicked suggestion as a FriendItem, takes its id and reads the helper's current action
 * handler.
 */
package com.talletia.main.view.component;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.hub.adapter.data.FriendItem;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchBarHelper searchBar;

    SearchItemClickListener(SearchBarHelper searchBarHelper) {
        this.searchBar = searchBarHelper;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View element,
                                  int position, long id) {
        // Every suggestion item must be a FriendItem, or this cast throws a ClassCastException.
        String term = ((FriendItem) adapterView
                .getItemAtPosition(position)).id;
        ActionHandler listener = searchBar.listener;
    }
}
