/*
 * Backs a user list in which each row shows an avatar and a nickname parsed as HTML. The adapter
 * also acts as the ListCallback of a UserSearchFilter built over its starting list. onStart
 * refreshes, onLoaded swaps in the filtered list without notifying, and onFinished invalidates the
 * data set. Avatars load like the album covers, and any finished image refreshes the whole list.
 * Avatar tap listeners are attached only after enableClicks.
 */
package com.talletia.main.view.component.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.ListCallback;
import com.talletia.main.view.tabs.UserSearchFilter;

import java.util.List;

public final class UserListAdapter extends BaseAdapter implements ListCallback<FriendItem>, ImageLoadCallback {

	private List<FriendItem> users;
	/**
	 * Package-private because UserClickListener starts activities from it.
	 */
	Context context;
	/**
	 * Built in the constructor over the initial items, with this adapter as its callback;
	 * getImageLoader exposes it.
	 */
	private UserSearchFilter imageLoader;
	
	/**
	 * Control when to respond to clicks
	 */
	private boolean clickable;
	
	public UserListAdapter(Context ctx, List<FriendItem> items) {
		
		context = ctx;
		users = items;
		clickable = false;
		imageLoader = new UserSearchFilter(items, this);
	}
	
	@Override
	public final void onStart() {
		
		this.notifyDataSetChanged();
	}
	
	@Override
	public final void onImageLoaded(int position, View view, Bitmap result, String uri) {
		
		this.notifyDataSetChanged();
	}

	@Override
	public final void onLoaded(List<FriendItem> loaded) {
		
		// Only swaps the reference; the redraw comes from onFinished.
		users = loaded;
	}
	
	@Override
	public final void onFinished() {
		
		// Invalidating rather than plain notifying tells the list view the old data set is gone.
		this.notifyDataSetInvalidated();
	}
	
	public final void enableClicks() {
		clickable = true;
	}
	
	public final UserSearchFilter getImageLoader() {
		return imageLoader;
	}
	
	@Override
	public final int getCount() {
		return users.size();
	}

	@Override
	public final Object getItem(int loca) {
		return users.get(loca);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
        UserViewHolder holder;
        View view = convertView;
        
        if (view == null) {
        	holder = new UserViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.user_item, null);
            holder.avatar = (ImageView) view.findViewById(R.id.headicon);
            holder.nickname = (TextView) view.findViewById(R.id.nickname);
            
            view.setTag(holder);
        } else {
        	holder = (UserViewHolder) view.getTag();
        }
        
        FriendItem friend = users.get(position);
        
        // Clear previous avatar
        holder.avatar.setImageResource(R.drawable.ic_contact_picture0);

        if (clickable) {
        	// A new listener on every bind keeps a recycled avatar tied to the current row's user.
        	holder.avatar.setOnClickListener(new UserClickListener(this, friend));
        }
        
        // Load avatar from memory cache or start download task
		try {
			ImageView avatar = holder.avatar;
			Bitmap bitmap = ImageLoader.loadBitmap(friend.avatarUrl, false);
			if (bitmap != null) {
				// Visibility is set only on a cache hit; a miss leaves it unchanged.
				avatar.setVisibility(View.VISIBLE);
				avatar.setImageDrawable(new BitmapDrawable(null, bitmap));
			} else {
				avatar.setImageResource(R.drawable.ic_contact_picture0);
				// The placeholder stays until onImageLoaded triggers a rebind.
				ImageLoader.displayImage(avatar.getId(), avatar, friend.avatarUrl, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		// Bind nickname
		if ("facebook".equals(friend.source)) {
			// One source value displays the name field and every other source displays the
			// nickname; both go through Html.fromHtml, so markup and entities render.
			holder.nickname.setText(Html.fromHtml(friend.name));
		} else {
			holder.nickname.setText(Html.fromHtml(friend.nickname));
		}
		
		return view;
	}
}
