/*
 * Closes the given auth activity when the attached view is clicked, using the reference stored at
 * construction.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class FinishClickListener
    implements android.view.View.OnClickListener {

    final BaseAuthActivity activity;

    FinishClickListener(BaseAuthActivity baseauthactivity) {
        activity = baseauthactivity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
