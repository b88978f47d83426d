/*
 * Applies download and toolbar messages to the image viewer's widgets on the handler's thread.
 * Codes 0 to 3 follow the download thread's order: 0 sets the bar maximum from retryCount, 1 shows
 * the percentage and bar position from downloadProgress, 2 shows the temp file as a GIF or in the
 * gallery, and 3 shows the error. Code 4 makes both toolbars visible.
 */
package com.talletia.main.view.activity;

import android.animation.LayoutTransition;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.hub.R;

final class ImageViewerHandler extends Handler {
    final ImageViewerActivity activity;

    ImageViewerHandler(ImageViewerActivity imagevieweractivity) {
        this.activity = imagevieweractivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // 开始下载
                this.activity.progressBar.setMax(this.activity.retryCount);
                break;

            case 1: // 下载中
                // Multiplying before dividing keeps integer precision; for example, 512 of 2048
                // bytes gives 51200 / 2048 = 25. The download thread sends code 1 only after
                // checking that retryCount is above zero.
                int pent = this.activity.downloadProgress * 100 / this.activity.retryCount;
                this.activity.progressText
                        .setText(new StringBuilder(String.valueOf(pent)).append("%").toString());
                this.activity.progressBar.setProgress(this.activity.downloadProgress);
                break;

            case 2: // 下载完成
                if (this.activity.isGif) {
                    this.activity.showGif(this.activity.getTempFilePath());
                    // This branch returns early and skips the base handleMessage, which does
                    // nothing in Handler.
                    return;
                } else {
                    this.activity.showGallery(this.activity.getTempFilePath());
                }
                break;

            case 3: // 下载失败
                ImageViewerActivity.showDownloadError(this.activity);
                break;

            case 4: // 显示标题栏和底部栏
                this.activity.titleBar.setVisibility(View.VISIBLE);
                ViewGroup titleLayout = (ViewGroup) this.activity.findViewById(R.id.title_layout);
                // Each code 4 message installs a fresh LayoutTransition on both the title and
                // bottom layouts.
                titleLayout.setLayoutTransition(new LayoutTransition());
                this.activity.bottomToolbar.setVisibility(View.VISIBLE);
                ViewGroup bottomLayout = (ViewGroup) this.activity.findViewById(R.id.bottom_layout);
                bottomLayout.setLayoutTransition(new LayoutTransition());
                break;
        }
        super.handleMessage(msg);
    }
}
