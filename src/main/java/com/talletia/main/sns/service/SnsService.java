package com.talletia.main.sns.service;

/**
 * One social network as the binding screens see it: the name shown to the user.
 */
public final class SnsService {
	private final String displayName;

	/**
	 * The constructor is package-private, so code outside this package gets instances from
	 * SnsServiceFactory.
	 */
	SnsService(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
