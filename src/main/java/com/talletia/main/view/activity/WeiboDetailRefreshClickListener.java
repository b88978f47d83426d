/*
 * Calls the activity's openRetweetDetail on each click, the same action the reload listener takes;
 * the clicked view is not used.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class WeiboDetailRefreshClickListener implements View.OnClickListener {
  final ZteWeiboDetailActivity activity;

  WeiboDetailRefreshClickListener(ZteWeiboDetailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view) {
    activity.openRetweetDetail();
  }
}
