/*
 * Turns the outcome of a Netease authorization dialog into Handler messages: 4 on success with the
 * returned Bundle as data, 5 on cancel, and 6 on error. Each callback builds a new Message before
 * sending, because a Message that has already been sent cannot be sent again.
 */
package com.talletia.hub.netease.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talletia.hub.adapter.mblog.oauth.core.DialogListener;

/**
 * 把授权结果转为消息发送给 Handler
 */
final class NeteaseAuthListener implements DialogListener {
    final NeteaseAuthorizer authorizer;
    private Message message;
    private Handler handler;
    
    /**
     * 构造方法
     * @param authorizer
     *            authorizer
     * @param handler
     *            handler,处理消息交互
     */
    public NeteaseAuthListener(final NeteaseAuthorizer authorizer, final Handler handler) {
        this.authorizer = authorizer;
        message = new Message();
        this.handler = handler;
    }
    
    @Override
    public final void onCancel() {
        message = new Message();
        message.what = 5;
        handler.sendMessage(message);
    }
    
    /**
     * 授权成功，把返回的数据随消息发送
     */
    @Override
    public final void onComplete(final Bundle values) {
        Log.v("LoginDialogListener", "onComplete");
        message = new Message();
        message.what = 4;
        // The result Bundle from authorization travels as the message data, so the receiver reads
        // it with getData.
        message.setData(values);
        handler.sendMessage(message);
    }
    
    /**
     * 授权失败
     */
    @Override
    public final void onError() {
        message = new Message();
        message.what = 6;
        handler.sendMessage(message);
    }
}
