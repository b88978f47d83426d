package com.talletia.main.sns.service;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;

/**
 * Gives the SnsService of a network from its type name ("sina", "qweibo", "facebook", "twitter",
 * "netease").
 */
public final class SnsServiceFactory {
	private SnsServiceFactory() {
	}

	/**
	 * Throws IllegalArgumentException for a type name that is no known network.
	 */
	public static SnsService getService(String snsType) {
		int titleId;
		// Comparing from the literal keeps a null type from throwing NullPointerException; null
		// reaches the IllegalArgumentException instead.
		if ("sina".equals(snsType)) {
			titleId = R.string.sina_title;
		} else if ("qweibo".equals(snsType)) {
			titleId = R.string.qweibo_title;
		} else if ("facebook".equals(snsType)) {
			titleId = R.string.facebook_title;
		} else if ("twitter".equals(snsType)) {
			titleId = R.string.twitter_title;
		} else if ("netease".equals(snsType)) {
			titleId = R.string.netease_title;
		} else {
			throw new IllegalArgumentException("unknown sns type: " + snsType);
		}
		// The title is read in the app's current language on each call, and each call makes a new
		// SnsService.
		return new SnsService(ZteApp.getInstance().getString(titleId));
	}
}
