package com.talletia.hub.service;

import android.content.Context;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.domain.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ContactLoader {
	protected Context context;
	
	public ContactLoader(Context context){
		this.context = context;
	}

//	按id建立联系人映射
	private static HashMap<String, AccountInfo> toContactMap(List<FriendItem> friends){
		HashMap<String, AccountInfo> map = new HashMap<String, AccountInfo>();
		
		for(FriendItem friend: friends){
			AccountInfo contact = new AccountInfo(friend.name, null, null, null, null, null, null, friend.avatarUrl, false, friend.id, 0, 0, false);
			contact.sinaMessageEnabled = friend.loaded;
			map.put(friend.id, contact);
		}
		return map;
	}
	
	/**
	 * Nothing is added when shouldSync() is false. prepare() runs before both fetches, the friends
	 * are fetched first (where a refused token is told apart), and the own contact is listed first,
	 * so a remote friend with the same id replaces it.
	 */
	public final void loadInto(HashMap<String, AccountInfo> sink) throws Exception{
		ArrayList<FriendItem> all = new ArrayList<FriendItem>();
		
		if(this.shouldSync()){
			this.prepare();
			all.addAll(this.fetchRemoteContacts());
			all.add(0, this.fetchOwnContact());
			sink.putAll(toContactMap(all));
		}
	}
	
	protected abstract boolean shouldSync();

	protected abstract void prepare() throws Exception;
	
	protected abstract FriendItem fetchOwnContact() throws Exception;
	
	protected abstract List<FriendItem> fetchRemoteContacts() throws Exception;
}
