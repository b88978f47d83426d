/*
 * Click handler for the filter bar that opens the dropdown of filter names held by its
 * SnsFilterHelper.
 */
package com.talletia.main.view.component;

import android.view.View;

final class FilterClickListener implements View.OnClickListener {
    final SnsFilterHelper filter;

    FilterClickListener(SnsFilterHelper snsFilter) {
        this.filter = snsFilter;
    }

    @Override
    public final void onClick(View view) {
        filter.showPopup();
    }
}
