/*
 * Tracks the compose text on each edit in one of two modes. While the friends list is showing, it
 * filters that list by the text typed after the last '@' before the caret. It closes the list
 * through the activity's back handling once the caret is before the '@' that opened it. Otherwise
 * it updates the remaining-length counter and the composer's over-limit flag. beforeTextChanged
 * records the prior text and the '@' position that afterTextChanged reads.
 */
package com.talletia.main.view.component.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.talletia.hub.util.MiscUtils;

final class ContentWatcher implements TextWatcher {
    final StatusComposer owner;
    private long remaining;
    private CharSequence previousText;
    private int currentAtIndex;
    private int lastAtIndex;

    ContentWatcher(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void afterTextChanged(final Editable source) {
        if (owner.friendsList.getVisibility() == View.VISIBLE) {
            currentAtIndex = source.subSequence(0,
                    owner.contentEdit.getSelectionStart())
                    .toString().lastIndexOf("@");
            // For example, if lastAtIndex is 3 and the caret moves so that the last '@' before it
            // is at 0, or there is none (-1), the list is closed.
            if (currentAtIndex < lastAtIndex) {
                owner.activity.onBackPressed();
            } else {
                if (owner.contentEdit.getSelectionStart() >= currentAtIndex + 1) {
                    // For "hi @bo" with the caret at 6 and the '@' at 3, the filter string is
                    // "bo".
                    String filterStr = source.toString().substring(
                            currentAtIndex + 1,
                            owner.contentEdit.getSelectionStart());
                    ((ArrayAdapter) (owner.friendsList
                            .getAdapter())).getFilter()
                            .filter(filterStr);
                } else {
                    ((ArrayAdapter) owner.friendsList.getAdapter())
                            .getFilter().filter(null);
                }
            }
        } else {
            //First input event.
            if (TextUtils.isEmpty(previousText)
                    && owner.contentEdit.getTextSize() > 0) {
                // On the first input, when the stored prior text is empty, the edit's current text
                // is weighed instead.
                remaining = 140L
                        - MiscUtils.getTextWeight(owner.contentEdit
                                .getText().toString());
            } else {
                remaining = 140L
                        - MiscUtils.getTextWeight(previousText);
            }

            owner.lengthText.setText("" + remaining);

            //Tracks whether the content exceeds the length limit.
            if (remaining < 0 && !owner.contentOverLimit) {
                // For example, a weight of 150 gives remaining -10, so the flag turns true. It
                // goes back to false once remaining is 0 or more.
                owner.contentOverLimit = true;
            } else if (remaining >= 0) {
                owner.contentOverLimit = false;
            }
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence text,
            final int start,
            final int count,
            final int after) {
        previousText = text;
        String preTxt = text.subSequence(0,
                owner.contentEdit.getSelectionStart()).toString();
        // This records only an '@' directly before the caret, so lastAtIndex keeps that position
        // until another such '@' is seen.
        if (!TextUtils.isEmpty(preTxt) && preTxt.endsWith("@")) {
            lastAtIndex = preTxt.lastIndexOf("@");
        }
    }

    @Override
    public final void onTextChanged(final CharSequence text,
            final int start,
            final int before,
            final int count) {
    }
}
