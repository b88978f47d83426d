package com.talletia.main.view.component.comment;

import android.widget.TextView;

/**
 * Pairs a label with the ListHolder for one CommentsPresenter.
 */
final class PanelHolder {

	TextView label;
	protected ListHolder listHolder;
	
	final CommentsPresenter owner;
	
	PanelHolder(CommentsPresenter presenter) {
		owner = presenter;
	}
}
