/*
 * Saves the chosen sync frequency index to shared preferences. Separately, it applies an index as
 * periodic syncs on the contacts authority and the com.talletia.content authority for each account
 * whose type contains com.talletia.android.sync.
 */
package com.talletia.hub.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public final class SyncSettings {
	private Context context;
	
	public SyncSettings(Context context){
		this.context = context;
	}
	
	public final void saveSyncFrequency(int which){
		Log.d("Preferences", "SaveSelectButton = " + which);
		SharedPreferences.Editor editor = this.context.getSharedPreferences("zte_social_club_session", 0).edit();
		editor.putInt("sync_frequency", which);
		editor.commit();
	}
	
	public final void applySyncFrequency(int index){
		// The interval is in seconds: index 2 gives 3600 × 4 = 14400. Index 5 gives 0, which
		// removes the periodic syncs instead of adding them. An index outside 0 to 5 keeps -1 and
		// changes nothing.
		Long interval = -1L;
		Long hour = 60L * 60L;
		switch(index){
		case 0:
			interval = hour;
			break;
		case 1:
			interval = hour * 2;
			break;
		case 2:
			interval = hour * 4;
			break;
		case 3:
			interval = hour * 12;
			break;
		case 4:
			interval = hour * 24;
			break;
		case 5:
			interval = 0L;
			break;
		}
		
		if(interval == -1){
			return;
		}
		
		AccountManager am = AccountManager.get(this.context);
		
		for(Account account: am.getAccounts()){
			final String authority = "com.android.contacts";
			final String authority2 = "com.talletia.content";
			if(account.type.contains("com.talletia.android.sync")){
				if(interval == 0){
					ContentResolver.removePeriodicSync(account, authority, new Bundle());
					ContentResolver.removePeriodicSync(account, authority2, new Bundle());
				}else{
					ContentResolver.addPeriodicSync(account, authority, new Bundle(), interval);
					ContentResolver.addPeriodicSync(account, authority2, new Bundle(), interval);
				}
			}
		}
	}
	
}
