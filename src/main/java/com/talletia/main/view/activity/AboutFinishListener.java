/*
 * Click listener that closes the about screen it was built with by finishing that activity when
 * tapped.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class AboutFinishListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutFinishListener(AboutActivity aboutactivity) {
		activity = aboutactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();

	}
}
