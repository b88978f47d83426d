/*
 * Shows the activity's extraLabel in a long toast for any message it receives. The message
 * contents are ignored, so the label must be set before sending.
 */
package com.talletia.main.view.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 处理保图结果，显示到 toast 中  
 */
final class SaveResultHandler extends Handler {
    final ImageViewerActivity activity;

    SaveResultHandler(ImageViewerActivity imagevieweractivity) {
        this.activity = imagevieweractivity;
    }

    @Override
    public final void handleMessage(Message message) {
        Toast.makeText(this.activity, this.activity.extraLabel,
                Toast.LENGTH_LONG).show();
    }
}
