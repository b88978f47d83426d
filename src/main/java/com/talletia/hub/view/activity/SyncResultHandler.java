/*
 * Turns load-progress messages into ZteMultiBindActivity's loaded flags, list contents and loading
 * UI. Messages are handled on the thread whose looper the handler was created on.
 */
package com.talletia.hub.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talletia.hub.R;

/**
 * Message codes: 0 local contacts loaded, 1 social friends loaded, 2 marks both lists loaded, 3
 * resets both lists after a friends fetch fails.
 */
final class SyncResultHandler extends Handler {
	final ZteMultiBindActivity activity;
	
	SyncResultHandler(ZteMultiBindActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case 0:
				this.activity.onLocalContactsLoaded();
				break;
			case 1:
				this.activity.onSocialContactsLoaded();
				break;
			case 2:
				this.activity.socialLoaded = true;
				this.activity.localLoaded = true;
				break;
			// A failed friends fetch clears both flags and both lists, and refreshes the adapters
			// so no stale contacts remain. It then hides the loading view and shows a short error
			// toast.
			case 3:
				this.activity.localLoaded = false;
				this.activity.socialLoaded = false;
				this.activity.localContacts.clear();
				this.activity.socialContacts.clear();
				this.activity.refreshAdapters();
				this.activity.loadingLayout.setVisibility(View.GONE);
				String error = activity.getString(R.string.getSocialFriendsError);
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
		}

		// Runs after every message, unknown codes included, so the loading state is recomputed
		// from the flags just set.
		this.activity.updateLoadingState();		
	}

}
