/*
 * Passes only the tapped row's position to the activity's static openFriendProfile helper; the row
 * view and id are ignored.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.widget.AdapterView;

final class SocialFriendsItemClickListener implements AdapterView.OnItemClickListener {
  final ZteSocialFriendsActivity activity;

  SocialFriendsItemClickListener(ZteSocialFriendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ZteSocialFriendsActivity.openFriendProfile(activity, position);
  }
}
