package com.talletia.hub.twitter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Activity to start messaging chat window on Twitter
 *
 */
public class StartTwitterMessagingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = new Intent();
		// No package is set, so any app that handles this URI may open it; with no handler,
		// startActivity throws.
		intent.setData(Uri.parse("twitter://messages"));
		startActivity(intent);
		// Finishes at once; this activity only forwards to the messaging screen.
		finish();
	}

}
