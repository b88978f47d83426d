package com.talletia.hub.adapter.mblog.twitter.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talletia.hub.adapter.mblog.oauth.core.OAuthHttp;
import com.talletia.hub.application.ZteApp;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The Twitter session: the signed-in user's access token and the twitter4j client that uses it.
 */
public class TwitterClient {
    /**
     * Twitter's host; the REST API is under "1.1/" and the OAuth endpoints under "oauth/". Read at
     * each use.
     */
    private static String baseUrl() {
        return System.getProperty("talletia.twitter.url", "https://api.twitter.com/");
    }

    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    public String screenName;

    private AccessToken accessToken;
    private Twitter twitter;

    /**
     * The client for the current token; it is built again after the token changes.
     */
    public final synchronized Twitter getTwitter() {
        // Built once under the lock. setCredentials clears it, so the next call uses the new token
        // and re-reads the base URL.
        if (twitter == null) {
            String base = baseUrl();
            // The raw JSON is kept so that TwitterMblogAdapter can read "following" from it.
            ConfigurationBuilder builder = new ConfigurationBuilder().setJSONStoreEnabled(true)
                    .setOAuthConsumerKey(CONSUMER_KEY)
                    .setOAuthConsumerSecret(CONSUMER_SECRET)
                    .setRestBaseURL(base + "1.1/")
                    .setOAuthRequestTokenURL(base + "oauth/request_token")
                    .setOAuthAuthorizationURL(base + "oauth/authorize")
                    .setOAuthAccessTokenURL(base + "oauth/access_token")
                    .setOAuthAuthenticationURL(base + "oauth/authenticate");
            // Without a token the client carries only the consumer key and secret.
            if (accessToken != null) {
                builder.setOAuthAccessToken(accessToken.getToken())
                        .setOAuthAccessTokenSecret(accessToken.getTokenSecret());
            }
            twitter = new TwitterFactory(builder.build()).getInstance();
        }
        return twitter;
    }

    /**
     * Null when signed out, or when setCredentials got an empty token.
     */
    public final AccessToken getAccessToken() {
        return accessToken;
    }

    public final synchronized void setCredentials(String token, String secret) {
        // An empty token means signed out, whatever the secret is.
        accessToken = TextUtils.isEmpty(token) ? null : new AccessToken(token, secret);
        // Dropping the cached client keeps it from signing with the old token.
        twitter = null;
        // The sync state gets the same token, or null when signed out.
        ZteApp.twitterSyncParamsManager.setToken(accessToken != null ? token : null);
    }

    /**
     * Asks the sign-in token endpoint for a token; on success the credentials and screen name are
     * set before the listener hears of it.
     */
    public final void authorize(Activity activity, final TwitterAuthListener listener) {
        OAuthHttp.fetchToken(baseUrl() + "oauth/token", null, new OAuthHttp.TokenCallback() {
            @Override
            public void onToken(Bundle values) {
                // The error is checked first, so a reply with both an error and a token reports
                // the error.
                if (values.containsKey("error")) {
                    listener.onTwitterError(new TwitterApiError(values.getString("error")));
                    return;
                }
                String token = values.getString("access_token");
                if (TextUtils.isEmpty(token)) {
                    listener.onError(new TwitterAuthError("no access token", null));
                    return;
                }
                // Credentials and screen name are set before onComplete, so the listener already
                // gets a signed client from getTwitter().
                setCredentials(token, values.getString("access_token_secret"));
                screenName = values.getString("screen_name");
                listener.onComplete(values);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onError(new TwitterAuthError(e.getMessage(), e));
            }
        });
    }
}
