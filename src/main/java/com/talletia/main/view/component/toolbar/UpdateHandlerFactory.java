package com.talletia.main.view.component.toolbar;

/**
 * Factory of {@link UpdateHandler}. Ensures every account type there is a unique 
 * update handler.
 * 
 */
public final class UpdateHandlerFactory {
	private static UpdateHandler sinaHandler;
	private static UpdateHandler qweiboHandler;
	private static UpdateHandler twitterHandler;
	private static UpdateHandler facebookHandler;

	/**
	 * Returns the update handler of an account type, creating it on first use.
	 * It is not thread safe.
	 * 
	 * @param accountType The account type to create.
	 * @throws Exception Thrown if no such account type.
	 */
	public static UpdateHandler createHandler(String accountType)
			throws Exception {
		// Matching is exact and case-sensitive; null or any other string reaches the exception
		// branch.
		UpdateHandler handler;
		if ("sina".equals(accountType)) {
			handler = (sinaHandler == null) ? new SinaStatusActions()
					: sinaHandler;
			sinaHandler = handler;
		} else if ("qweibo".equals(accountType)) {
			handler = (qweiboHandler == null) ? new QweiboUpdateHandler()
					: qweiboHandler;
			qweiboHandler = handler;
		} else if ("twitter".equals(accountType)) {
			handler = (twitterHandler == null) ? new TwitterStatusActions()
					: twitterHandler;
			twitterHandler = handler;
		} else if ("facebook".equals(accountType)) {
			handler = (facebookHandler == null) ? new FacebookUpdateHandler()
					: facebookHandler;
			facebookHandler = handler;
		} else {
			throw new Exception(
					"create update status handler error: no such account!");
		}
		return handler;
	}

}
