/*
 * Hides the given image view on click and then runs the supplied action, in that order; the view
 * and the action are both fixed when the listener is built.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.widget.ImageView;

final class WeiboDetailImageCloseClickListener implements View.OnClickListener {
  final ZteWeiboDetailActivity activity;
  
  private final ImageView imageView;
  private final Runnable action;

  WeiboDetailImageCloseClickListener(ZteWeiboDetailActivity activity,
      ImageView imageView, Runnable action) {
    this.activity = activity;
    this.imageView = imageView;
    this.action = action;    
  }
  
  @Override
  public final void onClick(View v) {
    this.imageView.setVisibility(View.GONE);
    this.action.run();
  }
}
