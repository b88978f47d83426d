package com.talletia.main.view.component.gallery;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Gallery of zoomable pictures (FingerScaleImageView). Two fingers zoom the shown picture; while it
 * is zoomed in, a scroll or fling moves the picture inside the view, and only once its edge is
 * reached does the gallery move on. Touches also go to the gesture detector set by the screen.
 */
public class PicGallery extends Gallery {

    private GestureDetector gestureDetector;

    public PicGallery(Context context) {
        super(context);
        // Every constructor installs the zoom listener, so the gallery zooms the same whether
        // built in code or from XML.
        setOnTouchListener(new ZoomTouchListener(this));
    }

    public PicGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new ZoomTouchListener(this));
    }

    public PicGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(new ZoomTouchListener(this));
    }

    public final void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // The detector only watches the events. Its result is ignored and the gallery still
            // handles every event.
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /** The selected picture when it is zoomed in past its fitting size, else null. */
    private FingerScaleImageView zoomedView() {
        View view = getSelectedView();
        if (view instanceof FingerScaleImageView) {
            FingerScaleImageView image = (FingerScaleImageView) view;
            // When no bitmap is loaded or the picture is at its fitting zoom, scrolling and
            // flinging stay with the gallery.
            if (image.bitmap != null && image.getScale() > image.getMinZoom()) {
                return image;
            }
        }
        return null;
    }

    /** Where the picture lies in its view. */
    private static RectF imageRect(FingerScaleImageView image) {
        RectF rect = new RectF(0, 0, image.getBitmapWidth(), image.getBitmapHeight());
        // Maps the bitmap bounds through the image matrix into view coordinates, giving the
        // picture's scaled and moved position.
        image.getImageMatrix().mapRect(rect);
        return rect;
    }

    /** How far the picture may move by wanted along one axis and keep the view covered. */
    private static float allowed(float wanted, float start, float end, int size) {
        // A picture no larger than the view on this axis cannot move. Otherwise the move is kept
        // in [size - end, -start]. For example, with size 480, start -100 and end 600, it is kept
        // in [-120, 100].
        if (end - start <= size) {
            return 0;
        }
        return Math.max(size - end, Math.min(-start, wanted));
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        FingerScaleImageView image = zoomedView();
        if (image == null) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        RectF rect = imageRect(image);
        // The scroll distance runs opposite to the finger, so it is negated to get the picture's
        // movement.
        float dx = allowed(-distanceX, rect.left, rect.right, image.getWidth());
        float dy = allowed(-distanceY, rect.top, rect.bottom, image.getHeight());
        // At the picture's left or right edge a sideways scroll moves the gallery instead.
        if (dx == 0 && Math.abs(distanceX) > Math.abs(distanceY)) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        image.scrollBy(dx, dy);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        FingerScaleImageView image = zoomedView();
        if (image == null) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        RectF rect = imageRect(image);
        // A fling moves the picture by its velocity over 200 ms, up to its edges.
        float dx = allowed(velocityX / 5, rect.left, rect.right, image.getWidth());
        float dy = allowed(velocityY / 5, rect.top, rect.bottom, image.getHeight());
        // Same rule as onScroll: a mostly sideways fling at the picture's edge turns the gallery
        // instead.
        if (dx == 0 && Math.abs(velocityX) > Math.abs(velocityY)) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        if (dx != 0) {
            image.flingHorizontal(dx);
        }
        if (dy != 0) {
            // Only the vertical move is given the 200 ms duration.
            image.flingVertical(dy, 200);
        }
        return true;
    }
}
