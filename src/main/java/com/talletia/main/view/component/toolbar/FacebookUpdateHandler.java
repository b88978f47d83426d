/*
 * Implements the actions for the "facebook" account type in the status list and composer. A
 * comment tap opens the composer with request code 1. The options action shows no dialog: it
 * toggles the like directly through a LikeTask, which later calls sendLike in the background.
 * bindIntent stores the target id from the composer's intent and publish adds it to the outgoing
 * bundle, so bindIntent must run before publish. Repost, both deletions and the length check do
 * nothing or return false.
 */
package com.talletia.main.view.component.toolbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.rest.SnsAdapter;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.StatusData;
import com.talletia.main.view.activity.UpdateStatusActivity;
import com.talletia.main.view.component.search.StatusComposer;

public final class FacebookUpdateHandler implements UpdateHandler {

    private boolean busy;
    private boolean pending = false;
    /**
     * Taken from the application singleton when the handler is constructed; sendLike sends its
     * requests through it.
     */
    private SnsAdapter adapter = ZteApp.getInstance().getFacebookAdapter();
    /**
     * Id of the post being commented on. bindIntent sets it and publish reads it; it stays null
     * until bindIntent has run.
     */
    private String targetId;

    @Override
    public void openComment(Activity activity, StatusData item) {
        String accountType = "facebook";
        final Intent intent = new Intent(activity, UpdateStatusActivity.class);
        intent.putExtra("type", accountType);
        intent.putExtra("id", item.id);
        intent.putExtra("title", R.string.weibo_comment);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void openRepost(Activity activity, StatusData item) {
    }

    @Override
    public void showRepostDialog(Activity activity, Object item) {
    }

    @Override
    public void showOptions(Activity context, Bundle arguments,
            ResultCallback<Object> delegate, Fragment fragment,
            boolean hasSource, Microblog item) {
        Bundle likeParams = new Bundle();
        // Inverts the current state: a liked comment produces favorited=false, which sendLike
        // turns into a DELETE.
        likeParams.putBoolean("favorited",
                !arguments.getBoolean("comment_favorited"));
        likeParams.putString("id", arguments.getString("cid"));

        final CallbackTask<Bundle, Void, Object> task = new LikeTask(delegate,
                this, 2);
        task.execute(likeParams);
    }

    @Override
    public void publish(ResultCallback<Object> delegate, Bundle data) {
        // Overwrites any id already in the bundle with the one remembered from bindIntent.
        data.putString("id", targetId);
        final CallbackTask<Bundle, Void, Object> task = new com.talletia.hub.facebook.task.FacebookBundleTask(delegate,
                6, ZteApp.getInstance().getFacebookAdapter());
        task.execute(data);
    }

    @Override
    public void bindIntent(StatusComposer holder, Intent intent) {
        holder.topSection.setVisibility(View.GONE);
        holder.titleText.setText(intent.getIntExtra("title", 0));
        holder.panelHandle.setVisibility(View.GONE);

        targetId = intent.getStringExtra("id");
    }

    /**
     * Bind content view to data.
     */
    @Override
    public void bindItem(StatusViewHolder holder, StatusData item) {
        // With no actions configured in the application, the whole toolbar is hidden and the
        // buttons are left as they are.
        if (ZteApp.getInstance().actions == null
                || ZteApp.getInstance().actions.isEmpty()) {
            holder.bottomToolbar.setVisibility(View.GONE);
            return;
        } else {
            holder.bottomToolbar.setVisibility(View.VISIBLE);
        }
        holder.commentButton.setVisibility(View.VISIBLE);
        holder.favButton.setVisibility(View.VISIBLE);

        holder.favText.setText(R.string.likeBtn);

        // A liked item gets the unfav selector and an unliked one gets the fav selector.
        holder.favText.setCompoundDrawablesWithIntrinsicBounds(0,
                item.favorited ? R.drawable.toolbar_unfav_selector
                        : R.drawable.toolbar_fav_selector, 0, 0);

    }

    @Override
    public void setBusy(boolean isBusy) {
        this.busy = isBusy;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public boolean sendLike(Bundle params) throws AdapterException {
        boolean favorited = params.getBoolean("favorited");
        Bundle bundle = new Bundle();
        // Example: id "123" gives the path "123/likes". POST is chosen when favorited is true and
        // DELETE otherwise, and the adapter reports whether the request succeeded.
        bundle.putString("url", params.getString("id") + "/likes");
        if (favorited) {
            bundle.putString("method", "POST");
            return adapter.isSuccessful(bundle);
        } else {
            bundle.putString("method", "DELETE");
            return adapter.isSuccessful(bundle);
        }
    }

    @Override
    public boolean sendDeleteStatus(Bundle bundle) {
        return false;
    }

    @Override
    public boolean sendDeleteComment(Bundle bundle) {
        return false;
    }

    @Override
    public void cancel() {
        // Does nothing
    }

    @Override
    public boolean isOverLimit(Editable text) {
        return false;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public int getFavLabelRes(boolean isFavorite) {
        // The labels use like/unlike wording instead of favorite wording, keyed on the current
        // state.
        return isFavorite ? R.string.unlike : R.string.like;
    }

    @Override
    public int getSuccessMessageRes(boolean isFavorite) {
        return isFavorite ? R.string.like_succeed : R.string.unlike_succeed;
    }

    @Override
    public int getFailureMessageRes(boolean isFavorite) {
        return isFavorite ? R.string.unlike_failed : R.string.like_failed;
    }

}
