/*
 * Row click handler for the filter dropdown that passes the picked row index to
 * SnsFilterHelper.onFilterSelected and then closes the popup.
 */
package com.talletia.main.view.component;

import android.view.View;
import android.widget.AdapterView;

final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final SnsFilterHelper filter;

    FilterItemClickListener(SnsFilterHelper snsFilter) {
        this.filter = snsFilter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view,
                                  int index, long id) {
        filter.onFilterSelected(index);
        // popup is set by showPopup, which must have run for a row to be clickable at all.
        filter.popup.dismiss();
    }
}
