package com.talletia.hub.adapter.mblog.oauth.core;

import android.os.Bundle;

/**
 * Receives the outcome of a Netease sign-in.
 */
public interface DialogListener {

    /**
     * Called with no detail: the cause of the failure is not passed on.
     */
    void onComplete(Bundle values);

    void onCancel();

    void onError();
}
