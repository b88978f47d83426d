/*
 * Base class for the rows of counts and labels under a user profile bar; subclasses decide how
 * many rows exist and which child view holds each role. The constructor fills a four-slot index
 * table (post, follow, follower, extra row), lets the subclass set it, and then makes sure enough
 * row views exist in the container. Count and label setters write into the child named by a slot
 * and skip slots left at -1, and the label setters also attach the tap listener for that row.
 */
package com.talletia.main.view.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.util.PhoneticKeyUtil;

abstract class ProfileBarRows {
    private ViewGroup container;
    /**
     * Child position for each role: 0 posts, 1 follows, 2 followers, 3 the extra row; -1 means the
     * row is absent.
     */
    private int[] indices;
    final UserProfileBar profileBar;

    public ProfileBarRows(UserProfileBar bar, ViewGroup group) {
        profileBar = bar;
        indices = new int[]{-1, -1, -1, -1};
        container = group;
        // Both hooks run before any subclass constructor body, so subclass fields are still null
        // here; only profileBar, assigned above, is usable by them.
        setIndices(indices);
        ensureRowCount(container);
    }

    private void setRowText(int index, int resource, String text) {
        if (index >= 0) {
            View item = container.getChildAt(index);
            TextView textView = (TextView) item.findViewById(resource);
            textView.setText(text);
        }
    }

    private void setRowClick(int index, View.OnClickListener listener) {
        if (index >= 0) {
            View item = container.getChildAt(index);
            LinearLayout action = (LinearLayout) item.findViewById(R.id.action);
            action.setOnClickListener(listener);
        }
    }

    private static String formatCount(String count) {
        if (PhoneticKeyUtil.isEmpty(count))
            return "";
        // Counts of ten thousand or more are shown in units of 万 with the remainder dropped:
        // "123456" gives 12 and becomes "12万", while "9999" gives 0 and stays "9999". A
        // non-numeric count makes Long.parseLong throw NumberFormatException.
        long counts = Long.parseLong(count) / 10000L;
        if (counts > 0L)
            count = (new StringBuilder(String.valueOf(counts))).append("万").toString();
        return count;
    }

    protected abstract int getRowCount();

    protected View createRow(int index) {
        // Always fills the row at indices[3] whatever the argument; the argument is passed to
        // setText as a string resource id for the name label, and the count label shows ">".
        View item = container.getChildAt(indices[3]);
        TextView textView = (TextView) item.findViewById(R.id.count);
        textView.setText(">");

        textView  = (TextView) item.findViewById(R.id.name);
        textView.setText(index);
        return item;
    }

    protected void ensureRowCount(ViewGroup group) {
        // Adds inflated rows only until the container holds getRowCount children, so 4 rows wanted
        // with 1 present adds 3; this method never removes children.
        for (int i = 0; i < getRowCount(); i++)
            if (group.getChildCount() < getRowCount())
                group.addView(LayoutInflater.from(profileBar.getContext()).inflate(R.layout.user_profile_bar_item, group, false));
    }

    public final void setPostCount(String count) {
        setRowText(indices[0], R.id.count, formatCount(count));
    }

    public final void setFollowCount(String count) {
        setRowText(indices[1], R.id.count, formatCount(count));
    }

    public final void setFollowerCount(String count) {
        setRowText(indices[2], R.id.count, formatCount(count));
    }

    public final void setPostLabel(String text) {
        setRowText(indices[0], R.id.name, text);
        setRowClick(indices[0], new UserStatusClickListener(profileBar));
    }

    public final void setFollowLabel(String text) {
        setRowText(indices[1], R.id.name, text);
        setRowClick(indices[1], new FollowClickListener(profileBar));
    }

    public final void setFollowerLabel(String text) {
        setRowText(indices[2], R.id.name, text);
        setRowClick(indices[2], new FollowerClickListener(profileBar));
    }

    protected abstract void setIndices(int[] indices);
}
