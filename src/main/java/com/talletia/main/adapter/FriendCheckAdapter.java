/*
 * Shows friends in a list with one checkbox per row and keeps the checked rows as raw contact ids
 * in selectedIds, which starts with every friend selected. getView reuses rows through the
 * ViewHolder kept in each row's tag, sets the checkbox from selectedIds and attaches a
 * CheckChangeListener that updates that list. Photos come from the contact photo loader when an
 * item has a contact id, otherwise from its URL through ImageLoader, whose callback onImageLoaded
 * redraws the list.
 */
package com.talletia.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.ImageLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友选择列表。
 */
public final class FriendCheckAdapter extends BaseAdapter implements
		ImageLoadCallback {


	List<FriendItem> data;
	List<Long> selectedIds =new ArrayList<Long>(2);
	
	/**
	 * Returns the live list, not a copy, so later checkbox changes show up in whatever callers
	 * already hold.
	 */
	public final List<Long> getSelectedIds() {
		return selectedIds;
	}

	public FriendCheckAdapter(List<FriendItem> data, Context c) {
		this.data = data;
		inflater = LayoutInflater.from(c);
		defaultPhoto = c.getResources().getDrawable(
				R.drawable.ic_contact_picture0);
		for(FriendItem i : data) {
			selectedIds.add(i.rawContactId);
		}
	}

	/**
	 * Ignores its arguments and redraws every row, so getView runs again and retries loadBitmap
	 * for each URL photo.
	 */
	@Override
	public void onImageLoaded(int itemposition, View v, Bitmap b, String hash) {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected LayoutInflater inflater;
	private Drawable defaultPhoto;

	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.binded_my_friends_item, null);
			// The listener is bound to the current position each time the row is shown; recycled
			// rows get a new listener.
			holder = new ViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = ((CheckBox) convertView.findViewById(R.id.check_box));
			holder.checkBox.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}
		final FriendItem node = this.data.get(position);
		holder = (ViewHolder) convertView.getTag();
		// Detach first: a recycled row still carries the listener for its old position, and
		// setChecked would fire it and change that other friend's selection.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(selectedIds.contains(node.rawContactId));
		holder.checkBox.setOnCheckedChangeListener(
				new CheckChangeListener(this ,position));
		String photoUrl;

		final ImageView icon = holder.icon;
		// A contact id of 0 takes the URL path: the default picture is set, then replaced by
		// loadBitmap's result if non-null, else displayImage fetches it and calls back
		// onImageLoaded; any exception is printed and the default picture stays.
		if (node.contactId == 0L) {
			icon.setImageResource(R.drawable.ic_contact_picture0);
			if (node.photoUrl != null) {
				photoUrl = node.photoUrl;
				try {
					Bitmap b = ImageLoader.loadBitmap(photoUrl, false);
					if (b != null) {
						icon.setVisibility(View.VISIBLE);
						icon.setImageBitmap(b);
					} else {
						ImageLoader.displayImage(icon.getId(), photoUrl, this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			ZteApp.contactPhotoLoader.loadPhoto(icon, node.contactId);
		}
		holder.name.setText(node.name);
		return convertView;
	}

}
