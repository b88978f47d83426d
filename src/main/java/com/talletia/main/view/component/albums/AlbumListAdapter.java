/*
 * Backs an album list in which each row shows a name, a photo count in brackets and a cover image.
 * Rows reuse their child views through an AlbumViewHolder stored as the row tag. Covers are loaded
 * the same way as in the photo adapters: a bitmap ImageLoader has ready is used at once, and
 * otherwise an asynchronous load is started. A finished load refreshes the whole list through
 * onImageLoaded.
 */
package com.talletia.main.view.component.albums;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.facebook.json.FacebookAlbum;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;

import java.util.List;

public final class AlbumListAdapter extends BaseAdapter implements ImageLoadCallback {

	private List<FacebookAlbum> albums;
	private Context context;
	
	public AlbumListAdapter(List<FacebookAlbum> items, Context ctx) {
		
		// Holds the caller's list by reference; setAlbums also swaps it without notifying.
		albums = items;
		context = ctx;
	}

	@Override
	public final void onImageLoaded(int position, View view, Bitmap result, String uri) {
		
		this.notifyDataSetChanged();
	}
	
	public final void setAlbums(List<FacebookAlbum> data) {
		albums = data;
	}
	
	@Override
	public final int getCount() {
		return albums.size();
	}

	@Override
	public final Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		AlbumViewHolder holder = null;
		
		if (view == null) {
			holder = new AlbumViewHolder(this);
			view = LayoutInflater.from(context).inflate(R.layout.albums_list_item, null);
			holder.name = (TextView) view.findViewById(R.id.album_name);
			holder.cover = (ImageView) view.findViewById(R.id.album_cover);
			holder.count = (TextView) view.findViewById(R.id.album_photo_count);
			
			view.setTag(holder);
		} else {
			// Assumes every recycled row was inflated here and carries an AlbumViewHolder tag.
			holder = (AlbumViewHolder) view.getTag();
		}
		
		FacebookAlbum album = albums.get(position);
		holder.name.setText(album.name);
		
		// The count is a string: null, empty or "0" clears the label, and "12" is shown as "(12)".
		if (TextUtils.isEmpty(album.count) || album.count.equals("0")) {
			holder.count.setText(null);
		} else {
			holder.count.setText("(" + album.count + ")");
		}
		
		// Set before the URL check, so an album without a cover never shows a recycled row's
		// cover.
		holder.cover.setImageResource(R.drawable.icon_pics_normal);
		// With an empty URL no load starts, and the placeholder stays.
		if (!TextUtils.isEmpty(album.getPictureUrl())) {
			try {
				ImageView cover = holder.cover;
				Bitmap bitmap = ImageLoader.loadBitmap(album.getPictureUrl(), false);
				if (bitmap != null) {
					cover.setImageDrawable(new BitmapDrawable(null, bitmap));
				} else {
					ImageLoader.displayImage(cover.getId(), cover, album.getPictureUrl(), this);
				}
			} catch (Exception e) {
				// A failed load is only printed, and the row keeps its placeholder.
				e.printStackTrace();
			}
		}
		
		return view;
	}
}
