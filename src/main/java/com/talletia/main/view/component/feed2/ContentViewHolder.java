/*
 * Holds the loading and empty views of a status list screen and the holder of its list, all filled
 * in by StatusListView.createView.
 */
package com.talletia.main.view.component.feed2;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ContentViewHolder {
    final StatusListView presenter;
    
    LinearLayout loadingView;
    TextView emptyView;
    
    ListViewHolder listHolder;  
    
    ContentViewHolder(StatusListView presenter) {
        this.presenter = presenter;
    }
}
