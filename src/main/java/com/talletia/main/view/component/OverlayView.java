/*
 * Shows and removes an overlay view as a window above the given activity. The view is inflated
 * once from the overlay layout when the class loads and is static. Every instance therefore adds
 * and removes that same view. Each instance holds only the window manager and the layout
 * parameters.
 */
package com.talletia.main.view.component;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;

public final class OverlayView {

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Shared by all instances, so show and hide must alternate: adding a view that is already
     * attached makes the window manager throw.
     */
    private static View overlayView;

    static {
        overlayView = LayoutInflater.from(ZteApp.getInstance()).inflate(
                R.layout.overlay, null);
    }

    public static View getOverlayView() {
        return overlayView;
    }

    /**
     * Returns null if the overlay layout has no view with the overlayText id.
     */
    public static TextView getOverlayText() {
        View zteOverlyText = overlayView
                .findViewById(R.id.overlayText);
        if (zteOverlyText != null) {
            return (TextView) zteOverlyText;
        }
        return null;
    }

    public OverlayView(Activity activity) {
        windowManager = (WindowManager) activity.getSystemService("window");

        // The window wraps its content and is translucent. It neither takes focus nor receives
        // touches, so input keeps going to the activity below.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

    }

    public final void show() {
        windowManager.addView(overlayView, layoutParams);
    }

    public final void hide() {
        // Needs a prior show, since removing a view the window manager does not hold throws.
        windowManager.removeView(overlayView);
    }
}
