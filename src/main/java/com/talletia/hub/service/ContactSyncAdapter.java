/*
 * Contact sync adapter that does nothing unless Wi-Fi is connected. Otherwise it hands the whole
 * run to the BaseContactSync that SyncHandlerMap registers for the account's type.
 */
package com.talletia.hub.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

public final class ContactSyncAdapter extends AbstractThreadedSyncAdapter {
	private final Context context;
	private static long syncInterval = 7 * 24 * 60 * 60 * 1000;
	
	/**
	 * One handler instance per account type is built with the adapter, and that same instance
	 * serves every sync of that type.
	 */
	HashMap<String, BaseContactSync> handlers = new SyncHandlerMap(this);
	
	public ContactSyncAdapter(Context context){
		super(context, true);
		this.context = context;
	}
	
	@Override
	public final void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult){
		boolean wifiOK = false;
		
//		仅在wifi连接时同步
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When getNetworkInfo returns null, or reports any state other than CONNECTED, the run
		// counts as not on Wi-Fi and returns before any work.
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(info != null){
			wifiOK = info.getState() == State.CONNECTED;
		}
		if(!wifiOK){
			Log.d("SyncAdapter", "jxy SyncAdapter onPerformSync, not wifi, return");
			return;
		}
		
		String type = account.type;
		BaseContactSync task = this.handlers.get(type);
		task.performSync(account, context);
		
		Log.d("SyncAdapter", "jxy SyncAdapter onPerformSync, return");
	}
}
