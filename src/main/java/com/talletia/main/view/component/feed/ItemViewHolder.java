package com.talletia.main.view.component.feed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 信息流适配器数据绑定类
 * 
 *
 */
public final class ItemViewHolder {

	/** The adapter. */
	final FeedAdapter adapter;

	/** The head icon. */
	public ImageView headIcon;

	/** The text. */
	public TextView text;

	/** The time. */
	public TextView time;

	/**
	 * Instantiates a new item view holder.
	 * 
	 * @param adapter
	 *            the adapter
	 */
	public ItemViewHolder(final FeedAdapter adapter) {
		super();
		// The adapter reference is stored as given and is not read inside this class.
		this.adapter = adapter;
	}
}
