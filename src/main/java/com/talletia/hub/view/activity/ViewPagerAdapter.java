/*
 * Serves a fixed list of prepared views as the pages of the launcher's ViewPager.
 */
package com.talletia.hub.view.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class ViewPagerAdapter extends PagerAdapter {
	final MainLauncherActivity activity;
	List<View> views;

	public ViewPagerAdapter(MainLauncherActivity activity, List<View> views) {
		this.activity = activity;
		this.views = views;
	}

	/**
	 * Removes the page's view again when the pager discards it. A view must not be added twice, so
	 * this pairs with instantiateItem.
	 */
	public final void destroyItem(View v, int position, Object object) {
		((ViewPager) v).removeView(views.get(position));
	}

	public final int getCount() {
		return views.size();
	}

	/**
	 * Uses the default PagerAdapter result, POSITION_UNCHANGED, so pages keep their place even
	 * after a notify.
	 */
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public final Object instantiateItem(View v, int position) {
		((ViewPager) v).addView(views.get(position));
		return views.get(position);
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
