/*
 * Finishes the main activity when its bound view is clicked. The listener holds only the activity
 * reference it was built with.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class MainFinishClickListener implements OnClickListener {
    final MainFragmentActivity activity;

    MainFinishClickListener(MainFragmentActivity mainfragmentactivity) {
        activity = mainfragmentactivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
