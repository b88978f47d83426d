/*
 * Handles taps in the emoticon grid of a StatusComposer. The delete cell sends a backspace to the
 * composer's edit field, and any other cell inserts that emoticon's text, drawn as its image, at
 * the cursor.
 */
package com.talletia.main.view.component.search;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talletia.hub.R;
import com.talletia.main.view.emoticon.EmoticonEntry;

final class EmoticonItemClickListener implements AdapterView.OnItemClickListener {
    final StatusComposer panel;

    private EmoticonItemClickListener(StatusComposer panel) {
        super();
        this.panel = panel;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor, which
     * delegates to the private one.
     */
    EmoticonItemClickListener(StatusComposer panel, byte marker) {
        this(panel);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        EmoticonEntry entry = (EmoticonEntry) ((Adapter) parent.getAdapter()).getItem(position);
        if (entry != null) {
            if (entry.drawableId == R.drawable.emotion_delete) {
                // A synthetic KEYCODE_DEL down event makes the edit field delete as if the
                // backspace key had been pressed.
                panel.contentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL));
            } else {
                SpannableString spannableString = new SpannableString(panel.activity.getString(entry.stringId));
                Drawable drawable = panel.activity.getResources().getDrawable(entry.drawableId);
                // The image is sized to a square with emotionTextSize on each side, and the span
                // covers the whole string, so the editable keeps the emoticon's text while showing
                // its picture.
                drawable.setBounds(0, 0, panel.emotionTextSize, panel.emotionTextSize);
                spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                panel.contentEdit.getEditableText().insert(panel.contentEdit.getSelectionStart(), spannableString);
            }
        }
    }
}
