/*
 * Registers the SyncHandler that UpdateSyncAdapter uses for each of five account types. It uses
 * the same full account type keys as SyncHandlerMap and the same handler classes as NotifierMap.
 */
package com.talletia.hub.service;

import java.util.HashMap;

final class UpdateHandlerMap extends HashMap<String, SyncHandler> {
	
	final UpdateSyncAdapter adapter;
	
	UpdateHandlerMap(UpdateSyncAdapter syncAdapter){
		super();
		
		this.adapter = syncAdapter;
		this.put("com.talletia.android.sync.facebook", new com.talletia.hub.facebook.sync.FacebookContactSync());
		this.put("com.talletia.android.sync.twitter", new com.talletia.hub.twitter.sync.TwitterStatusSyncTask());
		this.put("com.talletia.android.sync.tencent", new com.talletia.hub.Qweibo.sync.QweiboSyncAdapter());
		this.put("com.talletia.android.sync.sina", new com.talletia.hub.sina.sync.SinaStatusSyncer());
		this.put("com.talletia.android.sync.netease", new com.talletia.hub.netease.sync.NeteaseContactSync());
	}
}
