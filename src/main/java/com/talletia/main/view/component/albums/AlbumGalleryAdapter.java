/*
 * Feeds a Gallery with square photo thumbnails and highlights the one position set by setSelected.
 * The adapter keeps its own list, and setPhotos copies the caller's items into it. The thumbnail
 * size is read once in the constructor. Each getView first asks ImageLoader.loadBitmap for a
 * bitmap it can use at once. When that returns null, it hands the ImageView to
 * ImageLoader.displayImage with this adapter as callback, and onImageLoaded puts the finished
 * bitmap straight into the view it is given. Neither setSelected nor setPhotos refreshes the
 * gallery, so the caller must call notifyDataSetChanged afterwards.
 */
package com.talletia.main.view.component.albums;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talletia.hub.R;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class AlbumGalleryAdapter extends BaseAdapter implements ImageLoadCallback {

	/**
	 * Owned list: setPhotos fills it in place, so later changes to the caller's list do not reach
	 * the adapter.
	 */
	private List<AlbumPhoto> photos;
	private Context context;
	private int selected;
	private int itemSize;
	
	public AlbumGalleryAdapter(Context ctx) {
		
		context = ctx;
		photos = new ArrayList<AlbumPhoto>();
		// getDimension returns pixels as a float and the cast truncates, so 80.6 becomes 80.
		itemSize = (int) context.getResources().getDimension(R.dimen.gallery_item_size);
	}
	
	/**
	 * Only stores the index; the highlight moves once views are bound again, for example after
	 * notifyDataSetChanged.
	 */
	public final void setSelected(int index) {
		selected = index;
	}

	/**
	 * The cast holds because getView always passes the ImageView itself to displayImage; position
	 * and uri are not needed here.
	 */
	@Override
	public final void onImageLoaded(int position, View view, Bitmap result, String uri) {
		
		((ImageView) view).setImageBitmap(result);
	}
	
	public final void setPhotos(List<AlbumPhoto> items) {
		
		photos.clear();
		photos.addAll(items);
	}

	@Override
	public final int getCount() {
		return photos.size();
	}

	@Override
	public final Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		AlbumPhoto photo = (AlbumPhoto) getItem(position);
		View view = convertView;
		
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.gallery_item, null);
			// Layout params are set only on inflation; recycled views keep their square size.
			view.setLayoutParams(new Gallery.LayoutParams(itemSize, itemSize));
		}
		
		// Resource 0 clears the background, so a recycled view that was highlighted loses the
		// highlight when it moves to another position.
		view.setBackgroundResource(position == selected ? R.drawable.picture_press : 0);
		ImageView image = (ImageView) view.findViewById(R.id.gallery_img);
		
		try {
			Bitmap bitmap = ImageLoader.loadBitmap(photo.getPictureUrl(), false);
			if (bitmap != null) {
				image.setImageDrawable(new BitmapDrawable(null, bitmap));
			} else {
				ImageLoader.displayImage(image.getId(), image, photo.getPictureUrl(), this);
			}
		} catch (Exception e) {
			// Load errors are only printed, and the view is still returned.
			e.printStackTrace();
		}
		
		return view;
	}

}
