package com.talletia.main.view.component.albums;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, once expand is called, measures itself tall enough to show every row and doesn't
 * scroll.
 */
public class ExpandableGridView extends GridView {
	
	private boolean expanded = false;

	public ExpandableGridView(Context context) {
		super(context);
	}

	public ExpandableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * There is no collapse; the grid stays expanded until the view is recreated.
	 */
	public final void expand() {
		expanded = true;
	}
	
    /**
     * This method is to calculate and expand view height
     */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Set custom height on expansion otherwise using default.
		super.onMeasure(widthMeasureSpec, expanded ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}
}
