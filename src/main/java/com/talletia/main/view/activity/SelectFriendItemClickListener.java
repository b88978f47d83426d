/*
 * Opens a chat with the tapped friend and then closes the selection activity.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.hub.adapter.data.FriendItem;

final class SelectFriendItemClickListener implements AdapterView.OnItemClickListener {
  final ZteSelectFriendActivity activity;

  SelectFriendItemClickListener(ZteSelectFriendActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Every adapter item must be a FriendItem, or this cast throws ClassCastException before any
    // chat is opened.
    FriendItem item = (FriendItem) parent.getItemAtPosition(position);
    activity.openChat(item);
    activity.finish();
  }
}
