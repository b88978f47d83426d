/*
 * Builds the friend list for one account source on a worker thread through call, and notifies a
 * Handler when done. loadContacts either deletes the stored friends or reads them from FriendsDao,
 * depending on fromCache. When the list is empty it asks the SourceProvider, sorts the result with
 * this class's compare and stores it. The Handler gets a message with what set to 3 if the
 * provider call throws, and 1 otherwise.
 */
package com.talletia.hub.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.dataaccess.FriendsDao;
import com.talletia.hub.util.PinyinUtils;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class ContactListFetcher implements Comparator, Callable {

    private Handler handler;
    private SourceProvider service;
    private String key;
    private String query;
    /**
     * When true the stored list is deleted first, which leaves items empty and forces a provider
     * fetch.
     */
    private boolean fromCache;

    public ContactListFetcher(String key, String query, Handler handler, boolean fromCache) {
        this.handler = handler;
        this.key = key;
        this.query = query;
        this.fromCache = fromCache;
        try {
            // query serves as the source name both for this provider lookup and for the FriendsDao
            // calls.
            service = AccountFactory.getProvider(query);
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }

    private List<FriendItem> loadContacts() {
        List<FriendItem> items = new ArrayList<FriendItem>();
        if (fromCache) {
            FriendsDao.getInstance().deleteFriends(query);
        } else {
            items = FriendsDao.getInstance().loadFriends(query);
        }
        // Only an empty list triggers a fetch, so a non-empty stored list is returned without
        // re-sorting or re-saving.
        if (items.isEmpty()) {
            int error = 0;
            try {
                // If the provider throws, nothing has been added yet, so the list returned after
                // the what 3 message is empty.
                items.addAll(service.getFriendList(new Bundle())); 
            } catch (Exception e) {
                error = 1;
            }
            if (error == 1) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                return items;
            }
            Collections.sort(items, this);
            // An empty provider result is not saved, so the next call fetches again.
            if (!items.isEmpty()) {
                FriendsDao.getInstance().saveFriends(items);
            }
        }
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
        return items;
    }

    @Override
    public final Object call() {
        return loadContacts();
    }

    @Override
    public final int compare(Object object1, Object object2) {
        FriendItem entry1 = (FriendItem) object1;
        FriendItem entry2 = (FriendItem) object2;
        String str1 = PinyinUtils.toPinyin(entry1.name);
        String str2 = PinyinUtils.toPinyin(entry2.name);
        Collator collator = Collator.getInstance(Locale.CHINA);
        return collator.compare(str1, str2);
    }

}
