/*
 * Update sync adapter that asks the account type's SyncHandler to sync each local contact. Each
 * run makes two passes: first the profile raw contacts, starting at 0 every time, then the regular
 * raw contacts, which resume from the handler's marker and advance it. A pass ends early when
 * syncing under com.talletia.content is off or canSync is false. Contacts that report updates
 * become RecentItems, and only the regular pass turns them into one notification that opens
 * ShowUpdatedContactsActivity. The handler's init runs after both passes.
 */
package com.talletia.hub.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.talletia.hub.R;
import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.domain.RecentItem;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.activity.ShowUpdatedContactsActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class UpdateSyncAdapter extends AbstractThreadedSyncAdapter{
	private final Context context;
	private static long syncInterval = 7 * 24 * 60 * 60 * 1000;
	
	HashMap<String, SyncHandler> handlers = new UpdateHandlerMap(this);
	
	public UpdateSyncAdapter(Context context){
		super(context, true);
		this.context = context;
	}
	
	private SyncHandler handlerFor(String typeAccount){
		return this.handlers.get(typeAccount);
	}
		
	/**
	 * Joins the paths of at most the first two items with ", " and fills the title format with
	 * that text and the total count. Items a, b, c give "a, b" and 3; a single item gives "a" with
	 * no separator.
	 */
	private String buildTitle(List<RecentItem> values){
		StringBuilder builder = new StringBuilder();
		int length = 0;
		
		for(RecentItem item: values){
			if(length >= 2){
				break;
			}
			builder.append(item.path);
			length ++;
			if(length < 2 && 1 < values.size()){
				builder.append(", ");
			}
		}
		
		String text = context.getString(R.string.statusUpdateTitle);
		return String.format(text, builder.toString(),  values.size());
	}
	
	private void syncUpdates(Account account, Uri location, boolean doMark){
		SyncHandler handler = this.handlerFor(account.type);
		List<AccountInfo> localContacts = ContactManager.getLocalContacts(context, account, null, location);
		
		int marker = 0;
		boolean canContinue = false;
		boolean needSyncNextTime = false;
		
		// Only the regular pass uses the marker. It is clamped to 0 and reset when the contact
		// list has shrunk below it, so subList stays in range.
		if(doMark){
			marker = handler.getMarker();
			if(marker > localContacts.size()){
				marker = 0;
				handler.resetMarker();
			}			
		}
		
		List<AccountInfo> restContacts = localContacts.subList(marker, localContacts.size());
		Iterator<AccountInfo> iterator = restContacts.iterator();
		int count = 0;
		List<RecentItem> items = new ArrayList<RecentItem>();

		while(iterator.hasNext()){
			AccountInfo info = iterator.next();
			canContinue = handler.canSync();
			// A pending sync keeps the marker at the end of the pass so the queued run can resume
			// from it.
			if(ContentResolver.isSyncPending(account, "com.talletia.content")){
				needSyncNextTime = true;
			}
			
			if(ContentResolver.getIsSyncable(account, "com.talletia.content") > 0 && ContentResolver.getSyncAutomatically(account, "com.talletia.content") && canContinue){
				try {
					// syncContact is always called with doMark false, because the marker is
					// advanced in this method instead.
					boolean result = handler.syncContact(context, info, account, false);
					if(result){
						count ++;
						RecentItem item = new RecentItem();
						ContactManager.getContactBaseInfo(context, info.contactId, item);
						// Contacts of type tencent are shown under the title qweibo; every other
						// type shows its own name.
						if(info.getSnsType().equals("tencent")){
							item.title = "qweibo";
						}else{
							item.title = info.getSnsType();
						}
						item.id = info.getServerContactId();
						// After a successful sync, the first entry of info.statuses supplies the
						// summary and timestamp.
						item.summary = info.statuses.get(0).text;
						item.timestamp = info.statuses.get(0).createdTime;
						
						items.add(item);
					}
					// The marker advances for every contact that syncs without an exception,
					// whether or not it had updates, so a resumed run skips it.
					if(doMark){
						handler.advanceMarker();
					}
				} catch (AccessTokenException e) {
					// An expired-token message ends the whole pass. Any other AccessTokenException
					// removes that contact from the list (through the subList view) and moves on
					// without advancing the marker.
					if(e.getMessage().equals(context.getString(R.string.accessTokenExpired))){
						break;
					}
					iterator.remove();
					continue;
				}
			}else{
				break;
			}
		}
		
		if(doMark && !needSyncNextTime){
			handler.resetMarker();
		}
		
		// The notification is built only for the regular raw contacts pass and only when at least
		// one contact had updates.
		if(count > 0 && location.equals(RawContacts.CONTENT_URI)){
			SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");
			Date date = new Date(System.currentTimeMillis());
		    String timestamp = df.format(date);
		    
		    Intent intent = new Intent(context, ShowUpdatedContactsActivity.class);
		    intent.setType(account.type);
		    
		    // Items are sorted by RecentItem's natural ordering before they go into the intent and
		    // the title.
		    Collections.sort(items);
		    intent.putExtra("updatedContacts", (Serializable) items);
		    
		    String title = this.buildTitle(items);
		    String message = String.format(context.getString(R.string.statusUpdateText), timestamp);
		    
		    // The earlier notification with id 7 and this account type as its tag is cancelled
		    // first, so each account type shows at most one such notification.
		    MiscUtils.cancelNotification(context, account.type, 7);
		    MiscUtils.showNotificationWithTag(context, message, intent, account.type, 7, title);
		}
		System.out.println("jxy:SyncUpdateAdapter:onPerformSync marker after = " + handler.getMarker());
	}
	
	@Override
	public final void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult){
		Log.d("SyncUpdateAdapter", "Calling SyncUpdateAdapter onPerformSync");
		
		// The profile pass runs first and never touches the marker; the regular pass then resumes
		// from the marker.
		this.syncUpdates(account, Profile.CONTENT_RAW_CONTACTS_URI, false);
		this.syncUpdates(account, RawContacts.CONTENT_URI, true);
		
		SyncHandler handler = this.handlerFor(account.type);
		handler.init(this.context);
		
		System.out.println("jxy SyncUpdateAdapter onPerformSync return");
	}
}
