/*
 * Gesture handler for the status image viewer. A double tap toggles the selected image between
 * minimum and maximum zoom, a single tap toggles the activity's bars, and flings are passed to the
 * gallery so swiping still changes images.
 */
package com.talletia.main.view.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talletia.main.view.component.gallery.FingerScaleImageView;

final class StatusImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final StatusImageViewActivity activity;
    private StatusImageGestureListener(StatusImageViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The only non-private constructor; it ignores the byte argument and only delegates.
     */
    StatusImageGestureListener(StatusImageViewActivity activity, byte dummy) {
        this(activity);
    }

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
        View imageView = activity.picGallery.getSelectedView();
        if (imageView instanceof FingerScaleImageView) {
            FingerScaleImageView scaledImageView = (FingerScaleImageView) imageView;
            // Any scale above the minimum zooms out to the minimum, and at the minimum it zooms to
            // the maximum. Views that are not FingerScaleImageView are left alone, but the tap is
            // still consumed.
            if (scaledImageView.getScale() > scaledImageView.getMinZoom()) {
                scaledImageView.zoomTo(scaledImageView.getMinZoom());
            } else {
                scaledImageView.zoomTo(scaledImageView.getMaxZoom());
            }
        }
        return true;
	}
	

	@Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        activity.toggleBars();
        return true;
    }
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return activity.picGallery.onFling(e1, e2, velocityX, velocityY);
	}
}
