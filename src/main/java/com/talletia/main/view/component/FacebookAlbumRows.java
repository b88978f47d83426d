/*
 * Profile bar rows for a Facebook account with a single row, the album entry, whose tap opens the
 * album list. Because setIndices maps only slot 3 to child 0 and leaves the post, follow and
 * follower slots at -1, the base class's count and label setters skip every write for this bar.
 */
package com.talletia.main.view.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talletia.hub.R;

final class FacebookAlbumRows extends ProfileBarRows {
    final UserProfileBar facebookBar;

    public FacebookAlbumRows(UserProfileBar bar, ViewGroup group) {
        super(bar, group);
        facebookBar = bar;
    }

    @Override
    protected final int getRowCount() {
        return 1;
    }

    @Override
    protected final View createRow(int index) {
        View item = super.createRow(index);
        // The tap listener goes on the action layout, and that layout, not the whole row item, is
        // returned.
        LinearLayout linearLayout = (LinearLayout) item.findViewById(R.id.action);
        linearLayout.setOnClickListener(new FacebookAlbumClickListener(this));
        return linearLayout;
    }

    @Override
    protected final void ensureRowCount(ViewGroup group) {
        super.ensureRowCount(group);
        // Passes the album string resource as the name text for the row at indices[3], which is
        // child 0 here.
        createRow(R.string.album);
    }

    @Override
    protected final void setIndices(int[] indices) {
        indices[3] = 0;
    }
}
