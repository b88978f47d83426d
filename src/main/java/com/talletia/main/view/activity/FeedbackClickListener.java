/*
 * Starts the feedback flow on click by building a FeedbackManager around the fragment's host
 * activity.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.talletia.feedback.FeedbackManager;

final class FeedbackClickListener implements OnClickListener {
    final SettingsFragment owner;
    
    FeedbackClickListener(SettingsFragment f) {
        owner = f;
    }
    
    @Override
    public final void onClick(View v) {
        // A new manager is made on every click; none is kept between clicks.
        FeedbackManager feedbackManager = new FeedbackManager(owner.getHostActivity());
        feedbackManager.startFeedback();
    }

}
