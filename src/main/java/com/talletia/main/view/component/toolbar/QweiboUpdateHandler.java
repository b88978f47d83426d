/*
 * Implements the "qweibo" account actions. openComment and openRepost pack a status into an intent
 * for UpdateStatusActivity, using request codes 1 and 2. In that activity, bindIntent clears and
 * refills the shared statusBundle with the title id and the target id. publish then adds the typed
 * text and hands the same bundle to a QweiboFetchTask, so bindIntent must run first. showOptions
 * and showRepostDialog keep their dialogs in package fields, which the dialog listeners dismiss
 * and cancel closes. Favorite and delete calls go to the service adapter taken from the
 * application singleton.
 */
package com.talletia.main.view.component.toolbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.hub.R;
import com.talletia.hub.Qweibo.task.QweiboFetchTask;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.StatusData;
import com.talletia.main.view.activity.UpdateStatusActivity;
import com.talletia.main.view.component.search.StatusComposer;

public final class QweiboUpdateHandler implements UpdateHandler {

    private boolean busy;
    private boolean pending = false;
    /**
     * Fetched once when the handler is built; sendLike and sendDeleteStatus run on it through the
     * background tasks.
     */
    private MicroblogService adapter = ZteApp.getInstance().getQweiboAdapter();

    /**
     * Reused across compose sessions. bindIntent clears it before each use, so a previous
     * session's id does not carry over once bindIntent has run.
     */
    private Bundle statusBundle = new Bundle();

    private int title;

