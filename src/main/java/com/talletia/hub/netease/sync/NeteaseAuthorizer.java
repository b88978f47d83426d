/*
 * Starts Netease Weibo authorization for an activity through ZteApp.mNeteaseWeibo. Each call
 * passes a new NeteaseAuthListener that reports the result as message 4, 5 or 6 to the same
 * handler.
 */
package com.talletia.hub.netease.sync;

import android.app.Activity;
import android.os.Handler;

import com.talletia.hub.application.ZteApp;

/**
 * 网易微博认证授权
 */
public final class NeteaseAuthorizer {
    private Activity activity;
    private Handler handler;
    
    /**
     * @param origin
     *            发起授权的 Activity
     * @param dest
     *            接收授权结果消息的 Handler
     */
    public NeteaseAuthorizer(final Activity origin, final Handler dest) {
        activity = origin;
        handler = dest;
    }
    
    /**
     * 发起网易微博授权，结果以消息形式发送给 Handler
     */
    public final void authorize() {
        ZteApp.mNeteaseWeibo.authorize(activity, handler, new NeteaseAuthListener(this, handler));
    }
}
