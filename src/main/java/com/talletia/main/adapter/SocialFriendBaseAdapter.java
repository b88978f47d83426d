/*
 * Lists social friends with avatar and name. Subclasses can change the row layout through
 * createItemView and bindHolder, which getView calls only for fresh rows. A UserSearchFilter over
 * the initial list, with this adapter as its ListCallback, updates the data: onStart redraws,
 * onLoaded swaps the list and onFinished invalidates it. Finished image loads redraw the list
 * through onImageLoaded.
 */
package com.talletia.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.ListCallback;
import com.talletia.main.view.tabs.UserSearchFilter;

import java.util.List;

public class SocialFriendBaseAdapter extends BaseAdapter implements ListCallback<FriendItem>, ImageLoadCallback {
    protected LayoutInflater inflater;
    private List<FriendItem> items;
    private UserSearchFilter loader;
    /**
     * Holder of the row bound most recently; every getView call overwrites it.
     */
    private SocialViewHolder holder;

    public SocialFriendBaseAdapter(List<FriendItem> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.loader = new UserSearchFilter(items, this);
    }

    @Override
    public final void onStart() {
        this.notifyDataSetChanged();
    }

    @Override
    public final void onImageLoaded(int imageId, View tag, Bitmap data, String url) {
        this.notifyDataSetChanged();
    }

    /**
     * Binds the item view's children to the holder; subclasses using another
     * layout override this.
     * 
     * @param convertView
     * @param holder
     */
    protected void bindHolder(View convertView, SocialViewHolder holder) {
        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
        holder.name = (TextView) convertView.findViewById(R.id.name);
    };

    /**
     * Replaces the list reference only; onFinished does the invalidation.
     */
    @Override
    public final void onLoaded(List<FriendItem> result) {
        this.items = result;
    }

    @Override
    public final void onFinished() {
        this.notifyDataSetInvalidated();
    }

    /**
     * Creates a new view for this item in the list.
     */
    protected View createItemView() {
        return this.inflater.inflate(R.layout.my_social_friends_item, null);
    }

    public final UserSearchFilter getLoader() {
        return this.loader;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row goes through createItemView and bindHolder; a reused row already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = createItemView();
            SocialViewHolder holder = new SocialViewHolder(this);
            bindHolder(convertView, holder);
            convertView.setTag(holder);
        }

        FriendItem item = this.items.get(position);
        holder = (SocialViewHolder) convertView.getTag();

        ImageView avatarImageView = holder.icon;
        // A photoId of 0 sets the placeholder first. When imageUrl is non-null, a ready bitmap
        // then replaces it and is made visible, or displayImage is asked to fetch it with this
        // adapter as callback. Exceptions are printed and leave the placeholder.
        if (item.photoId == 0L) {
            avatarImageView.setImageResource(R.drawable.ic_contact_picture0);
            if (item.imageUrl != null) {
                String imageUrl = item.imageUrl;
                try {
                    Bitmap b = ImageLoader.loadBitmap(imageUrl, false);
                    if (b != null) {
                        avatarImageView.setVisibility(View.VISIBLE);
                        avatarImageView.setImageBitmap(b);
                    } else {
                        ImageLoader.displayImage(avatarImageView.getId(), imageUrl, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any non-zero photoId goes to the shared contact photo loader, and imageUrl is not
            // used.
            ZteApp.contactPhotoLoader.loadPhoto(avatarImageView, item.photoId);
        }

        // displayName is parsed as HTML, so any markup in it is rendered.
        holder.name.setText(Html.fromHtml(item.displayName));

        return convertView;
    }
}
