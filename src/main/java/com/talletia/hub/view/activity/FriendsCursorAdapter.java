/*
 * Binds friend rows from a cursor for GroupFriendsActivity and fills each row's avatar. The
 * default column binding runs first. The relationship button is hidden and the avatar is taken
 * from the loader when it is ready, or requested asynchronously with this adapter as the callback.
 * When that image arrives, notifyDataSetChanged rebinds the rows so the loader is asked again.
 * Swapping the cursor also refreshes the activity's letter index.
 */
package com.talletia.hub.view.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;

final class FriendsCursorAdapter extends SimpleCursorAdapter implements ImageLoadCallback {
	final GroupFriendsActivity activity;

	public FriendsCursorAdapter(GroupFriendsActivity ac, Context context, Cursor c, String[] from, int[] to) {
		super(context, R.layout.my_friends_item, c, from, to, FLAG_REGISTER_CONTENT_OBSERVER);
		activity = ac;
	}
	@Override
	public void onImageLoaded(int index, View view, Bitmap b, String tag) {
		notifyDataSetChanged();
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		
		view.findViewById(R.id.relationshipBtn).setVisibility(View.GONE);
		
		ImageView friendHead = (ImageView) view.findViewById(R.id.icon);
		
		FriendItem friend = new FriendItem();
		friend.friendId = cursor.getString(cursor.getColumnIndex("userid"));
		friend.imgUrl = cursor.getString(cursor.getColumnIndex("avatar"));
		// The placeholder is set first so a recycled row never keeps the previous friend's avatar.
		// It stays in place if loading fails or throws.
		friendHead.setImageResource(R.drawable.ic_contact_picture0);
		
		try {
			Bitmap pic = ImageLoader.loadBitmap(friend.imgUrl, false);
			if (pic != null) {
				friendHead.setImageDrawable(new BitmapDrawable(null, pic));
			} else {
				// A null bitmap means it is not ready yet; onImageLoaded later triggers a rebind
				// of the visible rows.
				ImageLoader.displayImage(friendHead.getId(), friendHead, friend.imgUrl, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		// Runs after the swap so the letter index is rebuilt from the new cursor's rows.
		activity.letterListView.refresh(activity.friendsAdapter);
	}
}
