/*
 * Handles a tap in the comment options menu that SinaStatusActions.showOptions builds. It first
 * closes that menu through the owner's commentMenu field. It then opens the compose screen to
 * reply, shows a delete confirmation whose buttons are DeleteConfirmListener and
 * DialogCancelListener, or opens the status detail. What each position means depends on the same
 * isCurrentUser check that showOptions used to build the list, so the two must stay in step.
 */
package com.talletia.main.view.component.toolbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.view.activity.UpdateStatusActivity;

final class CommentMenuItemListener implements OnItemClickListener {
    final SinaStatusActions owner;

    private final Activity activity;
    private final Bundle bundle;
    private final Fragment fragment;
    private final ResultCallback callback;
    private final String uid;
    private final Microblog status;

    CommentMenuItemListener(SinaStatusActions owner, Activity activity,
            Bundle bundle, Fragment fragment, String uid,
            ResultCallback callback, Microblog status) {
        this.owner = owner;
        this.activity = activity;
        this.bundle = bundle;
        this.fragment = fragment;
        this.uid = uid;
        this.callback = callback;
        this.status = status;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        owner.commentMenu.dismiss();
        // Position 1 means delete for the user's own comment and view original for anyone else's;
        // position 2 exists only when the user owns the comment and showFullStatus was set, giving
        // reply, delete, view original.
        if (position == 0) {
            // The reply intent carries the record's id and cid; SinaStatusActions.bindIntent posts
            // to the reply endpoint when cid is non-empty and to the create endpoint otherwise.
            Intent intent = new Intent(activity, UpdateStatusActivity.class);
            intent.putExtra("type", "sina");
            intent.putExtra("title", R.string.weibo_comment);
            intent.putExtra("id", bundle.getString("id"));
            intent.putExtra("cid", bundle.getString("cid"));
            // Starting from the fragment, when one was given, lets that fragment's
            // onActivityResult receive the request code 5 result.
            if (fragment != null) {
                fragment.startActivityForResult(intent, 5);
            } else {
                activity.startActivityForResult(intent, 5);
            }
        } else if (position == 1 && SinaStatusActions.isCurrentUser(uid)) {
            // The dialog is stored on the owner before it is shown, so the confirm and cancel
            // listeners can dismiss it and cancel() can close it.
            owner.deleteDialog = MiscUtils.createTwoButtonDialog(
                    activity,
                    activity.getString(R.string.weibo_delete),
                    activity.getString(R.string.weibo_comment_delete_warning),
                    new DeleteConfirmListener(owner, bundle, callback),
                    new DialogCancelListener(owner), null);
            owner.deleteDialog.show();
        } else if (position == 1 && !SinaStatusActions.isCurrentUser(uid)) {
            SinaStatusActions.openDetail(activity, status);
        } else if (position == 2) {
            SinaStatusActions.openDetail(activity, status);
        }
    }
}
