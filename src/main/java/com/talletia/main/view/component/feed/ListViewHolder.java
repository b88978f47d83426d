package com.talletia.main.view.component.feed;

import android.widget.RelativeLayout;

import com.talletia.main.view.component.PullToRefreshListView;

/**
 * 查看信息列表的数据绑定类
 * 
 *
 */
final class ListViewHolder {

	/** The owner. */
	final FacebookStreamView owner;

	/** The header layout. */
	RelativeLayout headerLayout;

	/** The list view. */
	PullToRefreshListView listView;

	/**
	 * Instantiates a new list view holder.
	 * 
	 * @param owner
	 *            the owner
	 */
	ListViewHolder(final FacebookStreamView owner) {
		super();
		// The owner is stored as given and is not read inside this class.
		this.owner = owner;
	}
}
