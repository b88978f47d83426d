/*
 * Click handler that empties the owning SearchBarHelper's search input by setting its text to the
 * empty string.
 */
package com.talletia.main.view.component;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
    final SearchBarHelper owner;

    ClearTextClickListener(SearchBarHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.searchInput.setText("");
    }
}
