package com.talletia.main.view.tabs;

import android.text.TextUtils;
import android.widget.Filter;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.NameValue;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.util.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters friends by name, by the initials of its pinyin or by its whole pinyin. The matched part
 * of each shown name is coloured in displayName (HTML); the results go to the ListCallback as
 * onStart, onLoaded and onFinished.
 */
public final class UserSearchFilter extends Filter {

    private final List<FriendItem> items;
    private final ListCallback<FriendItem> callback;
    private final String color;

    public UserSearchFilter(List<FriendItem> items, ListCallback<FriendItem> callback) {
        this.items = items;
        this.callback = callback;
        this.color = highlightColor();
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
        List<FriendItem> matched = new ArrayList<FriendItem>();
        List<String> shown = new ArrayList<String>();
        // Iterates a copy of the list as it stands when filtering starts.
        for (FriendItem item : new ArrayList<FriendItem>(items)) {
            // pinyinParts is used when set. Otherwise pinyinList is used.
            String html = highlight(item.name, item.pinyinParts != null ? item.pinyinParts : item.pinyinList,
                    key, color);
            if (html != null) {
                matched.add(item);
                shown.add(html);
            }
        }
        FilterResults results = new FilterResults();
        results.values = new Object[] { matched, shown };
        results.count = matched.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        List<FriendItem> matched = (List<FriendItem>) ((Object[]) results.values)[0];
        List<String> shown = (List<String>) ((Object[]) results.values)[1];
        for (int i = 0; i < matched.size(); i++) {
            matched.get(i).displayName = shown.get(i);
        }
        callback.onStart();
        callback.onLoaded(matched);
        callback.onFinished();
    }

    /** The highlight colour as an HTML colour, for example "#00FF00". */
    static String highlightColor() {
        int color = ZteApp.getInstance().getResources().getColor(R.color.green_color);
        // Drops the alpha byte, and %06X keeps leading zeros: 0xFF0000FF gives "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Returns the name as HTML with the part matching key coloured, or null when it does not match.
     * An empty key matches every name. The name is matched as text first, then from each character
     * on by pinyin, each character by its initial or its whole pinyin (the last one may be cut
     * short): for example "zs" and "zhangs" both match the first two characters of "张三".
     */
    static String highlight(String name, List<NameValue> parts, String key, String color) {
        if (name == null) {
            name = "";
        }
        if (TextUtils.isEmpty(key)) {
            // An empty key returns the whole name, encoded and with no font tag.
            return TextUtils.htmlEncode(name);
        }
        // The key comes in lowercased, and the name is lowercased here, so the text match ignores
        // case.
        int start = name.toLowerCase().indexOf(key);
        int end = start + key.length();
        // Pinyin is tried only when there is one part per character, so a part's index is also the
        // character's index in the name.
        if (start == -1 && parts != null && parts.size() == name.length()) {
            // Stops at the first character a match can start from, so the earliest match wins.
            for (int i = 0; i < parts.size() && start == -1; i++) {
                end = matchPinyin(parts, i, key);
                if (end != -1) {
                    start = i;
                }
            }
        }
        if (start == -1) {
            return null;
        }
        // Each piece is HTML-encoded on its own, so the font tag is the only markup in the result.
        return TextUtils.htmlEncode(name.substring(0, start)) + "<font color=\"" + color + "\">"
                + TextUtils.htmlEncode(name.substring(start, end)) + "</font>"
                + TextUtils.htmlEncode(name.substring(end));
    }

    /** Matches key by pinyin from character i on; returns the index after the last matched character, or -1. */
    private static int matchPinyin(List<NameValue> parts, int i, String key) {
        // k counts the key characters consumed so far. i is the name character being matched.
        int k = 0;
        while (k < key.length() && i < parts.size()) {
            NameValue part = parts.get(i);
            String rest = key.substring(k);
            String value = part.value == null ? "" : part.value.toLowerCase();
            String initial = part.name == null ? "" : part.name.toLowerCase();
            // part.value is the whole pinyin and part.name the initial. For parts 张(z, zhang) and
            // 三(s, san) with the key "zhangs": "zhang" takes k to 5, then "san" starting with "s"
            // ends the key, and the result is 2.
            if (value.length() > 0 && rest.startsWith(value)) {
                k += value.length();
            } else if (value.length() > 0 && value.startsWith(rest)) {
                // A cut-short pinyin uses up the rest of the key, so it can only be the last
                // matched character.
                k = key.length();
            } else if (initial.length() > 0 && rest.startsWith(initial)) {
                k += initial.length();
            } else {
                return -1;
            }
            i++;
        }
        // A key longer than the remaining characters can match ends here with k short, giving -1.
        return k == key.length() ? i : -1;
    }
}
