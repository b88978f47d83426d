/*
 * Handles messages for SelectSocialFriendsActivity. Only code 0 has an effect, showing the load
 * error; other codes are ignored.
 */
package com.talletia.hub.view.activity;

import android.os.Handler;
import android.os.Message;

final class SelectSocialFriendsHandler extends Handler {
	final SelectSocialFriendsActivity activity;

	SelectSocialFriendsHandler(SelectSocialFriendsActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				activity.showLoadError();
				break;
		}
	}
}
