package com.talletia.main.view.component.comment;

import android.view.View;

/**
 * Shows the list container, hides the title and reloads the current tab: comments for tab 0, likes
 * for tab 1, nothing otherwise.
 */
final class ModeSwitchListener implements View.OnClickListener {

	final CommentsPresenter owner;
	
	ModeSwitchListener(CommentsPresenter view) {
		owner = view;
	}
	
	@Override
	public final void onClick(View v) {
        owner.views.listHolder.container.setVisibility(View.VISIBLE);
        owner.views.listHolder.titleView.setVisibility(View.GONE);
        if (owner.tabIndex == 0) {
        	owner.loadComments(false);
        } else if (owner.tabIndex == 1) {
        	owner.loadLikes(false);
        }
	}
}
