/*
 * Handles unbind and sync messages for SyncAvatarAccountOptionActivity. Code 3 cancels the running
 * sync task. Code 2 refreshes the option list and reports success. Code 1 reports failure and
 * closes the screen. Other codes are ignored.
 */
package com.talletia.hub.view.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talletia.hub.R;

final class SyncAvatarHandler extends Handler {
	final SyncAvatarAccountOptionActivity activity;
	
	SyncAvatarHandler(SyncAvatarAccountOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 3:
				if (activity.syncTask != null)
					activity.syncTask.cancel(true);
				break;
			case 2:
				activity.optionAdapter.notifyDataSetChanged();
				Toast.makeText(activity, R.string.contact_unbind_succeed, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(activity, R.string.contact_unbind_fail, Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
		}
	}
}
