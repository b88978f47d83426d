package com.talletia.hub.adapter.mblog.twitter.auth;

import android.os.Bundle;

/**
 * Receives the outcome of a Twitter sign-in; onComplete's bundle carries "screen_name".
 */
public interface TwitterAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onError(TwitterAuthError error);

    /**
     * Called instead of onError when the token reply has an "error" key.
     */
    void onTwitterError(TwitterApiError error);
}
