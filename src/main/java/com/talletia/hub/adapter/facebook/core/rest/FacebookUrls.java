package com.talletia.hub.adapter.facebook.core.rest;

/**
 * Where the Facebook Graph API lives. The base URL ends with a slash, so a graph path such as
 * "<id>/picture" is appended directly. It is read once from the system property
 * "talletia.facebook.url", so tests can point it at a local server.
 */
public final class FacebookUrls {

    public static final String baseUrl = System.getProperty("talletia.facebook.url",
            "https://graph.facebook.com/");

    private FacebookUrls() {
    }
}
