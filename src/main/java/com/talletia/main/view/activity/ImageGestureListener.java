/*
 * Turns gestures on the image viewer into actions. A double tap toggles the selected image between
 * its minimum and maximum zoom, and a confirmed single tap toggles the toolbars. Flings are passed
 * to the activity's gallery so paging still works.
 */
package com.talletia.main.view.activity;

import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import com.talletia.main.view.component.gallery.FingerScaleImageView;

final class ImageGestureListener extends SimpleOnGestureListener {
    final ImageViewerActivity activity;

    private ImageGestureListener(ImageViewerActivity imageviewerActivity) {
        this.activity = imageviewerActivity;
    }

    /**
     * The byte argument is unused; this constructor only delegates to the private one.
     */
    ImageGestureListener(ImageViewerActivity imageviewerActivity, byte b) {
        this(imageviewerActivity);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionevent) {
        View view = this.activity.gallery.getSelectedView();
        // Only a FingerScaleImageView can zoom. For any other selected view, or none, the tap is
        // still reported as consumed.
        if (view instanceof FingerScaleImageView) {
            FingerScaleImageView fingerScaleImageView =
                    (FingerScaleImageView) view;
            // Any scale above the minimum counts as zoomed in. Example: with min 1.0 and scale 1.5
            // the image zooms back to 1.0; at exactly 1.0 it zooms to the maximum.
            if (fingerScaleImageView.getScale() > fingerScaleImageView.getMinZoom()) {
                fingerScaleImageView.zoomTo(fingerScaleImageView.getMinZoom());
            } else {
                fingerScaleImageView.zoomTo(fingerScaleImageView.getMaxZoom());
            }
        }
        return true;
    }

    @Override
    public final boolean onFling(
            MotionEvent motionevent1,
            MotionEvent motionevent2,
            float f, float f1) {
        return this.activity.gallery.onFling(motionevent1, motionevent2, f, f1);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        this.activity.toggleToolbars();
        return true;
    }
}
