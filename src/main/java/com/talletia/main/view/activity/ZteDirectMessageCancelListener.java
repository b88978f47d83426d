/*
 * Cancel button of the send confirmation dialog; it reaches the activity through the send listener
 * that built it and only dismisses the dialog.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class ZteDirectMessageCancelListener implements View.OnClickListener {

    final ZteDirectMessageSendListener parent;
    
    ZteDirectMessageCancelListener(ZteDirectMessageSendListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        parent.activity.dialog.dismiss();
    }

}
