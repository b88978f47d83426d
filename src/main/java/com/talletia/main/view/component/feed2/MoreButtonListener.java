/*
 * Handles a tap on the list footer's more text by showing the footer progress bar, hiding the text
 * and asking the feed loader for the next page. StatusListView.onProgress later hides the progress
 * bar and shows the text again.
 */
package com.talletia.main.view.component.feed2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class MoreButtonListener implements View.OnClickListener {

    final StatusListView presenter;
    
    private LinearLayout loadingView;
    private TextView moreButton;
    
    public MoreButtonListener(StatusListView presenter, LinearLayout loadingView, TextView moreButton) {
        this.presenter = presenter;
        this.loadingView = loadingView;
        this.moreButton = moreButton;
    }
    
    @Override
    public void onClick(View v) {
        loadingView.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
        
        presenter.listAdapter.loadMore();
    }
}
