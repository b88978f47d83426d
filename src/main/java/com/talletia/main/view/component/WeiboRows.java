/*
 * Rows for a Weibo-type profile: four rows mapped to children 0 to 3 for posts, follows, followers
 * and the album. During construction the post, follow and follower rows get their localized labels
 * and tap listeners. The fourth row becomes the album entry with a SinaAlbumsClickListener.
 */
package com.talletia.main.view.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talletia.hub.R;

class WeiboRows extends ProfileBarRows {
    final UserProfileBar weiboBar;

    public WeiboRows(UserProfileBar bar, ViewGroup group) {
        super(bar, group);
        weiboBar = bar;
    }

    @Override
    protected final int getRowCount() {
        return 4;
    }

    @Override
    protected View createRow(int index) {
        View item = super.createRow(index);
        LinearLayout linearLayout = (LinearLayout) item.findViewById(R.id.action);
        linearLayout.setOnClickListener(new SinaAlbumsClickListener(this));
        return linearLayout;
    }

    // runs from the base constructor, before weiboBar is assigned
    @Override
    protected final void ensureRowCount(ViewGroup group) {
        super.ensureRowCount(group);
        // These label setters rely on the indices already set by setIndices and on the rows just
        // inflated by super.ensureRowCount.
        setPostLabel(profileBar.getContext().getString(R.string.weibo));
        setFollowLabel(profileBar.getContext().getString(R.string.Follow));
        setFollowerLabel(profileBar.getContext().getString(R.string.Follower));
        createRow(R.string.album);
    }

    @Override
    protected final void setIndices(int[] indices) {
        // Identity mapping: slot i uses child i, so all four roles are present.
        for (int i = 0; i < indices.length; i++)
            indices[i] = i;
    }
}
