/*
 * Main-thread handler that appends loaded messages to the chat list.
 */
package com.talletia.main.view.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class ZteDirectMessageHandler extends Handler {
    final ZteDirectMessageActivity activity;
    
    /**
     * Creates a handler.
     * 
     * @param activity
     *            the activity
     */
    ZteDirectMessageHandler(ZteDirectMessageActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // Message code 1 must carry a List in obj; its items are appended to the activity's
        // messages and the adapter is notified so the list redraws. Other codes are ignored.
        case 1:
            @SuppressWarnings("rawtypes")
            List statusMessages = (List) msg.obj;
            activity.messages.addAll(statusMessages);
            activity.chatAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
}
