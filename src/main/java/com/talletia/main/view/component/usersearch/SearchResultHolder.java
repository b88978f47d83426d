package com.talletia.main.view.component.usersearch;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder to cache the views of a search result row.
 */
public final class SearchResultHolder {
	ImageView accountIcon;
    ImageView userIcon;
    TextView nameView;
    TextView followerCountView;
    Button followButton;

    /**
     * The adapter that created this holder.
     */
    final SearchResultAdapter owner;

    public SearchResultHolder(SearchResultAdapter owner) {
        this.owner = owner;
    }
}
