/*
 * Lays its children in a row, each exactly as wide as the layout, and scrolls horizontally between
 * them. onInterceptTouchEvent takes over a gesture once it drifts sideways past the touch slop, or
 * at once while a snap is still animating. onTouchEvent then drags the pages with the finger and,
 * on release, snaps to a page chosen by fling speed or by the nearest half. The snap runs on the
 * Scroller and is drawn through computeScroll. currentPage is shared by the snap and the release
 * logic.
 */
package com.talletia.main.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one page each as wide as the layout, and pages between them with
 * a horizontal swipe. Used for the pages of the emoticon panel.
 */
public class ScrollLayout extends ViewGroup {

    /**
     * Pixels per second, the unit computeCurrentVelocity(1000) gives; a faster release moves one
     * page whatever the offset, with a positive value (finger moving right) going back a page.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private int currentPage;
    private float lastX;
    private boolean swiping;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Goes back to the first page after the pages were changed. */
    public final void refresh() {
        // Stops a running snap so computeScroll doesn't pull the view off the first page.
        scroller.forceFinished(true);
        currentPage = 0;
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child gets exactly the layout's width and the parent's height spec; the layout is
        // as tall as its tallest child, kept within that spec.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i starts at i times the width, so at width 480 child 2 covers 960 to 1440 and
            // a scroll x of 960 shows it.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each draw while the scroller animates; postInvalidate asks for the next frame
        // until the snap ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /** Scrolls to the page, kept within the pages there are. */
    private void snapToPage(int page) {
        // With no children the clamp gives page 0. The animation lasts two milliseconds per pixel,
        // so 240 pixels take 480 ms.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        int dx = currentPage * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = ev.getX();
            // A touch landing during a snap is taken at once so the pages stop under the finger.
            swiping = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getX() - lastX) > touchSlop) {
                swiping = true;
            }
            break;
        default:
            // Up and cancel end interception for the next gesture.
            swiping = false;
            break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            // A finger moving left gives a positive dx, scrolling on toward later pages; the drag
            // is not bounded here, and the release snap brings it back within the pages.
            int dx = (int) (lastX - ev.getX());
            lastX = ev.getX();
            scrollBy(dx, 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            if (velocity > SNAP_VELOCITY) {
                snapToPage(currentPage - 1);
            } else if (velocity < -SNAP_VELOCITY) {
                snapToPage(currentPage + 1);
            } else {
                // A slow release picks the nearest page: at width 480 a scroll x of 300 gives 540
                // / 480 = 1, page 1, while 200 gives 440 / 480 = 0. Math.max guards a zero width.
                snapToPage((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
            }
            // onTouchEvent obtains a fresh tracker at the next event.
            velocityTracker.recycle();
            velocityTracker = null;
            swiping = false;
            break;
        default:
            break;
        }
        return true;
    }
}
