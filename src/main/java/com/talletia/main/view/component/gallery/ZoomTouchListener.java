/*
 * Turns two-finger moves on the gallery into zooms of the selected page, while passing every event
 * on to the gallery.
 */
package com.talletia.main.view.component.gallery;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class ZoomTouchListener implements OnTouchListener {
    final PicGallery gallery;
    float startScale;
    float startDistance;

    ZoomTouchListener(PicGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        View selectedView = gallery.getSelectedView();
        if (!(selectedView instanceof FingerScaleImageView)) {
            return false;
        }
        FingerScaleImageView view = (FingerScaleImageView) selectedView;
        // Action 0 is ACTION_DOWN: the pinch baseline resets, and the page's scale at the first
        // touch becomes the start scale.
        if (event.getAction() == 0) {
            startDistance = 0;
            startScale = view.getScale();
        }
        // Action 2 is ACTION_MOVE. The first two-finger move records the finger spacing, and later
        // moves scale by its ratio: a spacing of 100 then 150 with a start scale of 0.5 asks
        // zoomAt for 0.75.
        if (event.getAction() == 2 && event.getPointerCount() == 2) {
            float x0 = event.getX(0);
            float x1 = event.getX(1);
            float y0 = event.getY(0);
            float y1 = event.getY(1);
            float dastance = (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
            if (startDistance == 0)
                startDistance = dastance;
            else {
                // The focus works out to the first pointer's position.
                view.zoomAt(dastance / startDistance * startScale, (x0 - x1) + x1, (y0 - y1) + y1);
            }
        }
        // Returning false leaves scrolling and flinging to the gallery.
        return false;
    }
}
