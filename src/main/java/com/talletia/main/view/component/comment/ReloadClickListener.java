package com.talletia.main.view.component.comment;

import android.view.View;

/**
 * Footer click for an empty likes tab: it reveals the list container, hides the title and runs
 * refreshList again.
 */
final class ReloadClickListener implements View.OnClickListener {

	final FacebookLikesView owner;
	
	ReloadClickListener(FacebookLikesView view) {
		owner = view;
	}
	
	@Override
	public final void onClick(View v) {
		
    	owner.views.listHolder.container.setVisibility(View.VISIBLE);
    	owner.views.listHolder.titleView.setVisibility(View.GONE);
    	owner.refreshList();
	}
}
