package com.talletia.main.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures itself tall enough to show every row, so it can sit inside a scrolling
 * view without scrolling itself.
 */
public class ExtendListView extends ListView {

	public ExtendListView(Context context) {
		super(context);
	}

	public ExtendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets ListView measure every row. The size is shifted by 2
		// because a MeasureSpec keeps its mode in the top two bits, and MAX_VALUE >> 2 is the
		// largest size that fits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
