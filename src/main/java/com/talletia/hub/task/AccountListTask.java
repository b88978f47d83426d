/*
 * Loads the friend list of one account source in the background and reports it through
 * CallbackTask with request code 1. The constructor resolves a SourceProvider from AccountFactory
 * by the source name. runInBackground then either asks that provider directly, or first reads the
 * friends stored by FriendsDao and falls back to the provider when that stored list is empty.
 */
package com.talletia.hub.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.dataaccess.FriendsDao;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;

import java.util.ArrayList;
import java.util.List;

public final class AccountListTask extends CallbackTask<Bundle, Void, Object> {

    private SourceProvider provider;
    private String source;
    /**
     * Private and never reassigned in this class, so the stored-list branch in runInBackground is
     * taken on every call.
     */
    private int pageIndex = 1;

    public AccountListTask(ResultCallback<Object> callback, String source) {
        super(callback, 1);
        this.source = source;
        try {
            provider = AccountFactory.getProvider(source);
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final Object runInBackground(Bundle... params) throws AdapterException {
        Bundle bundle = params[0];
        List<FriendItem> friends = null;
        // This one source name goes straight to the provider and skips the stored list.
        if (source.equals("facebook")) {
            friends = provider.getFriendList(bundle);
        } else {
            friends = new ArrayList<FriendItem>();
            if (pageIndex == 1) {
                friends = FriendsDao.getInstance().loadFriends(source);
            }
            // An empty stored list is filled from the provider. A non-empty stored list is
            // returned as it is, and the provider is not contacted.
            if (friends.isEmpty()) {
                friends.addAll(provider.getFriendList(bundle));
            }
        }
        return friends;
    }

}
