/*
 * Supplies one inflated page to a ViewPager for each entry in the gallery activity's photo list.
 * Each page either shows a cached bitmap at once or starts an async load whose callback fills the
 * page and the cache, and destroying a page cancels its pending load. When a page becomes primary,
 * the adapter updates the activity's counter text, thumbnail selection, current photo and gallery.
 */
package com.talletia.main.view.activity;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletia.hub.R;
import com.talletia.main.view.component.albums.AlbumImageLoader;
import com.talletia.main.view.component.albums.AlbumPhoto;

/**
 * Adapter used to display the slides in the view pager.
 * 
 */
final class PhotoGalleryPagerAdapter extends PagerAdapter {

    final PhotosGalleryActivity activity;
    private LayoutInflater inflater;

    /**
     * Instantiate a new adapter.
     * 
     * @param activity
     *            the parent activity
     */
    public PhotoGalleryPagerAdapter(PhotosGalleryActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        // Cancels by URL so a page scrolled out of range does not keep loading.
        AlbumImageLoader.cancel(activity.photoList.get(position).pictureUrl);
    }

    @Override
    public final int getCount() {
        return activity.photoList.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so changes to
        // the list are always redrawn.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.photo_view_pager_item, null);
        ImageView pictureView = (ImageView) itemView.findViewById(R.id.picture);
        LinearLayout loadingLayout = (LinearLayout) itemView
                .findViewById(R.id.loading);
        AlbumPhoto photo = activity.photoList.get(position);
        // This reads bitmapCache without a null check, unlike the callback, so the cache must
        // exist before any page is built.
        Bitmap bitmap = activity.bitmapCache.get(photo.pictureUrl);
        if (bitmap != null) {
            loadingLayout.setVisibility(View.GONE);
            pictureView.setImageBitmap(bitmap);
        } else {
            new AlbumImageLoader().load(photo.pictureUrl,
                    new PhotoGalleryImageCallback(this, loadingLayout,
                            pictureView));
        }
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public final boolean isViewFromObject(View container, Object object) {
        return container.equals(object);
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position,
            Object object) {
        super.setPrimaryItem(container, position, object);
        // The empty check guards the get call below.
        if (!activity.photoList.isEmpty()) {
            // Shows a 1-based index, e.g. position 2 with photoCount 10 gives "3/10".
            activity.countIndex.setText((position + 1) + "/"
                    + activity.photoCount);
            activity.photoGallery.setSelection(position, true);
            activity.currentPhoto = activity.photoList.get(position);
            activity.refreshGallery(position);
        }
    }
}
