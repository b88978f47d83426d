/*
 * Custom FrameLayout that shows a user's name, avatar, description, follow button and counts, then
 * loads fuller data in the background. load needs the profile state to be set. It inflates the
 * layout once, binds what is known and starts a ProfileLoadTask with request code 0. onResult
 * stores loaded data in profile and notifies the UserDataListener, while onProgress rebinds the
 * views. The action button either opens GroupFriendsActivity or starts a ProfileUpdateTask with
 * code 1, whose result flips the stored following flag.
 */
package com.talletia.main.view.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.view.activity.GroupFriendsActivity;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.view.activity.EditUserProfileActivity;
import com.talletia.main.view.activity.ZteSocialFriendsActivity;
import com.talletia.main.view.activity.ZteUserStatusActivity;
import com.talletia.main.view.component.profile.ProfileLoadTask;
import com.talletia.main.view.component.profile.ProfileUpdateTask;

public class UserProfileBar extends FrameLayout implements View.OnClickListener,
        ImageLoadCallback, ResultCallback<Object> {

    /**
     * State shared with the row classes and listeners in this package; SinaAlbumsClickListener,
     * for one, reads its userId. callback supplies the service name and account, and user holds
     * loaded friend data or null.
     */
    ProfileBarBuilder profile;

    /**
     * Row set chosen by service name in bindProfile; null for a service other than the four
     * handled.
     */
    private ProfileBarRows groupActions;

    private ProfileLoadTask loadTask;

    /**
     * Starts as an EmptyUserListener; release sets it to null, and onResult checks for that.
     */
    private UserDataListener listener;

    public UserProfileBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listener = new EmptyUserListener(this);
    }

    public UserProfileBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        listener = new EmptyUserListener(this);
    }

    public UserProfileBar(Context context) {
        super(context);
        listener = new EmptyUserListener(this);
    }

    /**
     * Reads profile on every call, so it can run again after new data arrives. With showActions
     * the avatar comes from the account and tapping it reaches onClick. Otherwise the avatar comes
     * from the loaded user, if there is one.
     */
    private void bindProfile() {

        ((TextView) findViewById(R.id.contact_name)).setText(profile.userName);

        ImageView profileIcon = (ImageView) findViewById(R.id.icon);
        String url = null;
        if (profile.showActions) {
            url = profile.callback.getAccount().photoUrl;
            profileIcon.setOnClickListener(this);
        } else {
            if (profile.user != null) {
                url = profile.user.avatarUrl;
            }
        }

        if (url != null) {
            try {
                // A bitmap returned by loadBitmap is shown at once. On null, displayImage is
                // called with this view as callback, and onImageLoaded sets the image later.
                Bitmap bitmap = ImageLoader.loadBitmap(url, false);
                if (bitmap != null) {
                    profileIcon.setImageBitmap(bitmap);
                } else {
                    ImageLoader.displayImage(profileIcon.getId(),
                            profileIcon, url, this);
                }
            } catch (Exception e) {
                // A failed image fetch is only printed, and the rest of the bar is still bound.
                e.printStackTrace();
            }
        }

        TextView discription = (TextView) findViewById(R.id.discription);
        if (profile.user != null) {
            discription.setText(profile.user.description);
        }

        TextView addButton = (TextView) findViewById(R.id.bntAction);
        addButton.setOnClickListener(this);

        // Without showActions, the button stays invisible until a user is loaded, then shows
        // follow or unfollow from that user's following flag. With showActions it is removed for
        // twitter and facebook and otherwise left as laid out.
        if (!profile.showActions) {
            if (profile.user == null) {
                addButton.setVisibility(View.INVISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                addButton
                        .setText(profile.user.following ? R.string.unfollow : R.string.follow);
            }
        } else {
            if (profile.callback.getServiceName().equals("twitter")
                    || profile.callback.getServiceName().equals("facebook")) {
                addButton.setVisibility(View.GONE);
            }
        }

        LinearLayout actionContainer = (LinearLayout) findViewById(R.id.groupaction);
        // Needs profile.callback; load checks it before calling bindProfile.
        String netType = profile.callback.getServiceName();
        if ("sina".equals(netType)) {
            groupActions = new WeiboRows(this, actionContainer);
        } else if ("facebook".equals(netType)) {
            groupActions = new FacebookAlbumRows(this, actionContainer);
        } else if ("twitter".equals(netType)) {
            groupActions = new TwitterActionView(this, actionContainer);
        } else if ("qweibo".equals(netType)) {
            groupActions = new QWeiboRows(this, actionContainer);
        } else {
            groupActions = null;
        }

        // Counts are filled only once a user is loaded: friends, followers and statuses.
        if (profile.user != null) {
            actionContainer.setVisibility(View.VISIBLE);
            groupActions.setFollowCount(profile.user.friendsCount);
            groupActions.setFollowerCount(profile.user.followersCount);
            groupActions.setPostCount(profile.user.statusesCount);
        }

    }

    /**
     * Cancels the pending load and drops the listener. onResult skips the listener while it is
     * null.
     */
    public final void release() {
        if (loadTask != null) {
            // true lets the load task's thread be interrupted if it is running.
            loadTask.cancel(true);
        }
        listener = null;
    }

    /**
     * Receives the image that bindProfile asked displayImage to load; view is the avatar ImageView
     * passed there.
     */
    @Override
    public final void onImageLoaded(int id, View view, final Bitmap bitmap,
            String uri) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    /**
     * type picks the list, such as "fav_list" from the Favorites row or "user_status_list" from
     * the status row. The intent is built with this view's context but started with the given
     * context.
     */
    final void openUserStatus(Context context, String type) {
        Intent intent = new Intent(getContext(),
                ZteUserStatusActivity.class);
        intent.putExtra("userName", profile.userName);
        intent.putExtra("accountType", profile.callback.getServiceName());
        intent.putExtra("uid", profile.userId);
        intent.putExtra("statusType", type);
        context.startActivity(intent);
    }

    /**
     * Like openUserStatus but for ZteSocialFriendsActivity, with the list type sent as "ftype"
     * plus a screen title.
     */
    final void openSocialFriends(Context context, String type, String title) {
        Intent intent = new Intent(getContext(),
                ZteSocialFriendsActivity.class);
        intent.putExtra("nativeContactName", profile.userName);
        intent.putExtra("ftype", type);
        intent.putExtra("title", title);
        intent.putExtra("userid", profile.userId);
        intent.putExtra("accountType", profile.callback.getServiceName());
        context.startActivity(intent);
    }

    /**
     * Rebinds every view from profile, the same step load takes before starting its task.
     */
    @Override
    public final void onProgress(int id) {
        bindProfile();
    }

    public final void setListener(UserDataListener listener) {
        this.listener = listener;
    }

    /**
     * Errors from the load and update tasks are ignored, and the bar keeps what it shows.
     */
    @Override
    public final void onError(Exception exception, int requestCode) {

    }

    /**
     * Code 0 is the load started by load, and result must be a FriendItem whose id and name
     * replace the profile's. Code 1 is the follow update from onClick, and it flips the flag
     * locally without reading result. Views are not rebound here, so the button text changes only
     * when bindProfile next runs.
     */
    @Override
    public final void onResult(Object result, int requestCode) {
        switch (requestCode) {
            case 0:
                // the friend's profile was loaded
                profile.user = (FriendItem) result;
                profile.userId = profile.user.id;
                profile.userName = profile.user.name;
                break;
            case 1:
                // follow state was toggled
                profile.user.following = !profile.user.following;
                break;
        }
        if (listener != null) {
            listener.onUserLoaded(profile.user);
        }
    }

    /**
     * clear empties the previous user's action rows and description. The layout is inflated into
     * this view only when no userProfileBar id is found yet. Without a callback nothing is bound
     * or loaded. A running load is cancelled before a new one starts with code 0 and a Message2
     * holding the current id and name.
     */
    public final void load(boolean clear) {
        if (clear) {
            LinearLayout actionContainer = (LinearLayout) findViewById(R.id.groupaction);
            if (actionContainer != null) {
                actionContainer.removeAllViews();
            }
            TextView discription = (TextView) findViewById(R.id.discription);
            if (discription != null) {
                discription.setText("");
            }
        }

        if (findViewById(R.id.userProfileBar) == null) {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.user_profile_bar, this);
        }

        if (profile.callback != null) {
            bindProfile();
            String id = profile.userId;
            String name = profile.userName;
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            Message2 data = new Message2();
            data.id = id;
            data.screenName = name;
            loadTask = new ProfileLoadTask(this, 0, profile.callback);
            loadTask.execute(data);
        }
    }

    /**
     * Returns a new ProfileBarBuilder tied to this bar.
     */
    public final ProfileBarBuilder createState() {
        return new ProfileBarBuilder(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bntAction:
                // With showActions the button opens GroupFriendsActivity for the service.
                // Otherwise it requests the opposite of the current following state with code 1,
                // which needs a loaded user.
                if (profile.showActions) {
                    Intent intent = new Intent(getContext(),
                            GroupFriendsActivity.class);
                    intent.putExtra("accountType",
                            profile.callback.getServiceName());
                    getContext().startActivity(intent);
                } else {
                    Message2 data = new Message2();
                    data.id = profile.userId;
                    ProfileUpdateTask task = new ProfileUpdateTask(this,
                            1, profile.callback, !profile.user.following);
                    task.execute(data);
                }
                break;
            case R.id.icon:
                // The own icon opens the profile editor, which knows Qweibo and Twitter only.
                String type = profile.callback.getServiceName();
                if ("qweibo".equals(type) || "twitter".equals(type)) {
                    Intent edit = new Intent(getContext(), EditUserProfileActivity.class);
                    edit.putExtra("accountType", type);
                    edit.putExtra("uid", profile.userId);
                    edit.putExtra("icon", profile.callback.getAccount().photoUrl);
                    getContext().startActivity(edit);
                }
                break;
            default:
                break;
        }
    }

}
