package com.talletia.main.view.component.search;

/**
 * Handler factory for creating new status handlers and release them.
 *
 */
public final class StatusHandlerFactory {

    private static QweiboSearchHandler qweiboHandler;
    private static TwitterSearchHandler twitterHandler;
    private static SinaSearchHandler sinaHandler;
    private static FacebookSearchHandler facebookHandler;

    /**
     * Gets a handler of the specified account.
     * @param account could be qweibo, twitter, sina and facebook.
     * @return a handler for the specified account, created on first use.
     * @throws Exception if there is no such account type.
     */
    public static SearchResultHandler getHandler(final String account)
            throws Exception {
        // Set on every accepted branch; the else branch throws, so a null is never returned.
        SearchResultHandler result = null;
        // Account names are matched exactly and case-sensitively; a null account falls through to
        // the exception.
        if ("qweibo".equals(account)) {
            // Each handler is created lazily and then reused, so every caller shares one instance
            // per account until releaseHandlers clears it.
            if (qweiboHandler == null) {
                result = qweiboHandler = new QweiboSearchHandler();
            } else {
                result = qweiboHandler;
            }
        } else if ("twitter".equals(account)) {
            if (twitterHandler == null) {
                result = twitterHandler = new TwitterSearchHandler();
            } else {
                result = twitterHandler;
            }
        } else if ("sina".equals(account)) {
            if (sinaHandler == null) {
                result = sinaHandler = new SinaSearchHandler();
            } else {
                result = sinaHandler;
            }
        } else if ("facebook".equals(account)) {
            if (facebookHandler == null) {
                result = facebookHandler = new FacebookSearchHandler();
            } else {
                result = facebookHandler;
            }
        } else {
            throw new Exception("create update status handler error: "
                    + "no such account!");
        }
        return result;
    }

    /**
     * Releases all created handlers.
     */
    public static void releaseHandlers() {
        // After each release the field is nulled, so the next getHandler call for that account
        // builds a fresh handler.
        if (twitterHandler != null) {
            twitterHandler.release();
            twitterHandler = null;
        }

        if (qweiboHandler != null) {
            qweiboHandler.release();
            qweiboHandler = null;
        }

        if (sinaHandler != null) {
            sinaHandler.release();
            sinaHandler = null;
        }

        // The facebook handler is only dropped, with no release call, unlike the other three.
        if (facebookHandler != null) {
            facebookHandler = null;
        }
    }
}
