/*
 * Twitter counterpart of SinaStatusActions, covering replying, favoriting, retweet display and
 * deleting; its menu, repost and cancel methods do nothing. openComment opens UpdateStatusActivity
 * with "@screenName" as the draft and weibo_reply as the title. bindIntent then clears params,
 * records the mode and stores the status id. publish merges the composer's data into params and
 * runs LoadTimelineTask with them, so bindIntent must run before publish on the same instance.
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
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.twitter.task.LoadTimelineTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.StatusData;
import com.talletia.main.view.activity.UpdateStatusActivity;
import com.talletia.main.view.component.search.StatusComposer;

public final class TwitterStatusActions implements UpdateHandler {
    /**
     * Request parameters that bindIntent builds and publish completes.
     */
    private Bundle params;
    private int editMode;
    private boolean busy = false;
    private boolean favorited;
    private MicroblogService twitterAdapter = ZteApp.getInstance()
            .getTwitterAdapter();

    public TwitterStatusActions() {
        params = new Bundle();
    }

    @Override
    public final void showOptions(Activity activity, Bundle bundle,
            ResultCallback<Object> callback, Fragment fragment,
            boolean showFullStatus, Microblog microblog) {
    }

    @Override
    public final void showRepostDialog(Activity activity, Object data) {
    }

    @Override
    public final void openRepost(Activity activity, StatusData statusData) {
    }

    @Override
    public final void openComment(Activity activity, StatusData statusData) {
        Intent intent = new Intent(activity, UpdateStatusActivity.class);
        intent.putExtra("type", "twitter");
        intent.putExtra("id", statusData.id);
        // bindIntent reads this status extra without a null check, so a reply intent must carry
        // it.
        intent.putExtra("status", "@" + statusData.screenName);
        intent.putExtra("title", R.string.weibo_reply);
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public final void publish(final ResultCallback<Object> callback, Bundle data) {
        if (editMode == R.string.weibo_reply) {
            // putAll copies every key of data, replacing any bound key of the same name such as
            // id; in other modes params goes out as bindIntent left it, which is empty.
            params.putAll(data);
        }
        new LoadTimelineTask(callback).execute(params);
    }

    @Override
    public final void bindIntent(StatusComposer component, Intent intent) {
        // Cleared before the mode check, so an intent that is not a reply leaves params empty.
        params.clear();
        editMode = intent.getIntExtra("title", 0);
        if (editMode == R.string.weibo_reply) {
            component.topSection.setVisibility(View.GONE);
            component.emotionButton.setVisibility(View.GONE);
            component.topicButton.setVisibility(View.GONE);
            component.titleText.setText(editMode);
            component.contentEdit.setText(intent.getStringExtra("status"));
            // The caret goes after the prefill: "@bob" puts it at index 4, so the user types after
            // the mention.
            component.contentEdit
                    .setSelection(intent.getStringExtra("status").length());
            params.putString("id", intent.getStringExtra("id"));
        }
        intent.getExtras().clear();
    }

    @Override
    public final void bindItem(StatusViewHolder buttons, StatusData model) {
        // A null screen name counts as someone else's status, so the retweet button shows instead
        // of delete.
        String userName = ZteApp.twitterSyncParamsManager.getScreenName();
        buttons.commentButton.setVisibility(View.VISIBLE);
        buttons.favButton.setVisibility(View.VISIBLE);
        buttons.commentText.setText(R.string.weibo_reply);
        buttons.favText.setCompoundDrawablesWithIntrinsicBounds(0,
                model.favorited ? R.drawable.toolbar_unfav_selector
                        : R.drawable.toolbar_fav_selector, 0, 0);
        if (userName != null && userName.equals(model.screenName)) {
            buttons.deleteButton.setVisibility(View.VISIBLE);
        } else {
            buttons.retweetButton.setVisibility(View.VISIBLE);
            // The retweet icon shows the on state when the user has already retweeted the status.
            buttons.retweetText.setCompoundDrawablesWithIntrinsicBounds(0,
                    model.retweetedByMe ? R.drawable.toolbar_rt_on_selector
                            : R.drawable.toolbar_rt_off_selector, 0, 0);
        }
    }

    @Override
    public final boolean sendDeleteComment(Bundle params) {
        // Comments are not deleted through this handler; it returns false for every input.
        return false;
    }

    @Override
    public final void setBusy(boolean busy) {
        // Stored in favorited, which is what isBusy returns.
        this.favorited = busy;
    }

    @Override
    public final boolean isBusy() {
        return favorited;
    }

    @Override
    public final boolean sendLike(Bundle params)
            throws AdapterException {
        return twitterAdapter.removeFavorite(params);
    }

    @Override
    public final boolean isOverLimit(Editable text) {
        // Counts plain characters, unlike the weighted count in SinaStatusActions; 141 characters
        // is over the limit.
        return text.length() > 140;
    }

    @Override
    public final int getFavLabelRes(boolean favorited) {
        return favorited ? R.string.remove_from_favorite : R.string.weibo_fav;
    }

    @Override
    public final boolean isPending() {
        return busy;
    }

    @Override
    public final boolean sendDeleteStatus(Bundle params)
            throws AdapterException {
        return twitterAdapter.deleteStatus(params);
    }

    @Override
    public final int getSuccessMessageRes(boolean favorited) {
        return favorited ? R.string.fav_succeed : R.string.unfav_succeed;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final int getFailureMessageRes(boolean favorited) {
        return favorited ? R.string.unfav_failed : R.string.fav_failed;
    }
}
