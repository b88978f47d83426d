/*
 * Downloads the viewer's large image on a background thread into a private temp file and reports
 * progress with ImageViewerActivity.sendUiMessage codes: 0 start, 1 chunk written, 2 done, 3
 * failed. It shares state with the activity through the activity's fields. connection marks a
 * download in progress, retryCount receives the content length, and downloadProgress accumulates
 * the bytes written; the activity's handler reads these to draw progress. isGif picks the temp
 * file name, which the handler later shows when code 2 arrives.
 */
package com.talletia.main.view.activity;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageDownloadThread extends Thread {
    final ImageViewerActivity activity;

    ImageDownloadThread(ImageViewerActivity imagevieweractivity) {
        this.activity = imagevieweractivity;
    }

    @Override
    public final void run() {
        try {
            URL url = new URL(this.activity.largeIconUrl);
            // Runs only while no connection is set; a second run while one is set does nothing.
            if (this.activity.connection == null) {
                HttpURLConnection httpURLConnection =
                        (HttpURLConnection) url.openConnection();
                this.activity.connection = httpURLConnection;
                this.activity.connection.setDoInput(true);
                this.activity.connection.connect();
                InputStream inputStream =
                        this.activity.connection.getInputStream();
                // retryCount becomes the progress bar maximum and the percentage divisor in the
                // handler. An unknown length of -1, or zero, is treated as a failure before
                // anything is written.
                this.activity.retryCount = this.activity.connection.getContentLength();
                if (this.activity.retryCount <= 0 || null == inputStream) {
                    // Clearing connection lets a later run try again.
                    this.activity.connection = null;
                    ImageViewerActivity.sendUiMessage(this.activity, 3); // 下载失败
                    return;
                }
                String tempFileName = this.activity.isGif ? "temp.gif" : "temp.jpg";
                // MODE_PRIVATE truncates any earlier temp file with the same name, so each
                // download replaces the previous one.
                FileOutputStream fileOutputStream = this.activity.openFileOutput(tempFileName, Context.MODE_PRIVATE);
                
                byte[] buffer = new byte[1024];
                int len = 0;
                // Code 0 is sent only after the length is known. Handler messages are processed in
                // order, so the bar's maximum is set before any progress message arrives.
                ImageViewerActivity.sendUiMessage(this.activity, 0); // 开始下载
                while (true) {
                    if ((len = inputStream.read(buffer)) == -1) {
                        ImageViewerActivity
                                .sendUiMessage(this.activity, 2); // 下载完成
                        inputStream.close();
                        fileOutputStream.close();
                        break;
                    }
                    fileOutputStream.write(buffer, 0, len);
                    // Each read adds at most 1024 bytes. For example, a 3000-byte image read in
                    // full chunks adds 1024, 1024 and 952, sending three code-1 messages.
                    this.activity.downloadProgress = this.activity.downloadProgress + len;
                    ImageViewerActivity.sendUiMessage(this.activity, 1); // 下载中
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether from connecting, reading or writing, clears connection and
            // reports code 3.
            this.activity.connection = null;
            ImageViewerActivity.sendUiMessage(this.activity, 3); // 下载失败
        }
    }
}
