/*
 * Holds the list widget of a status list screen and its footer, whose progress bar and more text
 * swap places while paging. StatusListView.createView fills each view field, and destroy clears
 * the list view.
 */
package com.talletia.main.view.component.feed2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.main.view.component.PullToRefreshListView;

final class ListViewHolder {
    final StatusListView presenter;
    
    RelativeLayout layout;
    LinearLayout loadingProgress;
    PullToRefreshListView listView;
    TextView moreText;
    View footerView;
    
    ListViewHolder(StatusListView presenter2) {
        this.presenter = presenter2;
    }
}
