/*
 * Answers every request with the access token string of the application's shared Twitter client,
 * ignoring method, address and arguments. Any exception while reading the token is printed and
 * rethrown as an AdapterException with error code -1.
 */
package com.talletia.hub.adapter.mblog.twitter;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.RequestHandler;
import com.talletia.hub.application.ZteApp;

public final class TwitterTokenFetcher implements RequestHandler {
    private static String fetchToken() throws AdapterException {
        try {
            return ZteApp.mTwitter.getAccessToken().getToken();
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException(e, -1);
        }
    }

    @Override
    public String execute(String method, String address, Object args) throws AdapterException {
        return fetchToken();
    }
}
