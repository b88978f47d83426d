/*
 * Renders an ImageSpec into a 480-pixel-wide ARGB_8888 bitmap in fixed layers: a white fill, the
 * background image, the wrapped text, an optional caller bitmap centred below the text, and the
 * footer image pinned to the bottom right. Both public entry points size the canvas before drawing
 * anything. They take the text layout height and add the footer height, which addFooterHeight
 * reads by decoding bounds only. They then call the same draw helpers in the same order, so each
 * layer paints over the ones before it. One TextPaint both measures and draws the text, so its
 * size decides the height. Without a Context, no background or footer is loaded.
 */
package com.talletia.hub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.FileNotFoundException;
import java.io.InputStream;

// Composes a 480px wide image from the text of an ImageSpec, its background
// image and its footer image, optionally with an extra bitmap below the text
public final class ImageComposer {
    /**
     * Adds the footer's height plus imageMarginTop to the running height, decoding bounds only so
     * no pixels are allocated. A resource id above zero takes priority over the URI. A footer 480
     * or more pixels wide adds nothing. Example: a running height of 150, a 200x60 footer and a
     * margin of 15 give 225.
     */
    private static int addFooterHeight(Context context, ImageSpec spec,
            int imageComposedHeight, int imageMarginTop) {
        BitmapFactory.Options footerOptions = new BitmapFactory.Options();
        footerOptions.inJustDecodeBounds = true;

        if (spec.footerResId > 0) {
            BitmapFactory.decodeResource(context.getResources(), spec.footerResId,
                    footerOptions);
            if (footerOptions.outWidth < 480) {
                imageComposedHeight =
                        imageComposedHeight + imageMarginTop + footerOptions.outHeight;
            }
        }

        else if (spec.footerUri != null) {
            try {
                InputStream footerInputStream =
                        context.getContentResolver().openInputStream(spec.footerUri);
                BitmapFactory.decodeStream(footerInputStream, null, footerOptions);
                footerInputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }

            if (footerOptions.outWidth < 480) {
                imageComposedHeight =
                        imageComposedHeight + imageMarginTop + footerOptions.outHeight;
            }
        }
        return imageComposedHeight;
    }

