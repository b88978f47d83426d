/*
 * Supplies a grid of photo cells, each a bare ImageView built in code with a fixed 220 px height
 * and centre-cropped scaling. It shares the caller's list rather than copying it. Each bind shows
 * a placeholder, then either a bitmap ImageLoader has ready or an asynchronous load with this
 * adapter as callback. When a load completes, onImageLoaded refreshes the whole grid instead of
 * touching one cell.
 */
package com.talletia.main.view.component.albums;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talletia.hub.R;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;

import java.util.List;

public final class AlbumGridAdapter extends BaseAdapter implements ImageLoadCallback {

	private List<AlbumPhoto> photos;
	private Context context;
	
	public AlbumGridAdapter(List<AlbumPhoto> photoList, Context ctx) {
		
		// Keeps the caller's list reference, so the caller's edits show up on the next refresh.
		photos = photoList;
		context = ctx;
	}

	@Override
	public final void onImageLoaded(int position, View view, Bitmap result, String uri) {
		
		// Rebinds every visible cell; the delivered bitmap itself is not used here.
		this.notifyDataSetChanged();
	}

	public final void setPhotos(List<AlbumPhoto> items) {
		// Swaps the reference without notifying; the caller must refresh the grid.
		photos = items;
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
		ImageView image;
		
		if (convertView == null) {
			image = new ImageView(context);
			// 220 is raw pixels, so the cell height does not scale with screen density.
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 220));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			image = (ImageView) convertView;
		}
		
		// Resetting to the placeholder keeps a recycled cell from showing the previous photo while
		// the new one loads.
		image.setImageResource(R.drawable.icon_pics_normal);
		
		try {
			Bitmap bitmap = ImageLoader.loadBitmap(photo.getPictureUrl(), false);
			if (bitmap != null) {
				image.setImageDrawable(new BitmapDrawable(null, bitmap));
			} else {
				ImageLoader.displayImage(image.getId(), image, photo.getPictureUrl(), this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return image;
	}
}
