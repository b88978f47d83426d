package com.talletia.hub.util;

import android.net.Uri;

// Encapsulation of all characteristics of an hub image
public final class ImageSpec {
    /**
     * Pixel margins around the text; marginLeft plus marginRight reduces the 480px wrap width.
     */
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int bottomPadding;

    public String text;

    // background image (imageUri / imageResId) and footer image (footerUri / footerResId)
    public Uri imageUri;
    public Uri footerUri;

    /**
     * Values of 0 or below mean unset, and the matching Uri is used instead.
     */
    public int imageResId;
    public int footerResId;
}
