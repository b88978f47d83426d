/*
 * Shows one bitmap that can be pinch-zoomed, panned and flung. The image matrix is a
 * fit-and-center base matrix followed by a user matrix. onLayout builds the base matrix and the
 * zoom limits from the view and bitmap sizes, so a bitmap must be set before layout for zooming to
 * work; until then minZoom and maxZoom are zero. zoomAt and scrollBy change only the user matrix,
 * and zoomAt then shifts the image so it is centered when smaller than the view, or leaves no gap
 * at an edge when larger. Flings post HorizontalFling or VerticalFling runnables on the shared
 * handler, and these step the view through scrollBy using lastScrollX and lastScrollY.
 */
package com.talletia.main.view.component.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * 点触缩放imageview
 *
 */
public class FingerScaleImageView extends ImageView {

    /**
     * Set in onLayout: minZoom is the fit scale of the bitmap and maxZoom is maxZoomRatio times
     * it; zoomAt clamps every requested scale into this range.
     */
    float maxZoom;
    float minZoom;
    private int bitmapWidth, bitmapHeight;
    /**原始的缩放矩阵*/
    protected Matrix baseMatrix = new Matrix();
    /**用户缩放大小的矩阵*/
    protected Matrix suppMatrix = new Matrix();
    /**
     * Reused for every composition so no matrix is allocated per call; getDisplayMatrix hands out
     * this same instance, so a caller must use it before the next call.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch buffer filled by getScale.
     */
    private final float[] matrixValues = new float[9];
    protected Bitmap bitmap = null;
    /**
     * Runs the fling runnables on the thread that created the view.
     */
    protected Handler handler = new Handler();
    /**
     * Stays -1 until the first layout, and is then reset on every layout.
     */
    int viewWidth = -1;
    int viewHeight = -1;

    /**
     * maxZoom is this many times the fit scale, e.g. a fit of 0.5 gives a maximum of 4.
     */
    private int maxZoomRatio = 8;
    /**
     * Distance a running fling has already applied; the fling runnables subtract it so each step
     * scrolls only the new part, and the fling methods reset it to zero.
     */
    float lastScrollY = 0;
    float lastScrollX = 0;

    public FingerScaleImageView(Context context) {
        super(context);
        this.setScaleType(ScaleType.MATRIX);
    }

