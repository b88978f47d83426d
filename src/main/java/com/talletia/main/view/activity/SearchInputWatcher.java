/*
 * Text watcher on the search input that shows the search button only while the field holds text.
 */
package com.talletia.main.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Listens for input change event. */
final class SearchInputWatcher implements TextWatcher {

    final SearchActivity activity;
    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    SearchInputWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}

    @Override
    public final void afterTextChanged(Editable s) {
            // Runs after every edit, so clearing the field to length 0 hides the button at once,
            // and typing one character shows it again.
            activity.searchButton.setVisibility((s.length() > 0) ? View.VISIBLE
                    : View.GONE);
    }
}
