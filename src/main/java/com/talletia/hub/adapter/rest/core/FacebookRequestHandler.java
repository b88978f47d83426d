/*
 * Passes one request's URL, parameters and action to the application-wide mFacebook object and
 * returns its string result.
 */
package com.talletia.hub.adapter.rest.core;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.RequestHandler;
import com.talletia.hub.application.ZteApp;

@SuppressWarnings("rawtypes")
public final class FacebookRequestHandler implements RequestHandler {

    private static String graphRequest(final String url, final String action, final Bundle params) throws AdapterException {
        try {
            String result = ZteApp.mFacebook.a(url, params, action);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException(e, -1);
        }
    }

    @Override
    public final String execute(final String url, final String action, final Object params) throws AdapterException {
        return FacebookRequestHandler.graphRequest(url, action, (Bundle) params);
    }
}
