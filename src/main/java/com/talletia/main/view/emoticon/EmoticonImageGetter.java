/*
 * Turns the src of each img tag that Html.fromHtml meets into a drawable: the src holds a drawable
 * resource id as decimal text, and the image is sized to the formatter's emoticon text size.
 */
package com.talletia.main.view.emoticon;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class EmoticonImageGetter implements Html.ImageGetter {
    final EmoticonTextFormatter outer;
    
    EmoticonImageGetter(EmoticonTextFormatter emoticonTextFormatter) {
        this.outer = emoticonTextFormatter;
    }
    
    @Override // android.text.Html.ImageGetter
    public final Drawable getDrawable(String str) {
        // A src that is not a decimal integer throws NumberFormatException; both sets write the id
        // as a plain integer.
        int parseInt = Integer.parseInt(str);
        Drawable drawable = this.outer.context.getResources().getDrawable(parseInt);
        // A drawable's bounds start empty, so without this the image would not show; a square of
        // textSize pixels keeps it as tall as the text.
        drawable.setBounds(0, 0, this.outer.textSize, this.outer.textSize);
        return drawable;
    }
}
