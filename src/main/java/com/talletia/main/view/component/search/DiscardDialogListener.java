/*
 * Handles clicks on the length counter by asking for confirmation before the draft is discarded,
 * but only when the content edit holds text. A new two-button dialog is built on each click and
 * stored in the composer's discardDialog. The confirm and cancel listeners and release() dismiss
 * it from there.
 */
package com.talletia.main.view.component.search;

import android.view.View;

import com.talletia.hub.R;
import com.talletia.hub.util.MiscUtils;

final class DiscardDialogListener implements View.OnClickListener {
    final StatusComposer owner;

    DiscardDialogListener(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View source) {
        if (owner.contentEdit.getText().length() != 0) {
            ConfirmDiscardListener posListener =
                    new ConfirmDiscardListener(this);
            CancelDiscardListener negListener =
                    new CancelDiscardListener(this);
            owner.discardDialog = MiscUtils.createTwoButtonDialog(
                    owner.activity,
                    owner.activity.getString(R.string.dialog_notice_title),
                    owner.activity.getString(R.string.dialog_notice_message),
                    posListener, negListener, null);
            owner.discardDialog.show();
        }
    }
}
