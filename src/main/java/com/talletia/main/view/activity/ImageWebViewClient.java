/*
 * Watches page loads in the image viewer's WebView. When a page finishes, it hides the loading
 * layout, calls the activity's postFinishDelayed and makes the view visible. On a load error it
 * reloads the activity's gifView.
 */
package com.talletia.main.view.activity;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ImageWebViewClient extends WebViewClient {
    final ImageViewerActivity activity;

    ImageWebViewClient(ImageViewerActivity imageviewerActivity) {
        this.activity = imageviewerActivity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Log.d("hub", "onPageFinished URL: " + url);
        super.onPageFinished(view, url);
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.postFinishDelayed();
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Every error triggers another reload; no count is kept here.
        this.activity.gifView.reload();
    }
}
