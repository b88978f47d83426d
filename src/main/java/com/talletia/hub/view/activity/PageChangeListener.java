/*
 * Shows the start button and agreement panel of MainLauncherActivity only on the later pages of
 * its pager.
 */
package com.talletia.hub.view.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MainLauncherActivity activity;

	PageChangeListener(MainLauncherActivity activity) {
		this.activity = activity;
	}

	public final void onPageScrollStateChanged(int state) {}

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	public final void onPageSelected(int position) {
		// Pages 0 and 1 hide both views; selecting page 2 or any later page shows them, so
		// scrolling back to page 1 hides them again.
		if (position < 2) {
			activity.startButton.setVisibility(View.GONE);
			activity.agreementLayout.setVisibility(View.GONE);
		} else {
			activity.startButton.setVisibility(View.VISIBLE);
			activity.agreementLayout.setVisibility(View.VISIBLE);
		}
	}

}
