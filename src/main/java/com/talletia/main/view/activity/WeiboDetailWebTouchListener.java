/*
 * Makes a loaded web view act as a link to the full image: a finger-down touch opens the
 * activity's image viewer for the status.
 */
package com.talletia.main.view.activity;

import android.view.MotionEvent;
import android.view.View;

import com.talletia.main.model.StatusData;

final class WeiboDetailWebTouchListener implements View.OnTouchListener {
  final WeiboDetailWebViewClient client;

  private final StatusData status;

  WeiboDetailWebTouchListener(WeiboDetailWebViewClient client,
      StatusData status) {
    super();
    this.client = client;
    this.status = status;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      ZteWeiboDetailActivity.openImageViewer(this.client.activity, this.status.originalUrl, this.status.isGif);
    }
    // Returning true consumes every event, so the web view's own touch handling never runs.
    return true;
  }
}
