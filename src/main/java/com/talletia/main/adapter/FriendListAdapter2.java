/*
 * Shows a friend list with avatar, name, status and a follow or unfollow button per row. getView
 * binds each row and attaches a FollowClickListener that starts a profile update for that row. The
 * update reports back through onResult, which flips the friend's following flag, or through
 * onError. Image loads that finish later call onImageLoaded, which redraws the whole list so the
 * row can pick up the new avatar.
 */
package com.talletia.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;

import java.util.List;

public final class FriendListAdapter2 extends BaseAdapter implements ImageLoadCallback, ResultCallback<Object> {
    private List<FriendItem> friends;
    /**
     * Holder of the row bound most recently; every getView call overwrites it.
     */
    private FriendViewHolder currentHolder;
    protected LayoutInflater inflater;

    public FriendListAdapter2(List<FriendItem> friends, Context context) {
        this.friends = friends;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Any progress report just redraws the list.
     */
    @Override
    public final void onProgress(int prgoress) {
        notifyDataSetChanged();
    }

    @Override
    public final void onImageLoaded(int imageId, View tag, Bitmap data, String url) {
        notifyDataSetChanged();
    }

    /**
     * Flips following for the item at the position captured when the row was bound, indexing
     * whatever list is current when the result arrives; this method does not redraw the list
     * itself.
     */
    @Override
    public final void onResult(Object result, int position) {
        FriendItem item = this.friends.get(position);
        item.following = !item.following;
    }

    @Override
    public final void onError(Exception e, int position) {
        // Error handling reads the source type from the first friend, so it assumes a non-empty
        // list of one source. If the list is empty, the source is not asked to handle the error.
        if (e instanceof AdapterException && !friends.isEmpty()) {
            try {
                FriendItem f = friends.get(0);
                SourceProvider source = AccountFactory.getProvider(f.sourceType);
                source.handleError(e, null);
            } catch (AccountException e1) {
                e1.printStackTrace();
            }
        }
        // The toast is shown for every error, whether or not a source was asked to handle it.
        Toast.makeText(
                ZteApp.getInstance().getApplicationContext(),
                R.string.getDataError, Toast.LENGTH_SHORT).show();
    }

    /**
     * Swaps the list reference only; no notify is done here.
     */
    public final void setFriends(List<FriendItem> friends) {
        this.friends = friends;
    }

    @Override
    public final int getCount() {
        return friends.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.friends.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Only fresh rows are inflated, using the parent for layout params without attaching to
        // it; reused rows already carry their holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_friends_item, parent,
                    false);
            FriendViewHolder holder = new FriendViewHolder(this);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.relationshipButton = (Button) convertView
                    .findViewById(R.id.relationshipBtn);
            convertView.setTag(holder);

        }

        FriendItem item = this.friends.get(position);
        currentHolder = (FriendViewHolder) convertView.getTag();
        ImageView avatarImageView = currentHolder.icon;
        // The placeholder goes in first, so a reused row does not keep the previous friend's
        // avatar while the new one loads.
        avatarImageView.setImageResource(R.drawable.ic_contact_picture0);
        try {
            String imageUrl = item.imageUrl;
            // A non-null bitmap is shown at once. Otherwise displayImage is asked to load it with
            // this adapter as callback. Any exception is printed and leaves the placeholder.
            Bitmap b = ImageLoader.loadBitmap(imageUrl, false);
            if (b != null) {
                avatarImageView.setImageDrawable(new BitmapDrawable(null, b));
            } else {
                ImageLoader.displayImage(avatarImageView.getId(), avatarImageView,
                        imageUrl, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentHolder.name.setText(item.name);
        // No follow button for the sina and qweibo source types, or for the friend whose id
        // matches, ignoring case, the user id from twitterSyncParamsManager.
        if (item.sourceType.equals("sina") || item.sourceType.equals("qweibo")
                || item.id.equalsIgnoreCase(ZteApp.twitterSyncParamsManager
                        .getUserId())) {
            currentHolder.relationshipButton.setVisibility(View.GONE);
        } else {
            currentHolder.relationshipButton.setVisibility(View.VISIBLE);
            if (item.following) {
                currentHolder.relationshipButton.setText(R.string.unfollow);
            } else {
                currentHolder.relationshipButton.setText(R.string.follow);
            }
        }
        // A new listener is set on every bind, so a reused button acts on the current item and
        // position.
        currentHolder.relationshipButton
                .setOnClickListener(new FollowClickListener(this, item,
                        position));
        // TextUtils.isEmpty covers both null and empty, hiding the status line in either case.
        if (TextUtils.isEmpty(item.status)) {
            currentHolder.status.setVisibility(View.GONE);
        } else {
            currentHolder.status.setText(item.status);
            currentHolder.status.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
