/*
 * Main-thread handler for the image viewer. On message 4 it shows the title bar and the bottom
 * toolbar and gives each of their containers a new LayoutTransition; other message codes do
 * nothing here.
 */
package com.talletia.main.view.activity;

import android.animation.LayoutTransition;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.hub.R;

final class StatusImageViewHandler extends Handler {
    final StatusImageViewActivity activity;
    
    /**
     * @param activity StatusImageViewActivity
     */
    StatusImageViewHandler(StatusImageViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 4:
            // Each bar is made visible before its container gets the transition, so this reveal is
            // not animated, but later layout changes in those containers are.
            activity.titleBar.setVisibility(View.VISIBLE);
            ViewGroup titleBarContainer = (ViewGroup) activity
                    .findViewById(R.id.title_layout);
            titleBarContainer.setLayoutTransition(new LayoutTransition());
            activity.bottomToolbar.setVisibility(View.VISIBLE);
            ViewGroup bottomBarContainer = (ViewGroup) activity
                    .findViewById(R.id.bottom_layout);
            bottomBarContainer.setLayoutTransition(new LayoutTransition());
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
