/*
 * Drives the bottom toolbar of a status screen: it finds the comment, repost, retweet, delete and
 * favorite buttons in the activity, handles their clicks and shows the outcomes. Comment and
 * repost go straight to the platform's UpdateHandler. Favorite, retweet and delete start async
 * tasks that report back through ResultCallback with key 1, 2 or 3. onResult stores each outcome
 * in favResult, retweetResult or deleteResult, and onProgress then reads that field to update the
 * status, button and toast, so the result must arrive before the progress call; onError covers
 * failures. release cancels pending work and nulls the activity, after which every callback
 * returns at once.
 */
package com.talletia.main.view.component.toolbar;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.model.StatusData;
import com.talletia.main.view.component.comment.FacebookLikesView;

public final class StatusViewHolder implements OnClickListener, ResultCallback<Object> {

    /**
     * Package-visible so DeleteConfirmListener2 and DeleteCancelListener can dismiss it.
     */
    Dialog confirmDialog;
    private Activity activity;

    /**
     * Platform-specific handler from UpdateHandlerFactory; stays null if creation throws.
     */
    UpdateHandler actions;
    /**
     * Toggled in place when a favorite or retweet succeeds.
     */
    StatusData status;

    protected  LinearLayout bottomToolbar;
    protected  RelativeLayout retweetButton;
    protected  TextView retweetText;
    protected  RelativeLayout deleteButton;
    protected  RelativeLayout commentButton;
    protected  TextView commentText;
    protected  RelativeLayout favButton;
    protected  RelativeLayout repostButton;
    protected  TextView favText;
    private FacebookLikesView refresher;
    /**
     * Outcome of the last request for each key, written by onResult and read by onProgress.
     */
    public boolean favResult;
    public boolean deleteResult = false;
    private boolean retweetResult;
    /**
     * Set when a retweet or an undo succeeds and cleared when a delete succeeds; callers read and
     * reset it through isRetweetDone and setRetweetDone.
     */
    private boolean retweetDone;


    private AsyncTask favTask;
    /**
     * Package-visible so DeleteConfirmListener2 can store the running delete task.
     */
    AsyncTask deleteTask;

    private AsyncTask retweetTask;

