package com.talletia.main.view.component.feed;

import com.talletia.main.view.component.SimpleCallback;

/**
 * 刷新消息
 * 
 *
 */
final class RefreshListener implements SimpleCallback {

	/** The owner. */
	final FacebookStreamView owner;

	/**
	 * Instantiates a new refresh listener.
	 * 
	 * @param owner
	 *            the owner
	 */
	RefreshListener(final FacebookStreamView owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talletia.main.view.component.SimpleCallback#onComplete()
	 */
	@Override
	public void onComplete() {
		// A pull to refresh fetches again without clearing the list, so old items stay visible
		// until the result arrives.
		owner.refresh();
	}
}
