package com.talletia.main.view.component.feed;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 消息视图的数据绑定类
 * 
 *
 */
final class StatusViewHolder {

	/** The owner. */
	final FacebookStreamView owner;

	/** The loading view. */
	LinearLayout loadingView;

	/** The empty view. */
	TextView emptyView;

	/** The list holder. */
	ListViewHolder listHolder;

	/**
	 * 构造StatusViewHolder
	 * 
	 * @param owner
	 *            the owner
	 */
	StatusViewHolder(final FacebookStreamView owner) {
		super();
		// The views are filled in later by the owner's createView.
		this.owner = owner;
	}
}
