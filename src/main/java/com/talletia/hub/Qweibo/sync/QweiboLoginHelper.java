/*
 * Starts Qweibo authorization from the given activity and sends its outcome to the supplied
 * handler through a QweiboLoginListener.
 */
package com.talletia.hub.Qweibo.sync;

import android.app.Activity;
import android.os.Handler;

import com.talletia.hub.application.ZteApp;

public final class QweiboLoginHelper {
    private Handler handler;
    private Activity activity;

    public QweiboLoginHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public final void startLogin() {
        ZteApp.mQweibo.authorize(activity, 
        		new QweiboLoginListener(this, handler));
    }
}
