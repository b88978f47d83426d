/*
 * Inserts a friend picked from the mention list into the status text and records the mention under
 * currentMentionUser. It then brings the editor back from the friends list to the normal compose
 * view.
 */
package com.talletia.main.view.activity;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

final class UpdateStatusMentionItemListener implements AdapterView.OnItemClickListener {

    final UpdateStatusActivity activity;

    /**
     * Create the listener.
     * 
     * @param activity
     *            the owner of listener
     */
    UpdateStatusMentionItemListener(UpdateStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        activity.hideKeyboard();
        Adapter adapter = (Adapter) parent.getAdapter();
        Spanned item = (Spanned) adapter.getItem(position);
        String result = activity.spannedToText(item);
        // Records the plain-text form, falling back to the item's toString when spannedToText
        // gives an empty result.
        activity.mentionsByUser.get(activity.currentMentionUser)
                .add(TextUtils.isEmpty(result) ? item.toString() : result);
        int start = activity.statusEditText.getSelectionStart();
        int end = activity.statusEditText.getSelectionEnd();
        // A selection is replaced by the name plus a space, and the cursor moves past them, e.g.
        // start 5 and name "bob" puts it at 9.
        if (start != end) {
            activity.statusEditText.getEditableText().replace(start,
                    activity.statusEditText.getSelectionEnd(), result + " ");
            activity.statusEditText.setSelection(start + result.length() + 1);
        } else if (TextUtils.isEmpty(result)) {
            activity.statusEditText.getEditableText().append(" ");
            activity.statusEditText.setSelection(end + 1);
        } else {
            // Otherwise the text between the last @ before the cursor and the cursor is replaced,
            // e.g. "hi @bo" becomes "hi @bob "; with no @, lastIndexOf gives -1 and the
            // replacement starts at 0.
            String content = activity.statusEditText.getEditableText()
                    .toString();
            String prefix = content.substring(0, start);
            int indexAt = prefix.lastIndexOf("@");
            activity.statusEditText.getEditableText().replace(indexAt + 1,
                    start, result + " ");
        }
        // Restores the editor to full height and shows the panels again while the friends list is
        // hidden.
        activity.statusEditText.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        activity.statusView.bottomPanel.setVisibility(View.VISIBLE);
        activity.statusView.bottomSection.setVisibility(View.VISIBLE);
        activity.statusEditText.setVisibility(View.VISIBLE);
        activity.statusView.friendsList.setVisibility(View.GONE);
    }
}