    @Override
    public void openComment(Activity activity, StatusData item) {
        String accountType = "qweibo";
        final Intent intent = new Intent(activity, UpdateStatusActivity.class);
        intent.putExtra("type", accountType);
        intent.putExtra("id", item.id);
        intent.putExtra("title", R.string.weibo_comment);
        // Only a status that is itself a repost gets prefilled text. For example, author "x" with
        // text "hi" gives "|| @x: hi"; a plain status opens with the composer empty.
        if (item.retweeted != null) {
            intent.putExtra("status", "|| @" + item.author + ": " + item.text);
        }
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void openRepost(Activity activity, StatusData item) {
        String accountType = "qweibo";
        final Intent intent = new Intent(activity, UpdateStatusActivity.class);
        intent.putExtra("type", accountType);
        intent.putExtra("id", item.id);
        intent.putExtra("userName", item.userName);
        intent.putExtra("userIcon", item.avatarUrl);
        intent.putExtra("title", R.string.weibo_repost);

        // For an original status, the quoted preview is the status itself. For a repost, the
        // composer is prefilled with the reposter's line, and the preview, image and gif flag come
        // from the inner retweeted status.
        if (item.retweeted == null) {
            intent.putExtra("status", "");
            intent.putExtra("retweet_status",
                    "||" + activity.getString(R.string.retweetFromTencent)
                            + item.text);
            intent.putExtra("imageUrl", item.imageUrl);
            intent.putExtra("isGif", item.isGif);
        } else {
            intent.putExtra("status", "|| @" + item.author + ": " + item.text);
            intent.putExtra("retweet_status",
                    "||" + activity.getString(R.string.retweetFromTencent)
                            + item.retweeted.text);
            intent.putExtra("imageUrl", item.retweeted.imageUrl);
            intent.putExtra("isGif", item.retweeted.isGif);
        }
        activity.startActivityForResult(intent, 2);

    }

    /**
     * Set by showRepostDialog and read by RepostDialogListener, which calls dismiss on it, so it
     * must be assigned before the dialog can be clicked.
     */
    Dialog repostDialog;

    @Override
    public void showRepostDialog(Activity activity, Object item) {
        Microblog microblog = (Microblog) item;

        final RepostDialogListener listener = new RepostDialogListener(this, microblog, activity);

        String[] options = {
                activity.getString(R.string.weibo_repost)
        };
        repostDialog = MiscUtils.createSelectDialog(activity,
                activity.getString(R.string.dialog_select_title), options, listener);
        repostDialog.show();
    }

    @Override
    public void showOptions(Activity activity, Bundle arguments, ResultCallback<Object> delegate,
            Fragment fragment,
            boolean hasSource, Microblog microblog) {
        final AdapterView.OnItemClickListener listener = new CommentDialogListener(this, activity, arguments, fragment, microblog);
        // There is always one row (reply) and a second (view original) only when hasSource, which
        // keeps the row indexes matching CommentDialogListener's 0 and 1.
        int optionsLength = 1;
        if (hasSource) {
            optionsLength += 1;
        }

        String[] options = new String[optionsLength];
        options[0] = activity.getString(R.string.weibo_reply_comment);
        if (hasSource) {
            options[1] = activity.getString(R.string.view_original_status);
        }

        replyDialog = MiscUtils.createSelectDialog(activity,
                activity.getString(R.string.dialog_select_title), options, listener);
        replyDialog.show();

    }

    /**
     * Set by showOptions; CommentDialogListener dismisses it on any row click, and cancel also
     * dismisses it.
     */
    Dialog replyDialog;

    @Override
    public void publish(ResultCallback<Object> delegate, Bundle data) {
        // Only the text comes from the caller's bundle; bindIntent stored the id and title_id
        // earlier.
        statusBundle.putString("status", data.getString("status"));
        final CallbackTask<Bundle, Void, Object> publishTask = new QweiboFetchTask(delegate);

        publishTask.execute(statusBundle);

    }

    @Override
    public void bindIntent(StatusComposer holder, Intent intent) {
        // Clearing first keeps an id from an earlier comment or repost out of this session.
        statusBundle.clear();
        title = intent.getIntExtra("title", 0);
        statusBundle.putInt("title_id", title);
        // The three titles differ only in that a repost keeps the top section visible. Any other
        // title leaves the UI untouched and the bundle holding only title_id.
        if (title == R.string.weibo_comment) {
            holder.topSection.setVisibility(View.GONE);
            holder.picButton.setVisibility(View.GONE);
            holder.locationButton.setVisibility(View.GONE);
            holder.titleText.setText(title);
            holder.contentEdit.setText(intent.getStringExtra("status"));
            holder.contentEdit.setSelection(0);
            statusBundle.putString("id", intent.getStringExtra("id"));
        } else if (title == R.string.weibo_repost) {
            holder.picButton.setVisibility(View.GONE);
            holder.locationButton.setVisibility(View.GONE);
            holder.titleText.setText(title);
            holder.contentEdit.setText(intent.getStringExtra("status"));
            holder.contentEdit.setSelection(0);
            statusBundle.putString("id", intent.getStringExtra("id"));
        } else if (title == R.string.weibo_reply_comment) {
            holder.topSection.setVisibility(View.GONE);
            holder.picButton.setVisibility(View.GONE);
            holder.locationButton.setVisibility(View.GONE);
            holder.titleText.setText(title);
            holder.contentEdit.setText(intent.getStringExtra("status"));
            holder.contentEdit.setSelection(0);
            statusBundle.putString("id", intent.getStringExtra("id"));

        }

        intent.getExtras().clear();
    }

    @Override
    public void bindItem(StatusViewHolder holder, StatusData weibo) {
        // The delete button appears only when the status author's user name equals the signed-in
        // qweibo user name.
        holder.deleteButton.setVisibility(
                ZteApp.qweiboSyncParamsManager.getUserName().equals(weibo.userName) ? View.VISIBLE
                        : View.GONE);
        holder.commentButton.setVisibility(View.VISIBLE);
        holder.repostButton.setVisibility(View.VISIBLE);
        holder.favButton.setVisibility(View.VISIBLE);
        holder.favText.setCompoundDrawablesWithIntrinsicBounds(0,
                weibo.favorited ? R.drawable.toolbar_unfav_selector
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
        return adapter.removeFavorite(params);
    }

    @Override
    public boolean sendDeleteStatus(Bundle params) throws AdapterException {
        return adapter.deleteStatus(params);
    }

    @Override
    public boolean sendDeleteComment(Bundle bundle) {
        return false;
    }

    @Override
    public void cancel() {
        // Each dialog is dismissed and its field set to null, so calling cancel twice, or with no
        // dialog open, does nothing.
        if (replyDialog != null) {
            replyDialog.dismiss();
            replyDialog = null;
        }
        if (repostDialog != null) {
            repostDialog.dismiss();
            repostDialog = null;
        }
    }

    @Override
    public boolean isOverLimit(Editable text) {
        // MiscUtils.getTextWeight computes the text weight; a weight of exactly 140 is still
        // allowed, and 141 is over the limit.
        long weight = MiscUtils.getTextWeight(text);
        return weight > 140;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public int getFavLabelRes(boolean isFavorite) {
        // These labels use favorite wording, unlike the like wording of the facebook handler.
        return isFavorite ? R.string.remove_from_favorite : R.string.weibo_fav;
    }

    @Override
    public int getSuccessMessageRes(boolean isFavorite) {
        return isFavorite ? R.string.fav_succeed : R.string.unfav_succeed;
    }

    @Override
    public int getFailureMessageRes(boolean isFavorite) {
        return isFavorite ? R.string.unfav_failed : R.string.fav_failed;
    }

}
