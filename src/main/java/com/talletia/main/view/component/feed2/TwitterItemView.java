/*
 * Builds the row view for one Twitter post. It reuses or inflates the row layout, looks up its
 * child views and fills them from the post, using the retweeted post's content when there is one.
 * The avatar comes from the image cache when present; otherwise it is loaded through the given
 * callback, which triggers a redraw later. Tapping the avatar opens the poster's profile through
 * AvatarClickListener, which reads context from this object. A retweet also shows a line naming
 * the retweeter.
 */
package com.talletia.main.view.component.feed2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.util.DateFormatter;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.ImageLoadCallback;

public final class TwitterItemView {
    
    private Microblog item;
    private BaseAdapter adapter;

    private View rootView;
    private ImageView accountIcon;
    private TextView nameView;
    private TextView screenNameView;
    private TextView timeView;
    private ImageView replyButton;
    private ImageView retweetButton;
    private ImageView favoriteButton;
    private TextView contentView;
    private TextView retweetByView;

    private ImageView avatarView;
    
    private View bottomBar;

    Context context;


    public TwitterItemView(Microblog item) {
        this.item = item;

    }

    /**
     * A post counts as a retweet exactly when retweetedPost is set.
     */
    private static boolean hasRetweet(Microblog entry) {
        return entry.retweetedPost != null;
    }

    public View getView(Context context, View convertView, BaseAdapter adapter, ImageLoadCallback callback) {
        this.adapter = adapter;
        this.context = context;

        // A recycled view is reused only when its tag matches this item's latestComment.platform;
        // any other view is inflated again. A recycled view with no tag throws here.
        if (convertView != null && this.item.latestComment != null
                && convertView.getTag().equals(this.item.latestComment.platform)) {
            this.rootView = convertView;
        } else {
            this.rootView = LayoutInflater.from(ZteApp.getInstance())
                    .inflate(R.layout.twitter_timeline, null);
        }
        

        View rootView = this.rootView;
        // Child views are looked up on every call, because a reused view may hold another post's
        // content.
        this.nameView = (TextView) rootView.findViewById(R.id.name);
        this.accountIcon = (ImageView) rootView.findViewById(R.id.account_icon);
        this.screenNameView = (TextView) rootView.findViewById(R.id.screenname);
        this.timeView = (TextView) rootView.findViewById(R.id.time);
        this.contentView = (TextView) rootView.findViewById(R.id.content_text);
        this.retweetByView = (TextView) rootView.findViewById(R.id.retweet_by);

        this.avatarView = (ImageView) rootView.findViewById(R.id.avatar);
        
        this.bottomBar = rootView.findViewById(R.id.botom);
        this.replyButton = (ImageView) rootView.findViewById(R.id.reply);
        this.retweetButton = (ImageView) rootView.findViewById(R.id.retweet);
        this.favoriteButton = (ImageView) rootView.findViewById(R.id.favorite);
        
        // statusData is what gets displayed. For example, A's retweet of B's post shows B's name,
        // avatar and text, and A appears only in the retweeted-by line.
        Microblog statusData = item;
        if( hasRetweet(statusData) ) {
            statusData = statusData.retweetedPost;
        }

        // The placeholder is set first, so a reused row does not keep the previous post's avatar
        // while the new one loads.
        avatarView.setImageResource(R.drawable.ic_contact_picture0);

        if (statusData.latestComment == null) {
            avatarView.setOnClickListener(null);
        } else {
            avatarView.setOnClickListener(new AvatarClickListener(this, statusData));

            String url = statusData.latestComment.avatarUrl;
            try {
                Bitmap bmp = ImageLoader.loadBitmap(url, false);
                // A cached bitmap is shown at once. Otherwise displayImage loads it by the avatar
                // view's id and reports back through the callback. Errors are only printed.
                if (bmp != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    avatarView.setImageBitmap(bmp);
                } else {
                    ImageLoader.displayImage(avatarView.getId(), url, callback);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        accountIcon.setBackgroundResource(R.drawable.twitter_icon);
        // When statusData.latestComment is missing, the name fields are left empty.
        nameView.setText(statusData.latestComment == null ? "" : statusData.latestComment.name);
        screenNameView.setText(statusData.latestComment == null ? "" : "@"+statusData.latestComment.screenName);
        timeView.setText(DateFormatter.format(statusData.createdAt));
        contentView.setText(statusData.text);

        // Checks the outer item rather than statusData, so the retweeter's name comes from the
        // item's own latestComment.
        if( hasRetweet(this.item) ) {
            retweetByView.setVisibility(View.VISIBLE);
            String retweetBy = String.format(ZteApp.getInstance().getString(R.string.retwitter_by),
                    this.item.latestComment == null ? "" : this.item.latestComment.name);
            retweetByView.setText(retweetBy);
        } else {
            retweetByView.setVisibility(View.GONE);
        }
        
        // The action bar is hidden on every row, even though its reply button gets a listener
        // below.
        bottomBar.setVisibility(View.GONE);
        
        replyButton.setOnClickListener(new ReplyClickListener(this));

        return this.rootView;

    }
}
