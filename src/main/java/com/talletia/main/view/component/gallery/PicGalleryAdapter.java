/*
 * Supplies gallery pages for a list of image file paths. Each page is a new FingerScaleImageView
 * that fills the gallery and holds the decoded bitmap. Decoding runs synchronously in getView, and
 * a path that fails to decode yields a page with no image.
 */
package com.talletia.main.view.component.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.List;

/**
 * 图片gallery 的适配器
 *
 */
public final class PicGalleryAdapter extends BaseAdapter {
    private Context context;
    private List<String> paths;

    public PicGalleryAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return paths != null ? paths.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.paths.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        FingerScaleImageView imageView = null;
        // Built fresh on every call; convertView is not reused.
        imageView = new FingerScaleImageView(context);

        imageView.setLayoutParams(new Gallery.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        String path = this.paths.get(position);
        if (path != null) {
            Bitmap target = decodeSampledBitmap(path);
            // The path is stored as the view's tag even when decoding fails.
            imageView.setTag(path);
            if (target != null) {
                imageView.setImageBitmap(target);
            }
        }

        return imageView;
    }

    /**根据图片路径得到一个采样的图片大小*/
    private static Bitmap decodeSampledBitmap(String path) {
        Options option = null;
        Bitmap target = null;
        
        Options opt = new Options();
        opt.inSampleSize = 1;
        // Marks the pixel memory as purgeable so the platform may reclaim it under memory
        // pressure.
        opt.inPurgeable = true;

        option = opt;
        boolean ok = false;
        // Tries sample sizes 1, 2, 4 and 8 at most: each OutOfMemoryError doubles the size, and a
        // failure at 8 ends the loop with null. A file that decodes to null also ends the loop at
        // once.
        while (!ok) {
            try {
                Bitmap bmp = BitmapFactory.decodeFile(path, option);
                if (bmp != null) {

                    target = bmp;

                }

                ok = true;
            } catch (OutOfMemoryError e) {
                // Requests a collection before retrying at the smaller size.
                System.gc();

                // 内存不足时加大采样倍数重试
                if (option.inSampleSize < 8) {
                    option.inSampleSize *= 2;
                } else {
                    ok = true;
                }
            }
        }
        return target;
    }

}
