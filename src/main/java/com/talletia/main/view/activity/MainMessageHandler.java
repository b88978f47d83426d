/*
 * Handles messages for the main activity. Code 1 refreshes the tab bar's unread marker from
 * RemindUnreadReceiver's unread flag; every other code is ignored.
 */
package com.talletia.main.view.activity;

import android.os.Handler;
import android.os.Message;

import com.talletia.main.receiver.RemindUnreadReceiver;

/**
 * 主界面消息处理
 */
final class MainMessageHandler extends Handler {
    final MainFragmentActivity activity;

    MainMessageHandler(MainFragmentActivity mainfragmentactivity) {
        activity = mainfragmentactivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1: // 更新未读提示
            // The flag is read when the message is handled, not when it was sent, so queued code-1
            // messages all show the current state.
            activity.tabManager
                    .setMessageUnreadVisible(Boolean.valueOf(RemindUnreadReceiver
                            .hasUnread()));
            break;
        default:
        }
    }
}
