/*
 * EditText that marks when a long click was handled and clears that mark when the finger lifts.
 * performLongClick sets the longPressed flag, and onTouchEvent reads and resets it. The back key
 * is checked before the input method sees it.
 */
package com.talletia.main.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class ZteEditText extends EditText {
    private boolean longPressed;

    private ImeBackListener imeListener;

    Context context;

    public ZteEditText(Context context) {
        super(context);
        this.context = context;
    }

    public ZteEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public ZteEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The superclass result is returned unchanged, so the back key is handled as in a plain
        // EditText.
        boolean result = super.onKeyPreIme(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (imeListener != null) {
                ImeBackListener listener = imeListener;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset on ACTION_UP, so the mark lasts only for the gesture in which the long click
        // happened.
        if (longPressed) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                longPressed = false;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        boolean r = super.performLongClick();
        // Only a long click that a handler consumed sets the mark.
        if (r) {
            longPressed = true;
        }
        return r;
    }

}
