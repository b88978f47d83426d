/*
 * Registers the BaseContactSync that ContactSyncAdapter uses for each of five account types. Keys
 * are full account type strings such as com.talletia.android.sync.sina, and any other type has no
 * entry.
 */
package com.talletia.hub.service;

import java.util.HashMap;

final class SyncHandlerMap extends HashMap<String, BaseContactSync> {
	final ContactSyncAdapter adapter;
	
	SyncHandlerMap(ContactSyncAdapter service){
		super();
		
		this.adapter = service;
		this.put("com.talletia.android.sync.facebook", new com.talletia.hub.facebook.sync.FacebookSyncAdapter());
		this.put("com.talletia.android.sync.twitter", new com.talletia.hub.twitter.sync.TwitterSyncTask());
		this.put("com.talletia.android.sync.tencent", new com.talletia.hub.Qweibo.sync.QweiboContactSyncTask());
		this.put("com.talletia.android.sync.sina", new com.talletia.hub.sina.sync.SinaContactSyncer());
		this.put("com.talletia.android.sync.netease", new com.talletia.hub.netease.sync.NeteaseSyncer());
	}
}
