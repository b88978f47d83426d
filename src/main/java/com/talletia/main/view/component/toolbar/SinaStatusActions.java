/*
 * Carries out the Sina status and comment actions behind the toolbar: it builds the comment and
 * repost select menus, launches UpdateStatusActivity for replying, commenting and reposting, and
 * sends the composed text. The menus and the delete dialog are package fields, so the listener
 * classes, which hold this object as owner, can dismiss them and cancel() can close them all.
 * bindIntent reads the composer's "title" extra into editMode and fills params with url, method
 * and target id. publish later adds the typed text under a key chosen by editMode and hands params
 * to SinaFetchTask, so bindIntent must run first on the same instance.
 */
package com.talletia.main.view.component.toolbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.adapter.mblog.sina.android.SinaApiConfig;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.sina.task.SinaFetchTask;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.StatusData;
import com.talletia.main.view.activity.UpdateStatusActivity;
import com.talletia.main.view.activity.ZteWeiboDetailActivity;
import com.talletia.main.view.component.search.StatusComposer;

public final class SinaStatusActions implements UpdateHandler {
    Dialog repostMenu;
    Dialog commentMenu;
    Dialog deleteDialog;
    /**
     * Request parameters shared between bindIntent, which resets and fills them, and publish,
     * which adds the text and sends them.
     */
    private Bundle params;
    private boolean busy = false;
    private boolean favorited;
    /**
     * String resource id taken from the "title" extra; it is 0 when the extra is absent, which
     * matches no mode.
     */
    private int editMode;
    private MicroblogService sinaAdapter = ZteApp.getInstance()
            .getSinaAdapter();

    public SinaStatusActions() {
        params = new Bundle();
    }

    /**
     * A microblog whose updatedTime is -1 gets the needRequestContent extra set to true; otherwise
     * that extra is left out.
     */
    protected static void openDetail(Activity activity, Microblog microblog) {
        Intent intent = new Intent(activity, ZteWeiboDetailActivity.class);
        intent.putExtra("weiboinfo", new StatusData(microblog));
        intent.putExtra("accountType", "sina");
        if (microblog.updatedTime == -1L) {
            intent.putExtra("needRequestContent", true);
        }
        activity.startActivity(intent);
    }

    /**
     * Compares the signed-in Sina user id with uid using equals, so a null uid gives false.
     */
    public static boolean isCurrentUser(String uid) {
        return ZteApp.sinaSyncParamsManager.getUserId().equals(uid);
    }

    @Override
    public final void showOptions(Activity activity, Bundle record,
            ResultCallback<Object> callback, Fragment fragment,
            boolean showFullStatus, Microblog microblog) {
        String uid = record.getString("uid");
        // Replying is always offered; deleting is added when the current user
        // wrote the comment, and viewing the original status when
        // showFullStatus is set
        int optionSize = 1;
        if (isCurrentUser(uid)) {
            optionSize++;
        }
        if (showFullStatus) {
            optionSize++;
        }
        OnItemClickListener itemClickListener = new CommentMenuItemListener(
                this, activity, record, fragment, uid, callback, microblog);
        // Example: for someone else's comment with showFullStatus set, optionSize is 2 and the
        // options are reply, view original; for the user's own comment with showFullStatus set it
        // is 3: reply, delete, view original.
        String[] options = new String[optionSize];
        options[0] = activity.getString(R.string.weibo_reply_comment);
        if (optionSize >= 2) {
            options[1] = isCurrentUser(uid) ? activity
                    .getString(R.string.weibo_comment_delete) : activity
                    .getString(R.string.view_original_status);
        }
        if (optionSize == 3) {
            options[2] = activity.getString(R.string.view_original_status);
        }

        commentMenu = MiscUtils.createSelectDialog(activity, activity
                .getString(R.string.dialog_select_title), options,
                itemClickListener);
        commentMenu.show();
    }

    @Override
    public final void showRepostDialog(Activity activity, Object data) {
        // data must be a Microblog, or the cast throws ClassCastException.
        Microblog record = (Microblog) data;
        OnItemClickListener itemClickListener = new RepostMenuItemListener(
                this, record, activity);

        String[] options = new String[1];
        options[0] = activity.getString(R.string.weibo_repost);

        repostMenu = MiscUtils.createSelectDialog(activity, activity
                .getString(R.string.dialog_select_title), options,
                itemClickListener);
        repostMenu.show();
    }

    @Override
    public final void openRepost(Activity activity, StatusData statusData) {
        Intent intent = new Intent(activity, UpdateStatusActivity.class);
        intent.putExtra("type", "sina");
        intent.putExtra("id", statusData.id);

        intent.putExtra("userId", statusData.userId);
        intent.putExtra("userName", statusData.userName);
        intent.putExtra("userIcon", statusData.avatarUrl);
        intent.putExtra("title", R.string.weibo_repost);

        // With no retweeted status, the draft starts empty and the quoted text and image come from
        // this status.
        if (statusData.retweeted == null) {

            intent.putExtra("status", "");
            intent.putExtra("retweet_status", "//"
                    + activity.getString(R.string.retweetFromSina)
                    + statusData.text);
            intent.putExtra("imageUrl", statusData.imageUrl);
            intent.putExtra("isGif", statusData.isGif);
        } else {
            String textsContent = "//@" + statusData.userName + ": "
                    + statusData.text;
            intent.putExtra("status", textsContent);
            intent.putExtra("retweet_status", "//"
                    + activity.getString(R.string.retweetFromSina)
                    + statusData.retweeted.text);
            intent.putExtra("imageUrl", statusData.retweeted.imageUrl);
            intent.putExtra("isGif", statusData.retweeted.isGif);
        }
        activity.startActivityForResult(intent, 2);
    }

