/*
 * Syncs one social network's contacts into the device contacts for an account. performSync runs
 * the steps in order: it stores the account and context, has the subclass fill a map of remote
 * contacts keyed by server id, clears sync flags on dirty local contacts, gets the local list from
 * getContacts, then walks that list. Each local contact is updated from its remote match or marked
 * deleted. The walk resumes from the subclass's marker and stops early when syncing is turned off
 * or canContinue is false. addLocalContacts reads the context field, so subclasses call it only
 * after performSync has set it, as from getContacts.
 */
package com.talletia.hub.service;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;

import com.talletia.hub.domain.AccountInfo;

import java.util.HashMap;
import java.util.List;

public abstract class BaseContactSync{
	protected Context context;
	protected Account account;
	
	/**
	 * Reads all of the account's profile raw contacts (no token name filter) and deletes each one
	 * by its server contact id; it runs only once the account no longer counts as syncable.
	 */
	private void deleteProfileContacts(Account account){
		List<AccountInfo> localProfileContacts = ContactManager.getLocalContacts(context, account, null, Profile.CONTENT_RAW_CONTACTS_URI);
		for(AccountInfo item: localProfileContacts){
			ContactManager.deleteProfileRawContact(context, item.getServerContactId());
		}
	}
	
	private void syncContacts(Account account, Context context, HashMap<String, AccountInfo> remoteContacts, List<AccountInfo> localContacts){
		// The marker is the index in localContacts where an earlier run stopped. If the list is
		// now shorter, the run starts over at 0 so subList cannot throw: for example, marker 12
		// with 10 contacts becomes 0.
		int marker = getMarker();
		if(marker > localContacts.size()){
			resetMarker();
			marker = 0;
		}
		
		System.out.println("jxy:SyncAdapter:onPerformSync marker before= " + marker);
		
		boolean needSyncNextTime = false;
			
		List<AccountInfo> restContacts = localContacts.subList(marker, localContacts.size());
		for(AccountInfo item: restContacts){
			boolean canSync = canContinue();
			// A pending sync means another run is already queued, so the marker is kept at the end
			// and that run can resume from it.
			if(ContentResolver.isSyncPending(account, "com.android.contacts")){
				needSyncNextTime = true;
				System.out.println("jxy:SyncAdapter:onPerformSync needSyncNextTime = true ");
			}
			// The first contact for which the account is not syncable, auto-sync is off or
			// canContinue is false ends the loop, leaving the rest of the list for a later run.
			if(ContentResolver.getIsSyncable(account, "com.android.contacts") > 0 && ContentResolver.getSyncAutomatically(account, "com.android.contacts") && canSync){
				// Remote contacts are matched by server contact id, the key used when the remote
				// map was filled.
				AccountInfo netItem = remoteContacts.get(item.getServerContactId());
				if(netItem != null){
					item.setName(netItem.getName());
					item.setAvatarUrl(netItem.getAvatarUrl());
					item.sinaMessageEnabled = netItem.sinaMessageEnabled;
					
					ContactManager.updateOneLocalContacts(context, account.name, item);
					this.onContactUpdated();
				}else{
					// Local contacts with no remote match are marked deleted and written back.
					item.setDeleted(true);
					ContactManager.updateOneLocalContacts(context, account.name, item);
				}
			}else{
				break;
			}
		}
		
		// Checked again after the loop, so profile contacts are also removed when syncing was
		// turned off partway through.
		if(ContentResolver.getIsSyncable(account, "com.android.contacts") <= 0){
			System.out.println("jxy:SyncAdapter:onPerformSync account delete ");
			deleteProfileContacts(account);
		}
		// The marker is reset after a run unless another sync is pending; a pending run keeps the
		// marker and resumes from it.
		if(!needSyncNextTime){
			this.resetMarker();
		}
	}
	
	protected abstract List<AccountInfo> getContacts();
	
	/**
	 * A failure while loading remote contacts only prints the error and returns, before any local
	 * contact is changed.
	 */
	protected final void performSync(Account account, Context context){
		this.account = account;
		this.context = context;
		
		HashMap<String, AccountInfo> remoteContacts = new HashMap<String, AccountInfo>();
		try {
			this.loadRemoteContacts(remoteContacts);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// Sync flags on dirty contacts are cleared before the local list is read and updated.
		List<AccountInfo> dirtyContacts = ContactManager.getDirtyContacts(context, account);
		if(dirtyContacts.size() > 0){
			ContactManager.clearSyncFlags(context, dirtyContacts);
		}
		
		List<AccountInfo> contacts = this.getContacts();
		syncContacts(account, context, remoteContacts, contacts);
		this.onSyncFinished();
		
		System.out.println("jxy:SyncAdapter:onPerformSync marker after = " + this.getMarker());
	}
	
	/**
	 * Nothing is added when the token is missing. Otherwise the account's regular raw contacts for
	 * tokenName are appended first, followed by its profile raw contacts.
	 */
	protected final void addLocalContacts(Account account, List<AccountInfo> localContacts, TokenHolder token, String tokenName){
		if(token.hasToken()){
			List<AccountInfo> values = ContactManager.getLocalContacts(context, account, tokenName, RawContacts.CONTENT_URI);
			localContacts.addAll(values);
			
			values = ContactManager.getLocalContacts(context, account, tokenName, Profile.CONTENT_RAW_CONTACTS_URI);
			// If no profile raw contact exists yet, one is created from the user's id and name and then
			// read back, so the list always contains it.
			if(values.isEmpty()){
				final String tokenString = token.getUserId();
				final String tokenSecretString = token.getUserName();
				
				// The argument layout matches ContactLoader.toContactMap: the user name goes in
				// the first (name) slot and the user id in the tenth (server id) slot.
				AccountInfo info = new AccountInfo(tokenSecretString, null, null, null, null, null, null, null, false, tokenString, 0, 0, false);
				info.setSnsType(tokenName);
				
				ContactManager.addProfileRawContact(context, account, info, 0);
				values = ContactManager.getLocalContacts(context, account, tokenName, Profile.CONTENT_RAW_CONTACTS_URI);
			}
			localContacts.addAll(values);
		}
	}
	
	protected abstract boolean canContinue();
	
	protected abstract int getMarker();
	
	protected abstract void onContactUpdated();
	
	protected abstract void onSyncFinished();
	
	protected abstract void resetMarker();
	
	protected abstract void loadRemoteContacts(HashMap<String, AccountInfo> remoteContacts) throws Exception;
}
