/*
 * Handles SingleBindActivity's messages on the UI thread.
 */
package com.talletia.hub.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talletia.hub.R;

final class SingleBindHandler extends Handler {
	final SingleBindActivity activity;

	SingleBindHandler(SingleBindActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// Codes 1, 2 and 3, and any unknown code, fall through to the shared tail: it hides
			// the loading panel and filters with an empty key.
			case 1:
				SingleBindActivity.applyLoadedFriends(activity);
				break;
			case 2:
				if (activity.loadTask != null) activity.loadTask.cancel(true);
				if (activity.bindTask != null) activity.bindTask.cancel(true);
				break;
			case 3:
				Toast.makeText(activity,
					activity.getString(R.string.getSocialFriendsError),
					Toast.LENGTH_SHORT).show();
				break;
			// Code 4, sent on a successful bind, returns early so the activity is not touched
			// after it begins finishing.
			case 4:
				// Message 4 follows a successful bind. It reports the bind and closes, then asks
				// for a sync.
				SingleBindActivity.showBindSucceedAndFinish(activity);
				SingleBindActivity.requestAccountSync(activity);
				return;
			case 5:
				Toast.makeText(activity, R.string.contact_bind_fail, Toast.LENGTH_SHORT).show();
				activity.finish();
				return;
		}
		// Reached only by codes that leave the screen open.
		activity.loadingLayout.setVisibility(View.GONE);
		activity.adapter.getLoader().filter("");
	}
}
