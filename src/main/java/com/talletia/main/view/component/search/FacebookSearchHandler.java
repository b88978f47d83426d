/*
 * Facebook variant of the search handler, in which only searchFriends does work: it starts a
 * FacebookBundleTask with the caller's Bundle. The matching and formatting methods return null,
 * false or an empty string, setFriends and fetchFriends do nothing, and the two flags are stored
 * for callers.
 */
package com.talletia.main.view.component.search;

import android.os.Bundle;
import android.text.Spanned;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.facebook.task.FacebookBundleTask;
import com.talletia.hub.view.letter.ResultCallback;

import java.util.List;

public final class FacebookSearchHandler implements SearchResultHandler {

    /**
     * Stored only for callers through the setters and getters; nothing else in this class reads
     * them.
     */
    private boolean loading = false;
    private boolean refreshing = false;

    @Override
    public void setFriends(List<FriendItem> friends) {
    }

    @Override
    public Spanned highlight(FriendItem friend, String key) {
        return null;
    }

    @Override
    public boolean matches(FriendItem friend, CharSequence key) {
        return false;
    }

    @Override
    public boolean exceedsLimit(String content) {
        return false;
    }

    @Override
    public String extractName(Spanned text) {
        return "";
    }

    @Override
    public void fetchFriends(ResultCallback<Object> callback) {
    }

    @Override
    public void searchFriends(ResultCallback<Object> callback, Bundle args) {
        // Each call builds a new task and keeps no reference to it; the 4 is passed to
        // FacebookBundleTask as given.
        FacebookBundleTask task = new FacebookBundleTask(callback, 4, ZteApp.getInstance()
                .getFacebookAdapter());
        task.execute(args);
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean getLoading() {
        return loading;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean getRefreshing() {
        return refreshing;
    }
}
