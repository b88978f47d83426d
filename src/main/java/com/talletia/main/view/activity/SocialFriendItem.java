/*
 * Wraps a friend record as a Nameable for the friends list, reporting the record's name field
 * rather than its display name.
 */
package com.talletia.main.view.activity;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.main.adapter.Nameable;

final class SocialFriendItem implements Nameable {
  public FriendItem item;
  final ZteSocialFriendsActivity activity;

  public SocialFriendItem(ZteSocialFriendsActivity activity, FriendItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public String getName() {
    return this.item.name;
  }
}