    /**
     * Wraps the text at 480 minus the side margins, so margins of 20 and 20 give a 440-pixel wrap
     * width. The bitmap height is marginTop plus the layout height plus bottomPadding, plus the
     * footer when one is set and a Context is given. With marginTop 30, a 100-pixel layout,
     * bottomPadding 20 and a 200x60 footer, the result is 480x210. A null spec yields null.
     */
    public static Bitmap createTextImage(Context context, ImageSpec spec) {
        if (spec == null) {
            return null;
        }

        final int width = 480;
        final int margin = spec.marginLeft + spec.marginRight;
        final int composedWidth = width - margin;

        TextPaint paint = createTextPaint();

        // Uses a spacing multiplier of 1, no extra spacing and no font padding, so getHeight is
        // just the sum of the line heights that sizes the canvas.
        StaticLayout layout = new StaticLayout(spec.text, paint, composedWidth,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        final int composedHeight = spec.marginTop + layout.getHeight() + spec.bottomPadding;
        // A zero gap means the footer adds only its own height and sits flush with the bottom
        // edge.
        final int imageMarginTop = 0;
        int imageComposedHeight = composedHeight;

        if (context != null && (spec.footerResId > 0 || spec.footerUri != null)) {
            imageComposedHeight =
                    addFooterHeight(context, spec, imageComposedHeight,
                            imageMarginTop);
        }

        final int height = imageComposedHeight;

        // ARGB_8888 per pixel is 4 bytes, this bitmap would take up
        // width * height * 4;
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Density 1 is set here and on each decoded bitmap so the densities match, and the canvas
        // then draws bitmaps at their pixel size without density scaling.
        image.setDensity(1);

        Canvas canvas = new Canvas(image);
        // The white fill shows wherever a background smaller than the canvas leaves space, because
        // such a background is centred but not stretched.
        canvas.drawColor(Color.WHITE);

        // The background must come first so that the text and footer paint over it.
        drawBackgroundImage(context, spec, paint, height, canvas);
        drawText(spec, layout, canvas);
        drawFooterImage(context, spec, paint, height, canvas, imageMarginTop);

        return image;
    }

    /**
     * Works like createTextImage, but places the caller's bitmap 15 pixels below the text and
     * reserves 15 more pixels under the footer. An image wider than 480 is scaled down to 480 with
     * its ratio kept; a narrower one keeps its size and is centred. Example: 960x640 becomes
     * 480x320 at left 0, while 300x200 stays 300x200 at left 90.
     */
    public static Bitmap createComposedImage(Context context, ImageSpec spec, Bitmap image) {
        if (spec == null) {
            return null;
        }

        final int width = 480;
        final int margin = spec.marginLeft + spec.marginRight;
        final int composedWidth = width - margin;

        TextPaint paint = createTextPaint();

        StaticLayout layout = new StaticLayout(spec.text, paint, composedWidth,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        final int textGap = 15;
        int composedHeight = spec.marginTop + layout.getHeight() + spec.bottomPadding;
        int imageComposedHeight = composedHeight;

        int imageMarginLeft = 0;
        // The top of the placed image is the text bottom plus the 15-pixel gap; bottomPadding is
        // not part of this offset.
        final int imageMarginTop = spec.marginTop + layout.getHeight() + textGap;
        int imageWidth = 0;
        int imageHeight = 0;
        // Without a Context, neither the image nor the footer adds height and the image size stays
        // 0x0, so the canvas covers only the text area.
        if (context != null) {
            if (image != null) {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                if (image.getWidth() > width) {
                    float ratio = (float) image.getHeight() / (float) image.getWidth();
                    imageWidth = width;
                    // The cast truncates. A 1000x333 image gives a ratio of 0.333 and a height of
                    // 159, not 160.
                    imageHeight = (int) (ratio * width);
                }
                imageMarginLeft = (width - imageWidth) / 2;
                imageComposedHeight += textGap + imageHeight;
            }

            if (spec.footerResId > 0 || spec.footerUri != null) {
                imageComposedHeight =
                        addFooterHeight(context, spec, imageComposedHeight, textGap);
            }

        }
        // Rounds an odd height up to the next even number, so 401 becomes 402.
        final int height = imageComposedHeight % 2 == 0 ? imageComposedHeight
                : imageComposedHeight + 1;

        // ARGB_8888 per pixel is 4 bytes, this bitmap would take up
        // width * height * 4;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(1);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        drawBackgroundImage(context, spec, paint, height, canvas);
        drawText(spec, layout, canvas);

        if (image != null) {
            canvas.save();

            // The translation places the destination rect at the computed offset, and the whole
            // source is scaled into imageWidth x imageHeight. save and restore keep this shift
            // away from the footer drawing.
            canvas.translate(imageMarginLeft, imageMarginTop);

            Rect srcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
            Rect dstRect = new Rect(0, 0, imageWidth, imageHeight);
            canvas.drawBitmap(image, srcRect, dstRect, paint);

            canvas.restore();
        }

        // Passes the same 15-pixel gap that addFooterHeight reserved, so the footer ends 15 pixels
        // above the bottom edge.
        drawFooterImage(context, spec, paint, height, canvas, textGap);

        return bitmap;
    }

    /**
     * The 28-pixel text size sets the layout's line heights and so the canvas height. The same
     * paint is reused for the bitmap draws.
     */
    private static TextPaint createTextPaint() {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(28);
        paint.setColor(Color.BLACK);
        return paint;
    }

    /**
     * Loads the spec's background, trying the resource id first and then the URI. A nine-patch is
     * stretched over the whole 480 x height canvas. Any other bitmap that is larger than the
     * canvas in either direction is scaled down to fit with its ratio kept, while a smaller one
     * keeps its size; both are centred. The bitmap is decoded here for this one draw and recycled
     * afterwards.
     */
    private static void drawBackgroundImage(Context context, ImageSpec spec, TextPaint paint,
            int height, Canvas canvas) {
        if (context != null) {
            Bitmap backgroundPic = loadImage(context, spec, null);
            if (backgroundPic != null) {
                backgroundPic.setDensity(1);

                if (NinePatch.isNinePatchChunk(backgroundPic.getNinePatchChunk())) {
                    byte[] ninePatchChunk = backgroundPic.getNinePatchChunk();

                    NinePatch patch = new NinePatch(backgroundPic, ninePatchChunk, null);
                    patch.draw(canvas, new Rect(0, 0, 480, height));
                } else {
                    int bitmapWidth = backgroundPic.getWidth();
                    int bitmapHeight = backgroundPic.getHeight();

                    Rect srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

                    if (bitmapWidth > 480 || bitmapHeight > height) {
                        // Compares cross-multiplied ratios to find the limiting side without
                        // division. Example: 960x300 drawn into 480x400 gives 384000 > 144000, so
                        // width limits and the bitmap becomes 480x150, drawn from top 125 to
                        // bottom 275.
                        if (bitmapWidth * height > bitmapHeight * 480) {
                            bitmapHeight = bitmapHeight * 480 / bitmapWidth;
                            bitmapWidth = 480;
                        } else {
                            bitmapWidth = bitmapWidth * height / bitmapHeight;
                            bitmapHeight = height;
                        }
                    }
                    // These four values are the edges of the destination rect that centres the
                    // bitmap; for example, a 300-wide bitmap spans 90 to 390.
                    int srcLeft = (480 - bitmapWidth) / 2;
                    int srcTop = (height - bitmapHeight) / 2;
                    int srcRight = (480 + bitmapWidth) / 2;
                    int srcBottom = (height + bitmapHeight) / 2;
                    Rect dstRect = new Rect(srcLeft, srcTop, srcRight, srcBottom);
                    canvas.drawBitmap(backgroundPic, srcRect, dstRect, paint);
                }
                // recycle the background picture which has been drawn
                if (!backgroundPic.isRecycled()) {
                    backgroundPic.recycle();
                }
            }
        }
    }

    /**
     * Decodes the footer with sample size 1 and inScaled off, so it is drawn at its decoded pixel
     * size. Its bottom-right corner is placed bottomMargin pixels above the canvas's bottom-right
     * corner. Example: a 200x60 footer on a 210-high canvas with margin 0 is drawn at (280, 150).
     * The footer is recycled once drawn.
     */
    private static void drawFooterImage(Context context, ImageSpec spec, TextPaint paint,
            int height, Canvas canvas, int bottomMargin) {
        if (context != null) {
            Bitmap footer = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = 1;
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            options.inScaled = false;

            if (spec.footerResId > 0) {
                footer = BitmapFactory.decodeResource(context.getResources(), spec.footerResId,
                        options);
            } else if (spec.footerUri != null) {
                try {
                    InputStream in = context.getContentResolver().openInputStream(spec.footerUri);
                    footer = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            if (footer != null) {
                footer.setDensity(1);
                canvas.save();
                canvas.translate(480 - footer.getWidth(),
                        height - footer.getHeight() - bottomMargin);
                canvas.drawBitmap(footer, 0, 0, paint);
                canvas.restore();
                if (footer != null && !footer.isRecycled()) {
                    footer.recycle();
                }
            }
        }
    }

    /**
     * Shifts the canvas by the left and top margins because the layout draws from its own origin.
     * restore undoes the shift for the layers drawn after it.
     */
    private static void drawText(ImageSpec spec, StaticLayout layout, Canvas canvas) {
        canvas.save();
        canvas.translate(spec.marginLeft, spec.marginTop);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns the passed-in bitmap unchanged when there is no resource id above zero and no URI,
     * or when the URI cannot be opened. Decoding uses default options, so a resource may be
     * density-scaled.
     */
    private static Bitmap loadImage(Context context, ImageSpec spec, Bitmap background) {
        if (spec.imageResId > 0) {
            background = BitmapFactory.decodeResource(context.getResources(), spec.imageResId);
        } else if (spec.imageUri != null) {
            try {
                InputStream in = context.getContentResolver().openInputStream(spec.imageUri);
                background = BitmapFactory.decodeStream(in);
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
        }
        return background;
    }

}
