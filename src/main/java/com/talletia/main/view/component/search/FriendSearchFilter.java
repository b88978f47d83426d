/*
 * Turns typed text into highlighted friend rows for FriendSearchAdapter. It reads the adapter's
 * friends, handler and highlightColor, and writes the adapter's displayed list.
 */
package com.talletia.main.view.component.search;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Filter;

import com.talletia.hub.adapter.data.FriendItem;

import java.util.ArrayList;
import java.util.List;

final class FriendSearchFilter extends Filter {
    final FriendSearchAdapter adapter;

    private FriendSearchFilter(FriendSearchAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    FriendSearchFilter(FriendSearchAdapter adapter, byte marker) {
        this(adapter);
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        List<Spanned> array = new ArrayList<Spanned>();
        if (constraint != null) {
            // An empty constraint lists every friend by asking highlight with a null key.
            if (constraint.length() == 0) {
                for (FriendItem item : adapter.friends) {
                    array.add(adapter.handler.highlight(item, null));
                }
            } else {
                // For a non-empty key, the first row is the lowercased key itself in
                // highlightColor, followed by each friend the handler matches. Typing Al gives a
                // green row al and then the matches. The handlers receive this lowercased key.
                String key = constraint.toString().toLowerCase();

                SpannableStringBuilder highlighted = new SpannableStringBuilder(key);
                highlighted.setSpan(new ForegroundColorSpan(adapter.highlightColor), 0, key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                array.add(highlighted);

                for (FriendItem item : adapter.friends) {
                    if (adapter.handler.matches(item, key)) {
                        array.add(adapter.handler.highlight(item, key));
                    }
                }
            }
        }
        filterResults.values = array;
        filterResults.count = array.size();
        return filterResults;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        adapter.displayed.clear();
        // The count is zero only for a null constraint, or for an empty one with no friends. In
        // that case the data set is invalidated instead of changed.
        if (results.count == 0) {
            adapter.notifyDataSetInvalidated();
        } else {
            adapter.displayed.addAll((ArrayList<Spanned>) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
