/*
 * Opens the activity's image viewer for the status captured at construction, passing its original
 * URL and GIF flag; the clicked view itself is ignored.
 */
package com.talletia.main.view.activity;

import android.view.View;

import com.talletia.main.model.StatusData;

final class WeiboDetailLinkClickListener implements View.OnClickListener {
  final ZteWeiboDetailActivity activity;
  
  private final StatusData status;

  WeiboDetailLinkClickListener(ZteWeiboDetailActivity activity, StatusData status) {
    this.activity = activity;
    this.status = status;
  }
  
  @Override
  public final void onClick(View v) {
    ZteWeiboDetailActivity.openImageViewer(this.activity, this.status.originalUrl, this.status.isGif);
  }
}
