/*
 * Reuses the social friend list logic with another row layout. createItemView inflates
 * muti_bind_social_item, and bindHolder maps that layout's icon and name ids into the holder.
 * SocialFriendBaseAdapter.getView does all the binding.
 */
package com.talletia.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;

import java.util.List;

public final class SocialFriendAdapter extends SocialFriendBaseAdapter {

    public SocialFriendAdapter(List<FriendItem> items, Context context) {
        super(items, context);
    }

    @Override
    protected final View createItemView() {
        return this.inflater.inflate(R.layout.muti_bind_social_item, null);
    }

    /**
     * Both fields must be set here, since the base getView uses icon and name on every bind.
     */
    @Override
    protected final void bindHolder(View convertView, SocialViewHolder holder) {
        holder.icon = (ImageView) convertView
                .findViewById(R.id.muti_social_icon);
        holder.name = (TextView) convertView
                .findViewById(R.id.muti_social_name);
    }
}
