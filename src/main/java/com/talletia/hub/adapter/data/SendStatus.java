package com.talletia.hub.adapter.data;

public enum SendStatus {
	/**
	 * Completed, correct.
	 */
	COMPELTE("complete and correct"),
	/**
	 * Current posting.
	 */
	SENDING("sending now"),
	/**
	 * Error during posting.
	 */
	ERROR("error");
	
	private String description;
	
	private SendStatus(String description) {
		this.description = description;
	}
}
