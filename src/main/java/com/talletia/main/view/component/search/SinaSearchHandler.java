/*
 * Search handler for the sina account type, where a row is only the friend's name. matches tests
 * the description, joined segment names and name against the lowercased key, and caches the joined
 * names. highlight colours the key within the row, and extractName returns the name equal to a
 * row's text. Fetch and search start AccountListTask and SinaLoadTask, and release cancels them
 * and clears state.
 */
package com.talletia.main.view.component.search;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.NameValue;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.sina.task.SinaLoadTask;
import com.talletia.hub.task.AccountListTask;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.letter.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public final class SinaSearchHandler implements SearchResultHandler {

    private boolean loading = false;
    private boolean refreshing = false;

    private AccountListTask fetchTask;
    private SinaLoadTask searchTask;

    private List<FriendItem> friends = new ArrayList<FriendItem>();
    /**
     * Application context from the singleton, used for the highlight colour; release sets it to
     * null.
     */
    private Context context = ZteApp.getInstance().getApplicationContext();

    @Override
    public void setFriends(List<FriendItem> allFriends) {
        this.friends.clear();
        friends.addAll(allFriends);
    }

    @Override
    public Spanned highlight(FriendItem friend, String key) {
        String title = friend.name;
        String subtitle = friend.description;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Unlike the qweibo and twitter handlers, no second line is added, so the builder holds
        // only the name.
        builder.append(title);
        if (!TextUtils.isEmpty(key)) {
            boolean hit = false;
            int start = 0, end = 0;
            // Checks run in the order name, joined segment names, then description. The key must
            // already be lowercase, as the filter supplies it.
            int index = title.toLowerCase().indexOf(key);
            if (index != -1) {
                start = index;
                // end is inclusive and setSpan adds one. Name Bob with key ob gives start 1 and
                // end 2, so the span runs from 1 to 3.
                end = start + key.length() - 1;
                hit = true;
            } else {
                // Reads the joinedText cached by matches, so matches must have been called for
                // this friend first.
                index = friend.joinedText.indexOf(key);
                if (index != -1) {
                    start = index;
                    end = start + key.length() - 1;
                    hit = true;
                } else {
                    index = subtitle.toLowerCase().indexOf(key);
                    if (index != -1) {
                        // Walk the segments to find the ones covering the match
                        int count = 0;
                        boolean found = false;
                        for (int i = 0; i < friend.segments.size(); i++) {
                            count += friend.segments.get(i).value.length();
                            if (count >= index + 1 && !found) {
                                found = true;
                                start = i;
                            }
                            if (count >= index + key.length()) {
                                end = i;
                                hit = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (hit) {
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_color)), start,
                        end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    @Override
    public String extractName(Spanned title) {
        // Relies on a sina row's text being exactly the name. The first friend with that name is
        // returned, and no match gives an empty string.
        for (FriendItem friend : friends) {
            if (title.toString().equals(friend.name)) {
                return friend.name;
            }
        }
        return "";
    }

    @Override
    public boolean matches(FriendItem friend, CharSequence key) {
        // Segment names are joined and stored on the friend for highlight. The joined text is
        // compared to the key without lowercasing, unlike the description and the name.
        StringBuffer joinedText = new StringBuffer();
        for (NameValue seg : friend.segments) {
            joinedText.append(seg.name);
        }
        friend.joinedText = joinedText.toString();
        return friend.description.toLowerCase().contains(key) || friend.joinedText.contains(key)
                || friend.name.toLowerCase().contains(key);
    }

    @Override
    public boolean exceedsLimit(String content) {
        // Posts are measured with MiscUtils.getTextWeight rather than raw length, with 140 as the
        // bound.
        return MiscUtils.getTextWeight(content) > 140;
    }

    @Override
    public void fetchFriends(ResultCallback<Object> callback) {
        Bundle args = new Bundle();
        // Each call starts a new AccountListTask for sina with an empty Bundle and keeps only the
        // latest one for release.
        fetchTask = new AccountListTask(callback, "sina");
        fetchTask.execute(args);
    }

    @Override
    public void searchFriends(ResultCallback<Object> callback, Bundle args) {
        searchTask = new SinaLoadTask(callback, ZteApp.getInstance().getSinaAdapter());
        searchTask.execute(args);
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

    public void release() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        if (searchTask != null) {
            // Cancels each running task with cancel(true) and clears its reference, then empties
            // friends and drops the context.
            searchTask.cancel(true);
            searchTask = null;
        }
        friends.clear();
        context = null;
    }

}
