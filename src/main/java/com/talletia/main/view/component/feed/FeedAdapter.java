/*
 * Turns the shared list of Facebook notifications into rows that show the sender's picture, the
 * title text and a formatted time. The list is held by reference, so the owning view changes its
 * contents and then calls notifyDataSetChanged. getView reuses rows through an ItemViewHolder
 * stored in the row's tag, and pictures not yet at hand are requested from ImageLoader, which
 * reports back through onImageLoaded.
 */
package com.talletia.main.view.component.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.facebook.core.rest.FacebookUrls;
import com.talletia.hub.adapter.facebook.json.SnsNotification;
import com.talletia.hub.util.DateFormatter;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 好友信息流的数据适配器
 * 
 *
 */
public final class FeedAdapter extends BaseAdapter implements ImageLoadCallback {

	/** The context. */
	private Context context;

	/** The items. */
	private List<SnsNotification> items;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            the context
	 * @param list
	 *            the list
	 */
	public FeedAdapter(Context context, List<SnsNotification> list) {
		super();
		this.context = context;
		// No copy is made; changes the owner makes to the list appear after notifyDataSetChanged.
		items = list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talletia.hub.util.ImageLoadCallback#onImageLoaded(int, android.view.View,
	 * android.graphics.Bitmap, java.lang.String)
	 */
	@Override
	public final void onImageLoaded(final int loaderId, final View container,
			final Bitmap bitmap, final String url) {
		// Any finished image redraws all rows rather than just its container, so getView runs
		// again and retries loadBitmap for each visible row.
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(final int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;
		ItemViewHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.notification_item, null);
			holder = new ItemViewHolder(this);
			holder.headIcon = (ImageView) view.findViewById(R.id.headicon);
			holder.text = (TextView) view.findViewById(R.id.text);
			holder.time = (TextView) view.findViewById(R.id.time);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}

		SnsNotification item = items.get(position);

		// The placeholder goes in first because a recycled row may still show the previous
		// sender's picture.
		holder.headIcon.setImageResource(R.drawable.ic_contact_picture0);
		// The picture address is the Facebook base URL, then the sender id, then /picture.
		String url = FacebookUrls.baseUrl + item.senderId + "/picture";
		try {
			ImageView imageView = holder.headIcon;
			// loadBitmap is tried first; if it yields nothing, displayImage loads the picture into
			// this view and calls back this adapter. An exception in either step is printed and
			// leaves the placeholder.
			Bitmap bitmap = ImageLoader.loadBitmap(url, false);
			if (bitmap != null) {
				imageView.setImageDrawable(new BitmapDrawable(null, bitmap));
			} else {
				ImageLoader.displayImage(imageView.getId(), imageView, url, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.text.setText(item.titleText);
		// the time is given in seconds
		Date date = DateFormatter.parse(Long.valueOf(item.createdTime) * 1000L);
		holder.time.setText(DateFormatter.format(date));
		return view;
	}
}
