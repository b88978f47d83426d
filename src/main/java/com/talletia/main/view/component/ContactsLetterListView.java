package com.talletia.main.view.component;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.main.model.ContactEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "#", A to Z bar beside a contact list. It keeps the first list position of each letter;
 * touching a letter highlights the bar and reports the letter's index to the controller.
 */
public class ContactsLetterListView extends View {

    /**
     * Index 0 is "#", then A to Z, 27 entries. The index given to onIndexSelected refers to this
     * array.
     */
    private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    /**
     * Keys are entries of LETTERS. A letter with no rows has no key.
     */
    private final Map<String, Integer> letterPositions = new HashMap<String, Integer>();
    private final Paint paint = new Paint();
    private IndexCallback controller;
    /**
     * -1 means no letter is highlighted.
     */
    private int selected = -1;

    public ContactsLetterListView(Context context) {
        super(context);
    }

    public ContactsLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final String[] getLetters() {
        return LETTERS;
    }

    /** The first list position of each letter that has entries. */
    public final Map<String, Integer> getLetterPositions() {
        return letterPositions;
    }

    public final void setIndexController(IndexCallback controller) {
        this.controller = controller;
    }

    /** Takes the letter positions from the adapter's rows. */
    public final void setIndexAdapter(Adapter adapter) {
        refresh(adapter);
    }

    /** Takes the letter positions again from the adapter's rows, after its data changed. */
    public final void refresh(Adapter adapter) {
        letterPositions.clear();
        // A null adapter leaves the map empty. Unlike setItems, this does not redraw the bar.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            addPosition(letterOf(adapter.getItem(i)), i);
        }
    }

    /** Takes the letter positions from a list of FriendItem or ContactEntry, in list order. */
    public final void setItems(List<?> items) {
        letterPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            addPosition(letterOf(items.get(i)), i);
        }
        invalidate();
    }

    private void addPosition(String letter, int position) {
        // Only the first row of each letter is kept, so later rows with the same letter never move
        // it.
        if (!letterPositions.containsKey(letter)) {
            letterPositions.put(letter, position);
        }
    }

    /**
     * A row's letter: the first letter of a friend's pinyin, a contact's index letter or the
     * cursor's sortkey column, upper-cased; anything but A to Z is "#".
     */
    private static String letterOf(Object item) {
        String key = null;
        if (item instanceof FriendItem) {
            key = ((FriendItem) item).pinyin;
        } else if (item instanceof ContactEntry) {
            key = String.valueOf(((ContactEntry) item).indexLetter);
        } else if (item instanceof Cursor) {
            Cursor cursor = (Cursor) item;
            int column = cursor.getColumnIndex("sortkey");
            // A cursor without a sortkey column gives null, which becomes "#".
            key = column == -1 ? null : cursor.getString(column);
        }
        // For example, "zhang" gives 'Z', while "1abc", an empty key or a non-Latin first
        // character give "#".
        char c = key == null || key.length() == 0 ? '#' : Character.toUpperCase(key.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** Removes the highlight left by a touch. */
    public final void clearSelection() {
        selected = -1;
        // Colour 0 is fully transparent, which removes the pressed background.
        setBackgroundColor(0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, with a height of 540 each of the 27 rows is 20 px, so y = 65 gives index 3
        // ("C"). The clamp covers moves above or below the bar.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            setBackgroundColor(getResources().getColor(R.color.letter_bar_pressed));
            // The controller hears only changes of letter, not every move.
            if (index != selected) {
                selected = index;
                if (controller != null) {
                    controller.onIndexSelected(index);
                }
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // selected is kept after the lift, so the letter stays highlighted. Touching the same
            // letter again reports nothing until clearSelection runs.
            setBackgroundColor(0);
            invalidate();
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = (float) getHeight() / LETTERS.length;
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text takes 80% of the row height or of the width, whichever is smaller.
        paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == selected ? R.color.letter_bar_selected
                    : R.color.letter_bar_text));
            // The baseline sits 80% of the way down each row: with 20 px rows, "#" is drawn at y =
            // 16.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
        }
    }
}
