/*
 * Closes the social friends activity when its back control is clicked, returning to the previous
 * screen.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class SocialFriendsBackClickListener implements View.OnClickListener {
  final ZteSocialFriendsActivity activity;

  SocialFriendsBackClickListener(ZteSocialFriendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.finish();
  }
}
