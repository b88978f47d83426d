/*
 * Per-network contract used by UpdateSyncAdapter: init, a canSync gate checked before each
 * contact, per-contact syncContact, and a resumable marker.
 */
package com.talletia.hub.service;

import android.accounts.Account;
import android.content.Context;

import com.talletia.hub.domain.AccountInfo;

public abstract class SyncHandler {
	public abstract void init(Context context);
	
	public abstract boolean canSync();
	
	public abstract boolean syncContact(Context context, AccountInfo info, Account account, boolean doMark);
	
	public abstract int getMarker();
	
	public abstract void resetMarker();
	
	public abstract void advanceMarker();
}
