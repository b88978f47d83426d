package com.talletia.main.view.component.comment;

import android.view.View;

/**
 * Footer click for an empty comments tab: it reveals the list container, hides the title and calls
 * refreshComments.
 */
final class RetryLoadListener implements View.OnClickListener {

	final FacebookLikesView owner;
	
	RetryLoadListener(FacebookLikesView view) {
		owner = view;
	}
	
	@Override
	public final void onClick(View v) {
		
        owner.views.listHolder.container.setVisibility(View.VISIBLE);
        owner.views.listHolder.titleView.setVisibility(View.GONE);
		owner.refreshComments();
	}
}
