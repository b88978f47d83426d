/*
 * Handles the send button: empty input does nothing; otherwise it builds a two-button notice
 * dialog whose confirm button sends and whose cancel button closes it.
 */
package com.talletia.main.view.activity;

import android.view.View;

import com.talletia.hub.R;
import com.talletia.hub.util.MiscUtils;

final class ZteDirectMessageSendListener implements View.OnClickListener {
    final ZteDirectMessageActivity activity;

    ZteDirectMessageSendListener(ZteDirectMessageActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
        int textNum = activity.messageInput.getText().length();
        if (textNum == 0) {
            return;
        }
        // Both buttons hold this listener to reach the activity and its dialog field, which is set
        // here before show so that either button can dismiss it.
        ZteDirectMessageConfirmListener confirm = new ZteDirectMessageConfirmListener(this);
        ZteDirectMessageCancelListener cancel = new ZteDirectMessageCancelListener(this);
        activity.dialog = MiscUtils.createTwoButtonDialog(
                activity, activity.getString(R.string.dialog_notice_title),
                activity.getString(R.string.dialog_notice_message),
                confirm, cancel, null);
        activity.dialog.show();
	}

}
