/*
 * Closes the status detail activity when its back control is clicked, returning to the previous
 * screen.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class WeiboDetailBackClickListener implements View.OnClickListener {
  final ZteWeiboDetailActivity activity;

  WeiboDetailBackClickListener(ZteWeiboDetailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    this.activity.finish();
  }
}
