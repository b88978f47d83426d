/*
 * Maps string service codes to UriHandler instances for StartSNSProfileActivity to look up. There
 * are 26 keys, "1" to "6" and "8" to "27"; any other key, such as "7", returns null from get.
 * Several handler classes are registered under two keys, and each key gets its own instance.
 */
package com.talletia.hub.view.activity;

import com.talletia.hub.Qweibo.sync.QweiboBindHandler;
import com.talletia.hub.Qweibo.sync.QweiboMentionHandler;
import com.talletia.hub.Qweibo.sync.QweiboProfileHandler;
import com.talletia.hub.Qweibo.sync.QweiboSearchHandler;
import com.talletia.hub.Qweibo.sync.QweiboStatusUpdateHandler;
import com.talletia.hub.facebook.sync.OpenSearchAction;
import com.talletia.hub.facebook.sync.BindAccountAction;
import com.talletia.hub.facebook.sync.OpenProfileAction;
import com.talletia.hub.facebook.sync.OpenStatusAction;
import com.talletia.hub.netease.sync.NeteaseProfileOpener;
import com.talletia.hub.service.UriHandler;
import com.talletia.hub.sina.sync.SinaAtMentionLauncher;
import com.talletia.hub.sina.sync.SinaDirectMessageLauncher;
import com.talletia.hub.sina.sync.SinaMultiBindLauncher;
import com.talletia.hub.sina.sync.SinaSearchLauncher;
import com.talletia.hub.sina.sync.SinaSelectFriendLauncher;
import com.talletia.hub.sina.sync.SinaUpdateStatusLauncher;
import com.talletia.hub.sina.sync.SinaUserProfileLauncher;
import com.talletia.hub.twitter.sync.TwitterMentionAction;
import com.talletia.hub.twitter.sync.TwitterMultiBindAction;
import com.talletia.hub.twitter.sync.TwitterProfileAction;
import com.talletia.hub.twitter.sync.TwitterSearchAction;
import com.talletia.hub.twitter.sync.TwitterUpdateStatusAction;

import java.util.HashMap;

final class SnsServiceMap extends HashMap<String, UriHandler> {
	final StartSNSProfileActivity activity;
	
	SnsServiceMap(StartSNSProfileActivity activity) {
		this.activity = activity;
		// Keys are not inserted in numeric order. Entry order is irrelevant for a HashMap, but a
		// repeated key would silently replace the earlier entry.
		put("1", new OpenProfileAction());
		put("5", new OpenStatusAction());
		put("2", new TwitterProfileAction());	
		put("6", new TwitterUpdateStatusAction());
		put("3", new QweiboProfileHandler());
		put("4", new SinaUserProfileLauncher());
		put("8", new NeteaseProfileOpener());
		put("9", new SinaUpdateStatusLauncher());
		put("10", new QweiboStatusUpdateHandler());
		put("11", new SinaDirectMessageLauncher());
		put("12", new SinaSelectFriendLauncher());
		// Keys 13 to 16 and 17 to 20 map to the same four bind handler classes (BindAccountAction,
		// TwitterMultiBindAction, QweiboBindHandler, SinaMultiBindLauncher), so either code of a
		// pair reaches the same behaviour.
		put("16", new SinaMultiBindLauncher());
		put("15", new QweiboBindHandler());
		put("13", new BindAccountAction());
		put("14", new TwitterMultiBindAction());
		put("20", new SinaMultiBindLauncher());
		put("19", new QweiboBindHandler());
		put("17", new BindAccountAction());
		put("18", new TwitterMultiBindAction());
		// Keys 21 to 27 pair the mention and search handlers per service.
		put("21", new TwitterMentionAction());
		put("22", new QweiboMentionHandler());
		put("23", new SinaAtMentionLauncher());
		put("24", new OpenSearchAction());
		put("25", new TwitterSearchAction());
		put("26", new QweiboSearchHandler());
		put("27", new SinaSearchLauncher());
	}
}
