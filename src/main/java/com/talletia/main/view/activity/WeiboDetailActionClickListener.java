/*
 * Calls the detail activity's openUserProfile on each click of the action control; nothing else is
 * passed or stored.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class WeiboDetailActionClickListener implements View.OnClickListener {
  final ZteWeiboDetailActivity activity;
  
  WeiboDetailActionClickListener(ZteWeiboDetailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    this.activity.openUserProfile();
  }
}