    @Override
    public final void openComment(Activity activity, StatusData statusData) {
        // No cid is put here, so bindIntent chooses the comments/create.json endpoint.
        Intent intent = new Intent(activity, UpdateStatusActivity.class);
        intent.putExtra("type", "sina");
        intent.putExtra("id", statusData.id);

        intent.putExtra("title", R.string.weibo_comment);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public final void publish(final ResultCallback<Object> callback, Bundle data) {
        String editContent = data.getString("status");
        // The text key follows the endpoint that bindIntent chose: comment for comments, status
        // for reposts, and content with type "2" for photo reviews. Any other editMode sends
        // params without the text.
        if (editMode == R.string.weibo_comment) {
            params.putString("comment", editContent);
        } else if (editMode == R.string.weibo_repost) {
            params.putString("status", editContent);
        } else if (editMode == R.string.photo_comment) {
            params.putString("content", editContent);
            params.putString("type", "2");
        }
        new SinaFetchTask(callback).execute(params);
    }

    @Override
    public final void bindIntent(StatusComposer component, Intent intent) {
        editMode = intent.getIntExtra("title", 0);

        // Comment mode hides the top section and the picture and location buttons; a non-empty cid
        // switches the request from creating a comment to replying to comment cid.
        if (editMode == R.string.weibo_comment) {

            String cid = intent.getStringExtra("cid");
            component.topSection.setVisibility(View.GONE);
            component.picButton.setVisibility(View.GONE);

            component.locationButton.setVisibility(View.GONE);
            component.titleText.setText(editMode);

            params.clear();
            params.putString("id", intent.getStringExtra("id"));

            params.putString("method", "POST");

            if (TextUtils.isEmpty(cid)) {
                params.putString("url", SinaApiConfig.baseUrl
                        + "comments/create.json");
            } else {
                params.putString("cid", cid);
                params.putString("url", SinaApiConfig.baseUrl + "comments"
                        + "/reply.json");
            }
        } else if (editMode == R.string.weibo_repost) {
            // Repost mode keeps the top section, pre-fills the draft from the status extra built
            // by openRepost and puts the caret at the start.
            component.picButton.setVisibility(View.GONE);
            component.locationButton.setVisibility(View.GONE);
            component.titleText.setText(editMode);
            component.contentEdit.setText(intent.getStringExtra("status"));
            component.contentEdit.setSelection(0);
            params.clear();
            params.putString("id", intent.getStringExtra("id"));
            params.putString("method", "POST");
            params.putString("url", SinaApiConfig.baseUrl
                    + "statuses/repost.json");
        } else if (editMode == R.string.photo_comment) {
            component.topSection.setVisibility(View.GONE);
            component.picButton.setVisibility(View.GONE);
            component.locationButton.setVisibility(View.GONE);
            component.titleText.setText(editMode);

            params.clear();
            // Photo reviews name their target with target_id rather than id.
            params.putString("target_id", intent.getStringExtra("id"));
            params.putString("method", "POST");
            params.putString("url", SinaApiConfig.baseUrl
                    + "photos/reviews/create.json");
        }
        intent.getExtras().clear();
    }

    @Override
    public final void bindItem(StatusViewHolder buttons, StatusData model) {
        // The delete button appears only on the user's own statuses; the fav icon shows the unfav
        // selector when the status is already favorited.
        buttons.deleteButton.setVisibility(isCurrentUser(model.userId) ? View.VISIBLE
                : View.GONE);
        buttons.commentButton.setVisibility(View.VISIBLE);
        buttons.repostButton.setVisibility(View.VISIBLE);
        buttons.favButton.setVisibility(View.VISIBLE);
        buttons.favText.setCompoundDrawablesWithIntrinsicBounds(0,
                model.favorited ? R.drawable.toolbar_unfav_selector
                        : R.drawable.toolbar_fav_selector, 0, 0);
    }

    /**
     * The flag set here is what isBusy returns; it is stored in favorited, while isPending reads
     * the separate busy field.
     */
    @Override
    public final void setBusy(boolean busy) {
        this.favorited = busy;
    }

    @Override
    public final boolean isBusy() {
        return favorited;
    }

    @Override
    public final boolean sendLike(Bundle params)
            throws AdapterException {
        return sinaAdapter.removeFavorite(params);
    }

    @Override
    public final boolean isOverLimit(Editable text) {
        // Length is measured by MiscUtils.getTextWeight rather than by characters; a weight of 141
        // is over the limit and 140 is not.
        return MiscUtils.getTextWeight(text) > 140;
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
        return sinaAdapter.deleteStatus(params);
    }

    @Override
    public final int getSuccessMessageRes(boolean favorited) {
        // true yields fav_succeed and false yields unfav_succeed; getFailureMessageRes maps the
        // other way round, with true giving unfav_failed.
        return favorited ? R.string.fav_succeed : R.string.unfav_succeed;
    }

    @Override
    public final void cancel() {
        // Each dialog is null-checked and cleared, so cancel works when nothing was shown or after
        // an earlier cancel.
        if (commentMenu != null) {
            commentMenu.dismiss();
            commentMenu = null;
        }

        if (repostMenu != null) {
            repostMenu.dismiss();
            repostMenu = null;
        }

        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    public final boolean sendDeleteComment(Bundle params)
            throws AdapterException {
        return sinaAdapter.deleteComment(params);
    }

    @Override
    public final int getFailureMessageRes(boolean favorited) {
        return favorited ? R.string.unfav_failed : R.string.fav_failed;
    }
}
