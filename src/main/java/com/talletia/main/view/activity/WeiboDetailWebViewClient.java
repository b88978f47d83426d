/*
 * Watches a web view that shows a status image. When a page finishes loading, the view is made
 * visible and a touch listener is attached that opens the image viewer. When a load error is
 * reported, the supplied retry action runs instead.
 */
package com.talletia.main.view.activity;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talletia.main.model.StatusData;

final class WeiboDetailWebViewClient extends WebViewClient {
  final ZteWeiboDetailActivity activity;

  private final Runnable retryAction;
  private final StatusData status;

  WeiboDetailWebViewClient(ZteWeiboDetailActivity activity,
      Runnable retryAction, StatusData status) {
    super();
    this.activity = activity;
    this.retryAction = retryAction;
    this.status = status;

  }

  @Override
  public final void onPageFinished(WebView view,
      String url) {
    Log.d("hub", "onPageFinished URL: " + url);
    super.onPageFinished(view, url);
    view.setVisibility(View.VISIBLE);
    // A new listener is attached each time a page finishes and replaces the previous one.
    view.setOnTouchListener(new WeiboDetailWebTouchListener(this, this.status));
  }

  @Override
  public final void onReceivedError(WebView view,
      int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    this.retryAction.run();
  }

}
