/*
 * Search handler for the qweibo account type. A row shows the friend's name over a gray screen
 * name. matches tests the description, joined segment names, name and screen name against the
 * lowercased key, and highlight colours the first place the key is found. extractName maps a
 * tapped row back to a screen name, and release cancels the tasks and drops the cached friends and
 * the context.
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
import com.talletia.hub.Qweibo.task.QweiboUpdateTask;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.NameValue;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.AccountListTask;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.letter.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public final class QweiboSearchHandler implements SearchResultHandler {

    private boolean loading = false;
    private boolean refreshing = false;

    private AccountListTask fetchTask;
    private QweiboUpdateTask searchTask;

    private List<FriendItem> friends = new ArrayList<FriendItem>();
    /**
     * Taken from the application singleton when the handler is created. highlight needs it for the
     * colour, so it must run before release, which sets it to null.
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
        String subtitle = friend.screenName;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Html.fromHtml turns the br into a newline, so the row text is the name, a newline, then
        // the screen name.
        String text = "<font>" + title + "</font><br><font color='" + Color.GRAY + "'>" + subtitle + "</font>";
        builder.append(Html.fromHtml(text));

        // The key is expected in lowercase, as FriendSearchFilter passes it. A null or empty key
        // returns the row with no colour.
        if (!TextUtils.isEmpty(key)) {
            boolean hit = false;
            int start = 0, end = 0;
            int index = title.toLowerCase().indexOf(key);
            if (index != -1) {
                start = index;
                // end is inclusive, hence end + 1 in setSpan. Name Anna with key nn gives index 1
                // and end 2, so the span runs from 1 to 3.
                end = start + key.length() - 1;
                hit = true;
            } else {
                // joinedText is written by matches, so this branch depends on matches having run
                // on the same friend first, as the filter does.
                index = friend.joinedText.indexOf(key);
                if (index != -1) {
                    start = index;
                    end = start + key.length() - 1;
                    hit = true;
                } else {
                    index = friend.description.toLowerCase().indexOf(key);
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
                    } else {
                        index = friend.screenName.toLowerCase().indexOf(key);
                        if (index != -1) {
                            // Screen-name hits are shifted past the name and the newline. Name
                            // Ann, screen name bob, key ob: index 1 gives start 5 and end 6, so
                            // the span 5 to 7 covers ob.
                            start = index + title.length() + 1;
                            end = index + title.length() + key.length();
                            hit = true;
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
    public String extractName(Spanned text) {
        String sep = Html.fromHtml("<br>").toString();
        // Splits the row on that newline. Element 1 is the screen-name line, returned only when a
        // cached friend has exactly that screen name; otherwise the result is an empty string.
        String[] split = text.toString().split(sep);
        for (FriendItem friend : friends) {
            if (friend.screenName.equals(split[1])) {
                return friend.screenName;
            }
        }
        return "";
    }

    @Override
    public boolean matches(FriendItem friend, CharSequence key) {
        // Joins the names of all segments and caches the result on the friend for highlight.
        // Unlike the other fields, the joined text is not lowercased before contains.
        StringBuffer joinedText = new StringBuffer();
        for (NameValue seg : friend.segments) {
            joinedText.append(seg.name);
        }
        friend.joinedText = joinedText.toString();
        return friend.description.toLowerCase().contains(key) || friend.joinedText.contains(key)
                || friend.name.toLowerCase().contains(key) || friend.screenName.toLowerCase().contains(key);
    }

    @Override
    public boolean exceedsLimit(String content) {
        return MiscUtils.getTextWeight(content) > 140;
    }

    @Override
    public void fetchFriends(ResultCallback<Object> callback) {
        Bundle args = new Bundle();
        // Each call replaces fetchTask with a new AccountListTask for qweibo, given an empty
        // Bundle. Only the latest task is kept for release to cancel.
        fetchTask = new AccountListTask(callback, "qweibo");
        fetchTask.execute(args);
    }

    @Override
    public void searchFriends(ResultCallback<Object> callback, Bundle args) {
        searchTask = new QweiboUpdateTask(callback, ZteApp.getInstance().getQweiboAdapter());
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
        // Each task is cancelled with cancel(true) and its reference cleared, so a second release
        // leaves them alone.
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
