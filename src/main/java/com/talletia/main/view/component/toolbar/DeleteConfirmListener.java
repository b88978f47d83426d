/*
 * Runs when the delete confirmation is accepted: it copies only the comment's cid from the record
 * into a new Bundle, starts DeleteCommentTask with the caller's callback and the owner, then
 * closes the owner's deleteDialog.
 */
package com.talletia.main.view.component.toolbar;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.talletia.hub.view.letter.ResultCallback;

final class DeleteConfirmListener implements OnClickListener {
    final SinaStatusActions owner;

    private final Bundle bundle;
    private final ResultCallback callback;

    DeleteConfirmListener(SinaStatusActions owner, Bundle bundle,
            ResultCallback callback) {
        this.owner = owner;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        Bundle deleteParams = new Bundle();
        deleteParams.putString("cid", bundle.getString("cid"));
        new DeleteCommentTask(callback, owner).execute(deleteParams);
        owner.deleteDialog.dismiss();
    }
}
