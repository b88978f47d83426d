/*
 * A Gallery whose onFling returns false without calling super, so a swipe never scrolls with
 * momentum while taps and drags keep the Gallery's own behaviour.
 */
package com.talletia.main.view.component.albums;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
    	
    	// Ignore fling
        return false;
    }

}
