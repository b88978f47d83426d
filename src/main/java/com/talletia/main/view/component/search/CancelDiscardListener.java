/*
 * Dismisses the discard confirmation dialog that is stored on the composer and leaves the draft
 * untouched. The dialog is reached through the DiscardDialogListener that built it.
 */
package com.talletia.main.view.component.search;

import android.view.View;

final class CancelDiscardListener implements View.OnClickListener {
    final DiscardDialogListener owner;

    CancelDiscardListener(DiscardDialogListener theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View source) {
        owner.owner.discardDialog.dismiss();
    }
}
