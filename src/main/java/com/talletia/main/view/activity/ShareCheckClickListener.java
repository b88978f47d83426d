/*
 * Click handler that checks storage before sharing goes on.
 */
package com.talletia.main.view.activity;

import android.view.View;

import com.talletia.hub.util.MiscUtils;

/** Checks the SD card before going on. */
final class ShareCheckClickListener implements View.OnClickListener {
    final ShareActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    ShareCheckClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // appendSdcardPath is called with a throwaway builder only for its boolean result; false
        // shows the no-SD-card notice, and true goes on to the shortcut check.
        if (!MiscUtils.appendSdcardPath(new StringBuilder())) {
            activity.showNoSdcard();
        } else {
            activity.checkShortcut();
        }
    }
}
