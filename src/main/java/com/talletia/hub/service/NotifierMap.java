/*
 * Maps the bare network names, such as sina, to SyncHandler instances. These are the same handler
 * classes that UpdateHandlerMap keys by full account type.
 */
package com.talletia.hub.service;

import java.util.HashMap;

final class NotifierMap extends HashMap<String, SyncHandler> {
	final NotifierService service;
	
	NotifierMap(NotifierService service){
		super();
		
		this.service = service;
		this.put("facebook", new com.talletia.hub.facebook.sync.FacebookContactSync());
		this.put("twitter", new com.talletia.hub.twitter.sync.TwitterStatusSyncTask());
		this.put("tencent", new com.talletia.hub.Qweibo.sync.QweiboSyncAdapter());
		this.put("sina", new com.talletia.hub.sina.sync.SinaStatusSyncer());
		this.put("netease", new com.talletia.hub.netease.sync.NeteaseContactSync());
	}
}
