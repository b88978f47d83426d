/*
 * Binds one Microblog into a feed row. The constructor lets a subclass wrap the inflated view,
 * then looks up each child view once; bind then fills in the author, time, highlighted text,
 * counts, pictures and any reposted post, and returns the root. Subclasses supply the wrapper, the
 * platform icon and the highlighter, and may override the setters that format time, source and
 * counts. On each call bind resets the visibility, listeners and drawables it uses, so the same
 * holder can be bound again to another post.
 */
package com.talletia.main.view.component.feed2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.util.DateFormatter;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.PhoneticKeyUtil;
import com.talletia.main.adapter.MentionHighlighter;

public abstract class StatusItemHolder {
    /**
     * Must be assigned by a subclass before bind runs, because bind calls highlight on it for both
     * the post text and the repost text.
     */
    protected MentionHighlighter highlighter;

    private View rootView;
    private ImageView headIcon;
    private ImageView accountIcon;
    private TextView nickname;
    protected TextView timeView;
    protected TextView contentView;
    protected TextView fromView;
    protected TextView commentsCountView;

    private ImageView textImageView;

    private TextView repostTextView;
    private ImageView repostImageView;
    private LinearLayout repostLayout;
    protected TextView repostsCountView;
    protected TextView likesCountView;

    private RelativeLayout bottomLayout;
    private boolean showBottom = true;
    
    /**
     * Package-private so that AvatarClickListener2 can start the profile activity from it.
     */
    Context context;

