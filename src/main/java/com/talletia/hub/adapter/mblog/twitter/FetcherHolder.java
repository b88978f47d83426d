/*
 * Keeps a request handler that answers each request with the current Twitter access token.
 */
package com.talletia.hub.adapter.mblog.twitter;

import android.os.Bundle;

import com.talletia.hub.adapter.RequestHandler;

public final class FetcherHolder {
    private RequestHandler<Bundle> fetcher;

    public FetcherHolder() {
        fetcher = new TwitterTokenFetcher();
    }
}
