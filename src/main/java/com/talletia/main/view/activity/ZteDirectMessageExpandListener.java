/*
 * Click handler for the load-more control: it shows the loading layout, hides the clicked view so
 * it cannot be tapped again, then asks the activity to load messages.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class ZteDirectMessageExpandListener implements View.OnClickListener {
    final ZteDirectMessageActivity activity;

    /**
     * Creates the listener.
     * 
     * @param activity
     *            the activity
     */
    ZteDirectMessageExpandListener(ZteDirectMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.loadingLayout.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        activity.loadMessages();
    }

}