    /**
     * Shows the bitmap at once when ImageLoader.loadBitmap returns one. Otherwise it hands the
     * view's id, the url and the callback to ImageLoader.displayImage. Any exception is printed
     * and dropped, so one failing image does not stop the rest of bind.
     */
    private static void loadImage(String url, ImageView imageView, ImageLoadCallback imageLoadCallback) {
        try {
            Bitmap bitmap = ImageLoader.loadBitmap(url, false);
            if (bitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            } else {
                ImageLoader.displayImage(imageView.getId(), url, imageLoadCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BaseAdapter adapter;

    public StatusItemHolder(Context context, View view, BaseAdapter adapter, boolean showBottom) {
    	this.context = context;
        this.adapter = adapter;
        this.showBottom = showBottom;
        // wrapView runs inside this constructor, before the subclass's own field initializers and
        // constructor body, so an override can rely only on its argument. All lookups below search
        // the root it returns.
        this.rootView = wrapView(view);
        headIcon = (ImageView) rootView.findViewById(R.id.headicon);
        accountIcon = (ImageView) rootView.findViewById(R.id.account_icon);
        nickname = (TextView) rootView.findViewById(R.id.nickname);
        timeView = (TextView) rootView.findViewById(R.id.time);
        contentView = (TextView) rootView.findViewById(R.id.text);
        fromView = (TextView) rootView.findViewById(R.id.from);
        commentsCountView = (TextView) rootView.findViewById(R.id.commentscount);
        textImageView = (ImageView) rootView.findViewById(R.id.textImage);

        repostTextView = (TextView) rootView.findViewById(R.id.repostText);
        repostImageView = (ImageView) rootView.findViewById(R.id.repostImage);
        repostLayout = (LinearLayout) rootView.findViewById(R.id.repostLayout);
        repostsCountView = (TextView) rootView.findViewById(R.id.repostscount);
        likesCountView = (TextView) rootView.findViewById(R.id.likescount);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_layout);
    }

    protected abstract View wrapView(View view);

    public final View bind(Microblog microblog, ImageLoadCallback imageLoadCallback) {
        if (!showBottom) {
        	bottomLayout.setVisibility(View.GONE);
        } else {
        	bottomLayout.setVisibility(View.VISIBLE);
        }
        // The default picture is set before the avatar load so an earlier post's avatar never
        // stays while the new one loads, or when there is no author.
        headIcon.setImageResource(R.drawable.ic_contact_picture0);
        FriendItem latestComment = microblog.latestComment;
        // Without a latestComment there is no author to open, so any listener from an earlier bind
        // is cleared. AvatarClickListener2 reads latestComment and needs it to be non-null.
        if (latestComment == null) {
        	headIcon.setOnClickListener(null);
        } else {
        	headIcon.setOnClickListener(new AvatarClickListener2(this, microblog));
            loadImage(microblog.latestComment.avatarUrl, headIcon, imageLoadCallback);
        }

        if (latestComment != null) {
        	nickname.setText(latestComment.name);
        } else {
        	nickname.setText("unknown");
        }
        // createdTime is turned into a String here and parsed back with Long.valueOf in setTime,
        // so an override of setTime receives the decimal text.
        setTime(String.valueOf(microblog.createdTime));
        
        String text = microblog.text;

        Spanned highlightedText = highlighter.highlight(text);

        contentView.setText(highlightedText);

        loadAccountIcon(accountIcon);
        setFrom(microblog.source);
        setRepostsCount(microblog.repostCount);
        setCommentsCount(microblog.commentCount);
        setLikesCount(microblog.repostCount);

        String picUrl = microblog.thumbnailUrl;
        // Hidden first; within this method it becomes visible only when loadImage gets a bitmap at
        // once.
        textImageView.setVisibility(View.GONE);
        if (!PhoneticKeyUtil.isEmpty(picUrl)) {
            loadImage(picUrl, textImageView, imageLoadCallback);
        }

        Microblog retweet = microblog.retweetedPost;
        if (retweet == null) {
        	repostLayout.setVisibility(View.GONE);
        } else {
        	repostImageView.setVisibility(View.GONE);
        	repostLayout.setVisibility(View.VISIBLE);
            String retweetText = "";
            FriendItem repostedLatestComment = retweet.latestComment;
            if (repostedLatestComment != null) {
                // A repost by li with text hi shows as @li:hi. With no author only the text
                // remains, and with neither the repost line is an empty string.
                retweetText = "@" + retweet.latestComment.name + ":";
            }
            if (retweet.text != null) {
                retweetText += retweet.text;
            }
            Spanned highlightedRetweetText = highlighter.highlight(retweetText);
            repostTextView.setText(highlightedRetweetText);
            String retweetPic = retweet.thumbnailUrl;
            if (!PhoneticKeyUtil.isEmpty(retweetPic)) {
                loadImage(retweetPic, repostImageView, imageLoadCallback);
            }
        }

        // A pic marker is drawn to the left of the time when the post or its reposted post has a
        // thumbnail url. Otherwise the drawable is cleared, so a reused row loses an earlier
        // marker.
        boolean picPostOrRepost = !PhoneticKeyUtil.isEmpty(microblog.thumbnailUrl)
                || (microblog.retweetedPost != null && !PhoneticKeyUtil.isEmpty(microblog.retweetedPost.thumbnailUrl));
        if (picPostOrRepost) {
            timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pic, 0, 0, 0);
        } else {
            timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        return rootView;
    }

    protected abstract void loadAccountIcon(ImageView imageView);

    /**
     * Makes the view visible on every call and formats the app's from string resource with the
     * source as its argument.
     */
    protected void setFrom(String string) {
    	fromView.setVisibility(View.VISIBLE);
    	fromView.setText(String.format(ZteApp.getInstance().getString(R.string.from), string));
    }

    protected void setRepostsCount(String count) {
    	repostsCountView.setText(count);
    }

    protected void setLikesCount(String count) {
    	likesCountView.setText(count);
    }

    protected void setCommentsCount(String count) {
    	commentsCountView.setText(count);
    }

    protected void setTime(String s) {
        // Throws NumberFormatException when s is not a decimal long. The value goes through
        // DateFormatter.parse and then DateFormatter.format.
        timeView.setText(DateFormatter.format(DateFormatter.parse(Long.valueOf(s).longValue())));
    }
}
