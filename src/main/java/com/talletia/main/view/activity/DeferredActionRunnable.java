package com.talletia.main.view.activity;

/**
 * Runs initTabs on the activity of the observer, for work posted to run later.
 */
final class DeferredActionRunnable implements Runnable {
    final AccountSyncObserver target;
            
    /**
     * Creates a new runnable.
     * 
     * @param target
     *            the account sync status observer
     */
    DeferredActionRunnable(AccountSyncObserver target) {
        this.target = target;
    }

	@Override
	public final void run() {
            target.activity.refreshSyncState();
	}

}
