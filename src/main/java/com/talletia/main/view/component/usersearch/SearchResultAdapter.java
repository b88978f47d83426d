/*
 * Shows user search results, one row per FriendItem, with a per-platform icon, name and follower
 * count, an avatar, and a follow or unfollow button. Each button gets a SearchFollowListener that
 * starts a ProfileUpdateTask with this adapter as callback, and onResult then flips that row's
 * following flag. Avatars come straight from ImageLoader when a bitmap is ready, or else load
 * asynchronously.
 */
package com.talletia.main.view.component.usersearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.view.letter.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of users found by a search, one row per account user.
 */
public final class SearchResultAdapter extends BaseAdapter
    implements ImageLoadCallback, ResultCallback<Object> {
    protected Context context;
    protected List<FriendItem> items;
    /**
     * The darker gray resource color as a signed decimal string from Integer.toString, placed in a
     * font color attribute for the Qweibo and Twitter name markup.
     */
    protected String grayColor;

    public SearchResultAdapter(Context context) {
        this.context = context;
        items = new ArrayList<FriendItem>();
        grayColor = Integer.toString(context.getResources().getColor(android.R.color.darker_gray));
    }

    @Override
    public void onProgress(int id) {
        // Redraws every row; onResult changes the following flag without notifying the list.
        notifyDataSetChanged();
    }

    @Override
    public void onImageLoaded(int rquestId, View view, Bitmap bitmap, String uri) {
        // Redraws so getView asks loadBitmap again for the avatar.
        notifyDataSetChanged();
    }

    /**
     * Errors are dropped and the row's following flag stays as it was.
     */
    @Override
    public void onError(Exception e, int id) {
    }

    @Override
    public void onResult(Object result, int position) {
        // Toggles following for the row at the given position; the empty check only covers an
        // empty list, so position must still be in range.
        if (!items.isEmpty()) {
            FriendItem firstItem = items.get(position);
            firstItem.following = !firstItem.following;
        }
    }

    public void setItems(List<FriendItem> items){
        // Keeps the caller's list itself and does not notify; call notifyDataSetChanged after
        // swapping.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        SearchResultHolder holder;
        // New rows inflate the layout once and cache its child views in a SearchResultHolder set
        // as the tag; recycled rows reuse that holder.
        if (v == null) {
            holder = new SearchResultHolder(this);
            LayoutInflater factory = LayoutInflater.from(context);
            v = factory.inflate(R.layout.sina_user_search_result_item, null);
            holder.userIcon = (ImageView) v.findViewById(R.id.user_icon);
            holder.accountIcon = (ImageView) v.findViewById(R.id.account_icon);
            holder.nameView = (TextView) v.findViewById(R.id.username);
            holder.followerCountView = (TextView) v.findViewById(R.id.follower_count);
            holder.followButton = (Button) v.findViewById(R.id.follow_action);
            v.setTag(holder);
        } else {
            holder = (SearchResultHolder) v.getTag();
        }
        final FriendItem friendItem = items.get(position);
        // A null item, or one without a platform, leaves a recycled row showing whatever it last
        // held.
        if (friendItem != null && friendItem.platform != null) {
            String format = context.getString(R.string.follower_count);
            // Both views are made visible again first, because a recycled row may have been a
            // Facebook or Twitter row that hid them.
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followerCountView.setVisibility(View.VISIBLE);
            if (friendItem.platform.equals("sina")) {
                holder.accountIcon.setImageResource(R.drawable.icon_sina);
                holder.nameView.setText(friendItem.screenName);
                holder.followerCountView.setText(String.format(format, friendItem.followersCount));
            } else if (friendItem.platform.equals("facebook")) {
                holder.accountIcon.setImageResource(R.drawable.icon_fb);
                holder.nameView.setText(friendItem.name);
                holder.followButton.setVisibility(View.GONE);
                holder.followerCountView.setVisibility(View.GONE);
            } else if (friendItem.platform.equals("qweibo")) {
                holder.accountIcon.setImageResource(R.drawable.icon_qw);
                // Qweibo and Twitter names show the display name with the gray @screenName on a
                // second line.
                Spanned span = Html.fromHtml("<font>" + friendItem.name
                    + "</font><br><font color='" + grayColor + "'>@" + friendItem.screenName
                    + "</font>");
                holder.nameView.setText(span);
                holder.followerCountView.setText(String.format(format, friendItem.followersCount));
            } else if (friendItem.platform.equals("twitter")) {
                holder.accountIcon.setImageResource(R.drawable.icon_tt);
                Spanned span = Html.fromHtml("<font>" + friendItem.name
                    + "</font><br><font color='" + grayColor + "'>@" + friendItem.screenName
                    + "</font>");
                holder.nameView.setText(span);
                holder.followerCountView.setVisibility(View.GONE);
            }

            holder.followButton.setText(friendItem.following ? R.string.unfollow : R.string.follow);
            // A new listener per bind captures this item and position, so a recycled button acts
            // on its current row.
            holder.followButton.setOnClickListener(new SearchFollowListener(this, friendItem, position));
            // The placeholder goes in first so a recycled row does not show the previous user's
            // avatar while the real one loads.
            holder.userIcon.setImageResource(R.drawable.ic_contact_picture0);
            try {
                ImageView iv = holder.userIcon;
                // A bitmap returned by loadBitmap is set at once; otherwise displayImage is called
                // with this adapter as its ImageLoadCallback, and failures are only logged,
                // leaving the placeholder.
                Bitmap bitmap = ImageLoader.loadBitmap(friendItem.avatarUrl, false);
                if (bitmap != null) {
                    iv.setImageDrawable(new BitmapDrawable(null, bitmap));
                } else {
                    ImageLoader.displayImage(iv.getId(), iv, friendItem.avatarUrl, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }
}
