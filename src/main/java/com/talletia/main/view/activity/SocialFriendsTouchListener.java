/*
 * Hides the keyboard on any touch and returns the list controller's result; a true result consumes
 * the event and stops further touch handling.
 */
package com.talletia.main.view.activity;

import android.view.MotionEvent;
import android.view.View;

final class SocialFriendsTouchListener implements View.OnTouchListener {
  final ZteSocialFriendsActivity activity;

  SocialFriendsTouchListener(ZteSocialFriendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    return this.activity.listController.hideKeyboard();
  }
}