    private String platform;
    public StatusViewHolder(Activity activity, StatusData status, String platform) {
        this.activity = activity;
        this.status = status;
        this.platform = platform;
        try {
            // The platform name selects the handler and also gates the Facebook refresh in
            // onProgress.
            actions = UpdateHandlerFactory.createHandler(platform);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bottomToolbar = (LinearLayout) this.activity.findViewById(R.id.bottom_toolbar);
        retweetButton = (RelativeLayout) this.activity.findViewById(R.id.toolbar_retweet);
        retweetText = (TextView) this.activity.findViewById(R.id.toolbar_retweet_text);
        deleteButton = (RelativeLayout) this.activity.findViewById(R.id.toolbar_delete);
        commentButton = (RelativeLayout) this.activity.findViewById(R.id.toolbar_comment);
        commentText = (TextView) this.activity.findViewById(R.id.toolbar_comment_text);
        repostButton = (RelativeLayout) this.activity.findViewById(R.id.toolbar_repost);
        favButton = (RelativeLayout) this.activity.findViewById(R.id.toolbar_fav);
        favText = (TextView) this.activity.findViewById(R.id.toolbar_fav_text);

        retweetButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        repostButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        // The favorite button starts out matching the status.
        updateFavButton(status.favorited);
    }

    private void updateFavButton(boolean isFav) {
        // The label comes from the handler; when favorited, the icon is the unfav selector,
        // otherwise the fav selector.
        favText.setText(activity.getString(actions.getFavLabelRes(isFav)));
        favText.setCompoundDrawablesWithIntrinsicBounds(0, isFav?R.drawable.toolbar_unfav_selector:R.drawable.toolbar_fav_selector, 0, 0);
    }

    public final void release() {

        // Cleared first so that callbacks arriving after release are stopped by the activity
        // checks.
        this.activity = null;
        if (favTask != null) {
            // cancel(true) may interrupt a task that is still running.
            favTask.cancel(true);
            favTask = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (retweetTask != null) {
            retweetTask.cancel(true);
            retweetTask = null;
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (actions != null) {
            actions.cancel();
            actions = null;
        }
        this.status = null;
    }

    @Override
    public final void onProgress(int key) {
        Log.d("hub" , "refreshView, index:"+key+"; favresult:"+ favResult);
        if (activity == null) {
            return;
        }

        // Key 1 is favorite: the button was disabled on click and is re-enabled whatever the
        // outcome.
        if (key == 1) { // fav

            favButton.setClickable(true);

            int messageResId;
            if (favResult) {
                // Success flips the flag, so the message follows the new state.
                status.favorited = !status.favorited;
                updateFavButton(status.favorited);
                messageResId = actions.getSuccessMessageRes(status.favorited);
                if(platform.equals("facebook")) {
                    // On Facebook the likes list is reloaded through the view given to
                    // setRefresher.
                    refresher.refreshList();
                }
            } else {
                messageResId = actions.getFailureMessageRes(status.favorited);
            }
            Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show();
        } else if (key == 2) { // retweet
            retweetButton.setClickable(true);

            int messageResId;
            if (retweetResult) {
                retweetDone = true;
                // Success flips retweetedByMe after onResult has already updated retweetId for the
                // old state, then swaps the icon to match the new state.
                status.retweetedByMe = !status.retweetedByMe;
                messageResId = status.retweetedByMe ? R.string.weibo_rt_succeed : R.string.weibo_undo_rt_succeed;
                retweetText.setCompoundDrawablesWithIntrinsicBounds(0, status.retweetedByMe?R.drawable.toolbar_rt_on_selector:R.drawable.toolbar_rt_off_selector, 0, 0);
            } else {
                // Failure messages follow the current state: undo failed if already retweeted,
                // retweet failed otherwise.
                messageResId = status.retweetedByMe ? R.string.weibo_undo_rt_failed
                        : R.string.weibo_rt_failed;
            }
            Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show();
        } else if (key == 3) { // delete
            // A successful delete closes the screen, so the button is re-enabled only after a
            // failure.
            if (deleteResult) {
                retweetDone = false;
                Toast.makeText(activity, R.string.weibo_delete_succeed,
                        Toast.LENGTH_SHORT).show();
                this.activity.finish();
            } else {
                deleteButton.setClickable(true);
                Toast.makeText(activity, R.string.weibo_delete_failed,
                        Toast.LENGTH_SHORT).show();
            }

        }
    }
    public final void setStatus(StatusData status) {
        this.status = status;
    }

    /**
     * Refreshed after a successful like on Facebook.
     * @param refresher
     */
    public final void setRefresher(FacebookLikesView refresher){
        this.refresher = refresher;
    }
    @Override
    public final void onError(Exception e, int key) {
        if (activity == null) {
            return;
        }
        // Adapter errors go to the platform's account provider first; a failure in that step is
        // only printed, and the per-key handling below still runs.
        if (e instanceof AdapterException) {
            try {
                AccountFactory.getProvider(platform).handleError(e, activity);
            } catch (AccountException e1) {
                e1.printStackTrace();
            }

        }
        if (key == 1) { // fav
            favButton.setClickable(true);
            String message = e.getMessage();

            int messageResId;
            // This server message means the status is already a favorite, so the button and flag
            // are set to favorited instead of reporting a failure.
            if (!TextUtils.isEmpty(message) && message.contains("you have collected this status")) {
                messageResId = R.string.fav_already;
                updateFavButton(true);
                status.favorited = true;
            } else {
                messageResId = actions.getFailureMessageRes(status.favorited);
            }
            Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show();
        } else if (key == 2) { // retweet
            retweetButton.setClickable(true);
            int messageResId = status.retweetedByMe ? R.string.weibo_undo_rt_failed
                    : R.string.weibo_rt_failed;
            Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show();
        } else if (key == 3) { // delete
            deleteButton.setClickable(true);
            Toast.makeText(activity, R.string.weibo_delete_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressWarnings("boxing")
    public final void onResult(Object result, int key) {
        if (key == 1) {
            // Keys 1 and 3 carry a Boolean success flag.
            favResult = (Boolean) result;
        } else if (key == 2) {
            // Key 2 carries a long, and zero means failure. A retweet stores the returned id for a
            // later undo, and a successful undo clears it: with retweetedByMe false and a result
            // of 12345, retweetId becomes 12345 and the next tap sends it back.
            long retweeted = (Long) result;
            retweetResult = (retweeted != 0);
            // keep the id of our own retweet so that it can be undone later
            if (retweetResult && status.retweetedByMe) {
                status.retweetId = 0;
            } else if (retweetResult && (!status.retweetedByMe)) {
                status.retweetId = retweeted;
            }
        } else if (key == 3) {
            deleteResult = (Boolean) result;
        }
    }
    public final void setRetweetDone(boolean done) {
        this.retweetDone = done;
    }
    public final void requestAction() {
        // Hands this holder and its status to the handler.
        actions.bindItem(this, status);
    }
    public final boolean isRetweetDone() {
        return this.retweetDone;
    }
    @Override
    public final void onClick(View v) {

        switch (v.getId()) {
            case R.id.toolbar_comment : {
                actions.openComment(activity, StatusViewHolder.this.status);
                break;
            }
            case R.id.toolbar_repost : {
                actions.openRepost(activity, StatusViewHolder.this.status);
                break;
            }
            case R.id.toolbar_retweet : {
                // Stays disabled until onProgress or onError answers.
                retweetButton.setClickable(false);
                Bundle args = new Bundle();
                if(status.retweetedByMe) {
                    // undoing a retweet goes by the id of our own retweet
                    args.putLong("id", status.retweetId);
                } else {
                    args.putString("id", StatusViewHolder.this.status.id);

                }
                // Tells the task which way to go; the "id" entry above is a long for an undo and a
                // String otherwise.
                args.putBoolean("retweeted_by_me", StatusViewHolder.this.status.retweetedByMe);
                retweetTask = new RetweetLoadTask(StatusViewHolder.this)
                .execute(new Bundle[] {
                    args
                });

                break;
            }
            case R.id.toolbar_delete : {
                String title = StatusViewHolder.this.activity.getString(R.string.weibo_delete);
                String msg = StatusViewHolder.this.activity
                        .getString(R.string.weibo_delete_warning);
                // The dialog is kept in confirmDialog so both listeners and release can dismiss
                // it.
                OnClickListener confirmListener = new DeleteConfirmListener2(StatusViewHolder.this);

                OnClickListener cancelListener = new DeleteCancelListener(StatusViewHolder.this);

                confirmDialog = MiscUtils.createTwoButtonDialog(StatusViewHolder.this.activity, title, msg, confirmListener, cancelListener, null);
                confirmDialog.show();
                break;
            }
            case R.id.toolbar_fav : {
                // Stays disabled until the result comes back.
                favButton.setClickable(false);
                Bundle args = new Bundle();
                // Asks for the opposite of the current state, and the key 1 passed to LikeTask
                // routes the result to the favorite branches.
                args.putBoolean("favorited", !StatusViewHolder.this.status.favorited);
                args.putString("id", StatusViewHolder.this.status.id);
                favTask = new LikeTask(StatusViewHolder.this, actions, 1).execute(new Bundle[] {
                    args
                });

                break;
            }
        }
    }
}
