/*
 * Per-platform strategy that FriendSearchAdapter obtains from StatusHandlerFactory. It formats and
 * matches friends for filtering, recovers a name from a shown row and checks post length. It also
 * starts fetch and search tasks that report to a ResultCallback, and holds loading and refreshing
 * flags.
 */
package com.talletia.main.view.component.search;

import android.os.Bundle;
import android.text.Spanned;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.view.letter.ResultCallback;

import java.util.List;

public interface SearchResultHandler {

    public void setFriends(List<FriendItem> friends);

    public Spanned highlight(FriendItem friend, String key);

    public boolean matches(FriendItem friend, CharSequence key);

    public boolean exceedsLimit(String content);

    public String extractName(Spanned text);

    public void fetchFriends(ResultCallback<Object> callback);

    public void searchFriends(ResultCallback<Object> callback, Bundle args);

    public void setLoading(boolean loading);

    public boolean getLoading();

    public void setRefreshing(boolean refreshing);

    public boolean getRefreshing();
}
