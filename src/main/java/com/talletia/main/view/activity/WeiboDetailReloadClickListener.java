/*
 * Calls the detail activity's openRetweetDetail on each click, ignores which view was clicked and
 * stores no state.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class WeiboDetailReloadClickListener implements View.OnClickListener {
  final ZteWeiboDetailActivity activity;

  WeiboDetailReloadClickListener(ZteWeiboDetailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view) {
    activity.openRetweetDetail();
  }
}
