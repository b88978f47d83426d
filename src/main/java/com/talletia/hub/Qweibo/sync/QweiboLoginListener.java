/*
 * Turns authorization dialog callbacks into messages on the handler passed in: what 2 with the
 * returned bundle on completion, 5 on cancel and 6 on error.
 */
package com.talletia.hub.Qweibo.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talletia.hub.adapter.mblog.Qweibo.android.AuthDialogListener;

final class QweiboLoginListener implements AuthDialogListener {

    private Handler handler;
    private Message message;
	final QweiboLoginHelper owner;

    public QweiboLoginListener(
    		QweiboLoginHelper qweiboLoginHelper, Handler handler) {
    	owner = qweiboLoginHelper;
        message = new Message();
        this.handler = handler;
    }

    @Override
    public final void onCancel() {
         // Each callback builds a fresh Message because a Message already sent to a handler
         // belongs to its queue and must not be sent again.
         message = new Message();
         message.what = 5;
         handler.sendMessage(message);
    }

    @Override
    public final void onComplete(Bundle values) {
        Log.v("LoginDialogListener", "onComplete");
        message = new Message();
        message.what = 2;
        message.setData(values);
        handler.sendMessage(message);
   }

    @Override
    public final void onError() {
        message = new Message();
        message.what = 6;
        handler.sendMessage(message);
    }
}
