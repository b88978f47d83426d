/*
 * Confirm button of the send confirmation dialog: it sends the message through the activity,
 * reached via the send listener, and then dismisses the dialog.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class ZteDirectMessageConfirmListener implements View.OnClickListener {

    final ZteDirectMessageSendListener parent;

    ZteDirectMessageConfirmListener(ZteDirectMessageSendListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        parent.activity.sendMessage();
        parent.activity.dialog.dismiss();
    }

}
