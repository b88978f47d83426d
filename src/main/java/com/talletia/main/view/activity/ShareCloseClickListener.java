/*
 * Click handler that finishes the share activity without setting a result.
 */
package com.talletia.main.view.activity;

import android.view.View;

/** Simply closes the activity. */
final class ShareCloseClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareCloseClickListener(final ShareActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View view) {
            activity.finish();
	}
}
