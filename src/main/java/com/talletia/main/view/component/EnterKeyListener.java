/*
 * Key listener for a SearchBarHelper view that treats the Enter key press as handled.
 */
package com.talletia.main.view.component;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
    final SearchBarHelper owner;

    EnterKeyListener(SearchBarHelper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning true consumes only KEYCODE_ENTER on ACTION_DOWN; the Enter release and all
        // other keys return false and pass on.
        return keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
    }
}
