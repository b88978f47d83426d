/*
 * Search handler for the twitter account type. Rows show the name over a gray screen name,
 * matching looks only at the name and screen name, and extractName recovers the screen name from
 * the second line of a row. exceedsLimit counts plain characters. release cancels the fetch and
 * follower tasks and clears the cached friends.
 */
package com.talletia.main.view.component.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.AccountListTask;
import com.talletia.hub.twitter.task.LoadFollowersTask;
import com.talletia.hub.view.letter.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public final class TwitterSearchHandler implements SearchResultHandler {

    private boolean loading = false;
    private boolean refreshing = false;

    private AccountListTask fetchTask;
    private LoadFollowersTask searchTask;

    private List<FriendItem> friends = new ArrayList<FriendItem>();
    private Context context = ZteApp.getInstance().getApplicationContext();

    @Override
    public void setFriends(List<FriendItem> allFriends) {
        this.friends.clear();
        friends.addAll(allFriends);
    }

    @Override
    public Spanned highlight(FriendItem friend, String key) {
        String title = friend.name;
        String subtitle = friend.screenName;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // fromHtml renders the br as a newline, so the screen name starts at the name's length
        // plus one.
        String text = "<font>" + title + "</font><br><font color='" + Color.GRAY + "'>" + subtitle + "</font>";
        builder.append(Html.fromHtml(text));

        if (!TextUtils.isEmpty(key)) {
            boolean hit = false;
            int start = 0, end = 0;
            // The name is tried first. The key is lowercase as the filter passes it, and an empty
            // key leaves the row uncoloured.
            int index = title.toLowerCase().indexOf(key);
            if (index != -1) {
                start = index;
                end = start + key.length() - 1;
                hit = true;
            } else {
                index = subtitle.toLowerCase().indexOf(key);
                if (index != -1) {
                    // Name Ann, screen name bob, key ob: index 1 gives start 5 and end 6, and the
                    // span 5 to 7 covers ob after the newline.
                    start = index + title.length() + 1;
                    end = index + title.length() + key.length();
                    hit = true;
                }
            }
            if (hit) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(
                        R.color.green_color));
                builder.setSpan(colorSpan, start, end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    @Override
    public String extractName(Spanned title) {
        String sep = Html.fromHtml("<br>").toString();
        // Element 1 of the split is the screen-name line, returned only if a cached friend has
        // that exact screen name.
        String[] split = title.toString().split(sep);
        for (FriendItem friend : friends) {
            if (friend.screenName.equals(split[1])) {
                return friend.screenName;
            }
        }
        return "";
    }

    @Override
    public boolean matches(FriendItem friend, CharSequence key) {
        // There is no segment or description test here, so highlight never needs joinedText for
        // this platform.
        return friend.name.toLowerCase().contains(key) || friend.screenName.toLowerCase().contains(key);
    }

    @Override
    public boolean exceedsLimit(String content) {
        // Counts UTF-16 chars, so 141 characters exceed the limit and 140 do not.
        return content.length() > 140;
    }

    @Override
    public void fetchFriends(ResultCallback<Object> callback) {
        Bundle args = new Bundle();
        fetchTask = new AccountListTask(callback, "twitter");
        fetchTask.execute(args);
    }

    @Override
    public void searchFriends(ResultCallback<Object> callback, Bundle args) {
        // Starts a LoadFollowersTask with the caller's Bundle; only the latest task is kept for
        // release.
        searchTask = new LoadFollowersTask(callback, ZteApp.getInstance().getTwitterAdapter());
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
            searchTask.cancel(true);
            searchTask = null;
        }
        friends.clear();
        context = null;
    }
}
