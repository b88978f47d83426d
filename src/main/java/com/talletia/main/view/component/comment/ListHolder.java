/*
 * Holds the views of a presenter's list area. The click listeners reach these fields through
 * owner.views.listHolder to toggle the container and the title.
 */
package com.talletia.main.view.component.comment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ListHolder {

	protected LinearLayout container;
	protected TextView titleView;
	protected ListView listView;
	RelativeLayout panel;
	View loadingView;
	View emptyView;
	
	final CommentsPresenter owner;
	
	ListHolder(CommentsPresenter presenter) {
		owner = presenter;
	}
}
