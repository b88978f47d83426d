/*
 * Builds the rows of ShowUpdatedContactsActivity from RecentItem entries: name, status text, a
 * service icon, timestamp and contact photo. Views are recycled through a ViewHolder stored as
 * each row's tag.
 */
package com.talletia.hub.view.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.RecentItem;
import com.talletia.hub.util.DateFormatter;
import com.talletia.hub.util.MiscUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class UpdatedContactsAdapter extends BaseAdapter {
	private List<RecentItem> items;
	private ViewHolder holder;
	final ShowUpdatedContactsActivity activity;

	/**
	 * Constructor
	 * 
	 * @param activity the specific activity context.
	 * @param items the contact lists.
	 */
	public UpdatedContactsAdapter(ShowUpdatedContactsActivity activity, List<RecentItem> items) {
		super();
		this.items = new ArrayList<RecentItem>();
		holder = null;
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are plain positions, so they are only stable while the list is unchanged.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// Only a new row inflates and looks up its child views. A recycled row reuses the holder
		// saved in its tag.
		if (view == null) {
			holder = new ViewHolder(this);
			view = activity.getLayoutInflater().inflate(R.layout.updated_contacts_item, null);
			holder.headIcon = (ImageView) view.findViewById(R.id.headIcon);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.statusView = (TextView) view.findViewById(R.id.status);
			holder.timestampView = (TextView) view.findViewById(R.id.timestamp);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		RecentItem item = items.get(position);

		holder.nameView.setText(item.path);
		holder.statusView.setText(item.summary);
		Drawable drawable = null;
		
		String type= item.title;
		// The item title selects the service icon drawn left of the status text.
		TextView status = holder.statusView;
		if ("sina".equals(type)) {
			drawable = activity.getResources().getDrawable(R.drawable.sina_small);
			// setCompoundDrawables uses a drawable's existing bounds, so each icon is sized to an
			// 18 dp square first; without bounds it would not show.
			int px = MiscUtils.dpToPx(activity, 18);
			drawable.setBounds(0, 0, px, px);
		} else if ("qweibo".equals(type)) {
			drawable = activity.getResources().getDrawable(R.drawable.qweibo_icon_small);
			int px = MiscUtils.dpToPx(activity, 18);
			drawable.setBounds(0, 0, px, px);
		} else if ("facebook".equals(type)) {
			drawable = activity.getResources().getDrawable(R.drawable.facebook_logo);
			int px = MiscUtils.dpToPx(activity, 18);
			drawable.setBounds(0, 0, px, px);
		} else if ("twitter".equals(type)) {
			drawable = activity.getResources().getDrawable(R.drawable.twitter_icon);
			int px = MiscUtils.dpToPx(activity, 18);
			drawable.setBounds(0, 0, px, px);
		}
		// An unknown type leaves the drawable null. This also clears any icon left on a recycled
		// row.
		status.setCompoundDrawables(drawable,null, null, null);
		holder.statusView.setCompoundDrawablePadding(MiscUtils.dpToPx(activity, 2));
		
		holder.timestampView.setText(DateFormatter.format(new Date(items.get(position).timestamp)));
		// A count of 0 shows the placeholder, which also resets a recycled row. Otherwise count is
		// passed to the photo loader as the photo key.
		if (items.get(position).count == 0) {
			holder.headIcon.setImageResource(R.drawable.ic_contact_picture0);
		} else {
			ZteApp.contactPhotoLoader.loadPhoto(holder.headIcon, items.get(position).count);
		}

		return view;
	}
}
