package com.talletia.hub.adapter.mblog.Qweibo.android.sso;

/**
 * Receives the outcome of a Tencent Weibo single sign-on.
 */
public interface SsoAuthListener {

    void onAuthPassed(SsoToken token);

    void onAuthFailed();

    void onSsoUnavailable();

    void onSsoUnsupported();
}
