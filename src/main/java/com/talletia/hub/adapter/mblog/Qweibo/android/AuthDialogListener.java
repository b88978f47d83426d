package com.talletia.hub.adapter.mblog.Qweibo.android;

import android.os.Bundle;

/**
 * Receives the outcome of a Tencent Weibo sign-in; onComplete's bundle carries "openid".
 */
public interface AuthDialogListener {

    void onComplete(Bundle values);

    void onCancel();

    void onError();
}
