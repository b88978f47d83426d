/*
 * Updates the friends activity's group filter from a spinner selection: position 0 clears the
 * group, any other position takes the selected string, and the friends adapter is then filtered
 * again with an empty query.
 */
package com.talletia.hub.view.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

final class FilterSelectListener
    implements android.widget.AdapterView.OnItemSelectedListener {

    final GroupFriendsActivity activity;

    FilterSelectListener(GroupFriendsActivity groupfriendsactivity) {
        activity = groupfriendsactivity;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        if(i == 0) {
            activity.group = null;
        } else {
            activity.group = (String)((Adapter) adapterview.getAdapter()).getItem(i);
        }
        activity.friendsAdapter.getFilter().filter("");
    }

    public final void onNothingSelected(AdapterView adapterview) {
    }
}