    public FingerScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Base first, then user, so the user's zoom and pan act in screen pixels on top of the fitted
     * image.
     */
    private Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * 上下偏移
     * @return
     */
    protected final float getVerticalOffset() {

        float yOffset = 0;
        if (bitmap != null) {
            Matrix matrix = FingerScaleImageView.this.getDisplayMatrix();
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);

            float height = rect.height();
            int viewHeight = getHeight();

            // Example with a view 800 high: a 600-high image with top 50 gets (800-600)/2-50 = 50
            // and ends at top 100; a 1200-high image with top 20 gets -20; one with bottom 700
            // gets 100 so its bottom meets the view's.
            if (height < viewHeight) { // 图片没有超出屏幕，自动居中
                yOffset = (viewHeight - height) / 2 - rect.top;                
            } else if (rect.top > 0) { //超出屏幕，顶部对齐
                yOffset = -rect.top;                
            } else if (rect.bottom < viewHeight) {
                yOffset = getHeight() - rect.bottom;
            }
        }
        return yOffset;
    }

    public final void zoomTo(float scale) {
        // Zooms around the view's center.
        zoomAt(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public final void scrollBy(float x, float y) {
        // Translates after the current transform, so x and y are screen pixels; no edge limits are
        // applied here.
        suppMatrix.postTranslate(x, y);
        this.setImageMatrix(getDisplayMatrix());
    }

    protected final void zoomAt(float scale, float focusX, float focusY) {
        if (scale > maxZoom) {
            scale = maxZoom;
        } else if (scale < minZoom) {
            scale = minZoom;
        }
        Log.d("FingerScaleImageView", "[MyImageView.zoomTo]scale=" + scale + ",mMaxZoom="
                + maxZoom + ",mMinZoom=" + minZoom);
        // Overall scale now, so the change needed is a ratio: going from 0.5 to 1.0 posts a scale
        // of 2 about the focus point.
        float oldScale = getScale();

        float deltaScale = scale / oldScale;

        suppMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
        this.setImageMatrix(getDisplayMatrix());

        if (bitmap != null) {

            // Pulls the scaled image back to a centered or edge-filling position computed from the
            // new matrix.
            scrollBy(getHorizontalOffset(), getVerticalOffset());
            this.setImageMatrix(getDisplayMatrix());
        }
    }

    /**
     * 左右偏移
     * @return
     */
    protected final float getHorizontalOffset() {

        float xOffset = 0;
        if (bitmap != null) {
            Matrix matrix = FingerScaleImageView.this.getDisplayMatrix();
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);

            float width = rect.width();
            int imageWidth = getWidth();

            // Same three cases as getVerticalOffset, on the horizontal axis, using the view's
            // current width.
            if (width < imageWidth) { // 图片没有超出屏幕，自动居中
                xOffset = (imageWidth - width) / 2 - rect.left;                
            } else if (rect.left > 0) { //超出屏幕，左边对齐
                xOffset = -rect.left;                
            } else if (rect.right < imageWidth) {
                xOffset = imageWidth - rect.right;
            }
        }
        return xOffset;
    }

    protected final void flingHorizontal(float velocityX) {
        lastScrollX = 0;
        // Dividing by the fixed 200 ms duration of HorizontalFling makes the total travel equal
        // velocityX pixels.
        final float deltaVX = velocityX / 200;
        final long startTime = System.currentTimeMillis();
        handler.post(new HorizontalFling(this, startTime, deltaVX));
    }

    protected final void flingVertical(float velocityY, float vertOffset) {
        lastScrollY = 0;
        // vertOffset is used as the duration in milliseconds, so the total travel again equals
        // velocityY.
        final float dura = vertOffset;
        final float deltaVY = velocityY / dura;
        final long startTime = System.currentTimeMillis();
        handler.post(new VerticalFling(this, dura, startTime, deltaVY));
    }

    /**
     * Only scales and translations reach suppMatrix, so its X scale times the fit scale is the
     * bitmap-to-screen scale: a user scale of 2 with minZoom 0.5 gives 1.0.
     */
    public final float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X]*minZoom;
    }

    public final float getMinZoom() {
        return minZoom;
    }

    public final float getMaxZoom() {
        return maxZoom;
    }

    public final int getBitmapWidth() {
        return bitmapWidth;
    }

    public final int getBitmapHeight() {
        return bitmapHeight;
    }

    public final int getViewHeight() {
        return viewHeight;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // A first press of Back is only tracked and consumed here, so onKeyUp can decide what the
        // release does.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            event.startTracking();
            return handled;
        } 
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Releasing a tracked, uncanceled Back while zoomed in resets to the fit scale and
        // consumes the key; otherwise the key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled() && getScale() > this.minZoom){
            this.zoomTo(minZoom); 
            return true;
        } 
        handled = super.onKeyUp(keyCode, event);
        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        /**每次布局都重新设置viewWidth和viewHeight*/
        viewWidth = r - l;
        viewHeight = b - t;

        if (bitmap != null) {
            /**设置basematrix，基准矩阵*/
            Bitmap bitmap = this.bitmap;
            Matrix baseMatrix = this.baseMatrix;
            float viewW = this.getWidth();
            float viewH = this.getHeight();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Rebuilt from scratch on every layout; suppMatrix is kept, so a user zoom survives a
            // relayout.
            baseMatrix.reset();
            /**
             * 1. 初始化原图放大或者缩小的比例 : 计算出放缩的最大比例范围，宽和高都缩放，基于两个维度的确定最小比例
             * 2. 当前view的宽度 - 原图放大或缩小的宽度得出横向偏移量当前view的高度 - 原图放大和缩小的高度，得出纵向偏移量
             * 3. 用矩阵存储，set回ImageView*/
            float widthScale = viewW / width;
            float heightScale = viewH / height;
            // The smaller ratio makes the whole bitmap fit: a 960x640 bitmap in a 480x800 view
            // gives min(0.5, 1.25) = 0.5, a maxZoom of 4 and a translation of (0, 240) that
            // centers it.
            float scale = Math.min(widthScale, heightScale);

            this.minZoom = scale;
            this.maxZoom = this.maxZoomRatio*scale;

            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewW - width * scale) / 2F,
                    (viewH - height * scale) / 2F);

            this.setImageMatrix(getDisplayMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Kept for onLayout and the offset calculations; its size is cached for the getters.
        this.bitmap = bitmap;
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        Drawable d = this.getDrawable();
        if (d != null) {
            // Dithering is turned on for the drawable the superclass made from the bitmap.
            d.setDither(true);
        }
    }

}
