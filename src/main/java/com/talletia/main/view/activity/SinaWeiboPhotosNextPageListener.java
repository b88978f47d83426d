package com.talletia.main.view.activity;

import android.view.View;

/** Loads a next page. */
final class SinaWeiboPhotosNextPageListener implements View.OnClickListener {
    final SinaWeiboPhotosActivity activity;

    /**
     * Create the listener.
     * 
     * @param activity
     *            the owner of listener
     */
    SinaWeiboPhotosNextPageListener(SinaWeiboPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        // The page number is increased before loading, so the request asks for the next page.
        activity.page++;
        activity.moreText.setVisibility(View.GONE);
        activity.footerLoading.setVisibility(View.VISIBLE);
        activity.loadPhotos(false);
	}

}
