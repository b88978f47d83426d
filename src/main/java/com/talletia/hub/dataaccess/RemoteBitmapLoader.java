/*
 * Downloads an image from a URL and decodes it scaled down by a power of two until its width fits
 * the default display's width. The URL is fetched twice: once to read only the dimensions, then
 * again to decode with the chosen sample size. Any exception makes the method return null.
 */
package com.talletia.hub.dataaccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.WindowManager;

import com.talletia.hub.application.ZteApp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class RemoteBitmapLoader {

    public static Bitmap loadBitmap(String url) {

        // The screen size is read through the application instance's context, not one passed in by
        // the caller.
        Context mContext = ZteApp.getInstance().getApplicationContext();
        Rect defaultScreenFrame = new Rect();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRectSize(defaultScreenFrame);

        InputStream inputStream = null;
        Bitmap bmp = null;
        try {
            inputStream = new URL(url).openConnection().getInputStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            // 按屏幕宽度计算2的幂次缩放比例
            int scaleToUse = 1;
            boolean scaleFinished = false;
            while (!scaleFinished) {
                // This uses integer division. For example, a width of 2000 on a 720-pixel screen:
                // 2000 > 720 gives 2, 1000 > 720 gives 4, and 500 stops the loop, so the sample
                // size is 4. If the bounds could not be read, the width is negative and the scale
                // stays 1.
                if (options.outWidth / scaleToUse > defaultScreenFrame.width()) {
                    scaleToUse *= 2;
                } else {
                    scaleFinished = true;
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = scaleToUse;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // The first stream is closed before the second one is opened; the second is closed in
            // finally.
            inputStream.close();
            inputStream = new URL(url).openConnection().getInputStream();
            // When decoding fails this returns null, which is passed on to the caller unchanged.
            bmp = BitmapFactory.decodeStream(inputStream, null, options);            
            
        } catch (Exception exception) {           
            exception.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {                   
                    e.printStackTrace();
                }
            }
        }        
              
       
        return bmp;
    }
}
