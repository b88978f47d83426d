package com.talletia.main.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView that a row is dragged out of or dropped onto. While a drag runs (from onDragStarted
 * until the finger lifts) the touches on the list go to the drag and drop listeners instead of
 * scrolling it; handleTouch, given those touches, reports the row under the finger where it lifts
 * to the item drop listener. Other touches go first to the list touch listener.
 */
public class ListViewDragDrop extends ListView {

    private float touchX;
    private float touchY;
    private boolean dragging;
    private View.OnTouchListener onDragTouchListener;
    private View.OnTouchListener onDropTouchListener;
    private View.OnTouchListener onListTouchListener;
    private AdapterView.OnItemClickListener onItemDropListener;

    public ListViewDragDrop(Context context) {
        super(context);
    }

    public ListViewDragDrop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewDragDrop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The x of the last touch, in this list. */
    public final float getTouchX() {
        return touchX;
    }

    /** The y of the last touch, in this list. */
    public final float getTouchY() {
        return touchY;
    }

    public final void onDragStarted() {
        dragging = true;
    }

    public final void setOnDragTouchListener(View.OnTouchListener listener) {
        onDragTouchListener = listener;
    }

    public final void setOnDropTouchListener(View.OnTouchListener listener) {
        onDropTouchListener = listener;
    }

    public final void setOnListTouchListener(View.OnTouchListener listener) {
        onListTouchListener = listener;
    }

    public final void setOnItemDropListener(AdapterView.OnItemClickListener listener) {
        onItemDropListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before dispatch, so the getters give the current event's position even to
        // listeners and to touches that children take.
        touchX = ev.getX();
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While dragging, both listeners get every event and their return values are ignored. The
        // list does not scroll.
        if (dragging) {
            if (onDragTouchListener != null) {
                onDragTouchListener.onTouch(this, ev);
            }
            if (onDropTouchListener != null) {
                onDropTouchListener.onTouch(this, ev);
            }
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                // Ends the long press that started the drag without a click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                // The copy came from obtain, so it is recycled here.
                cancel.recycle();
            }
            return true;
        }
        // A list touch listener that returns true keeps the event from the list, so the list does
        // not scroll or click.
        if (onListTouchListener != null && onListTouchListener.onTouch(this, ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Takes a touch of the drag, from whichever view it reached. When the finger lifts over a row
     * of this list, the row is reported to the item drop listener. Returns whether a drag ran.
     */
    public final boolean handleTouch(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        int action = ev.getAction();
        // Whichever of handleTouch and onTouchEvent sees the lift first ends the drag.
        if (action == MotionEvent.ACTION_UP) {
            dragging = false;
            int[] location = new int[2];
            getLocationOnScreen(location);
            // Screen coordinates minus the list's screen position give a point in the list, so the
            // event may come from any view. For example, list top at 200 and raw y 350 gives y =
            // 150.
            int position = pointToPosition((int) ev.getRawX() - location[0], (int) ev.getRawY() - location[1]);
            if (position != INVALID_POSITION && onItemDropListener != null) {
                // getChildAt counts only visible children, hence the offset. The row under the
                // finger is always visible.
                View row = getChildAt(position - getFirstVisiblePosition());
                onItemDropListener.onItemClick(this, row, position, getItemIdAtPosition(position));
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // True for every event of a running drag, including moves, so the caller can stop handling
        // it.
        return true;
    }
}
