/*
 * Filters local contacts on the Filter's worker pass with UserSearchFilter.highlight, keeping each
 * match together with its highlighted HTML name. The HTML is only written into displayName in
 * publishResults, which Filter runs on the UI thread, and the callback then gets onStart, onLoaded
 * and onFinished in that order.
 */
package com.talletia.main.view.tabs;

import android.widget.Filter;

import com.talletia.hub.util.ListCallback;
import com.talletia.main.model.ContactEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters local contacts the way UserSearchFilter filters friends: by name or pinyin, with the
 * matched part coloured in displayName (HTML). setContacts gives it the current list before a pass.
 */
public final class MessageSearchFilter extends Filter {

    /**
     * Not final: setContacts swaps in a new list, and the next filtering pass reads whichever list
     * is set when it starts.
     */
    private List<ContactEntry> contacts;
    private final ListCallback<ContactEntry> callback;
    private final String color;

    public MessageSearchFilter(List<ContactEntry> contacts, ListCallback<ContactEntry> callback) {
        this.contacts = contacts;
        this.callback = callback;
        // The colour is resolved once here and reused on every pass.
        this.color = UserSearchFilter.highlightColor();
    }

    public final void setContacts(List<ContactEntry> contacts) {
        this.contacts = contacts;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        // A null or blank constraint becomes the empty key, which highlight treats as matching
        // every contact, so all contacts come back with their names only HTML-escaped.
        String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
        List<ContactEntry> matched = new ArrayList<ContactEntry>();
        List<String> shown = new ArrayList<String>();
        // Iterates a copy of the list as it stands when the pass starts.
        for (ContactEntry entry : new ArrayList<ContactEntry>(contacts)) {
            // Only pinyinParts is passed, with no pinyinList fallback; highlight uses pinyin only
            // when the part count equals the name length, and returns null for no match.
            String html = UserSearchFilter.highlight(entry.name, entry.pinyinParts, key, color);
            if (html != null) {
                matched.add(entry);
                shown.add(html);
            }
        }
        FilterResults results = new FilterResults();
        // Two parallel lists: index i of shown is the HTML for index i of matched.
        results.values = new Object[] { matched, shown };
        results.count = matched.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        List<ContactEntry> matched = (List<ContactEntry>) ((Object[]) results.values)[0];
        List<String> shown = (List<String>) ((Object[]) results.values)[1];
        for (int i = 0; i < matched.size(); i++) {
            matched.get(i).displayName = shown.get(i);
        }
        callback.onStart();
        callback.onLoaded(matched);
        callback.onFinished();
    }
}
