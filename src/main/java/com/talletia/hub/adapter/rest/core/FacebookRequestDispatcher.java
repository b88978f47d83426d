/*
 * Splits a parameter Bundle into its url and method entries and the remaining query parameters,
 * then hands all three to FacebookRequestHandler.
 */
package com.talletia.hub.adapter.rest.core;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.RequestHandler;

public final class FacebookRequestDispatcher {

    @SuppressWarnings("rawtypes")
    private RequestHandler<Bundle> handler = new FacebookRequestHandler();

    public final String sendRequest(final Bundle serverParams) throws AdapterException {
        String url = serverParams.getString("url");
        String action = serverParams.getString("method");
        // If either one is missing, the call fails with code -3.
        if (url == null || action == null) {
            throw new AdapterException((byte)0);
        }
        // These are removed from the caller's own Bundle, so only query parameters go on.
        serverParams.remove("url");
        serverParams.remove("method");
        return this.handler.execute(url, action, serverParams);
    }
}
