/*
 * Clears the draft text and detaches the picture, then closes the discard dialog.
 */
package com.talletia.main.view.component.search;

import android.view.View;

final class ConfirmDiscardListener implements View.OnClickListener {
    final DiscardDialogListener owner;

    ConfirmDiscardListener(DiscardDialogListener theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View source) {
        owner.owner.contentEdit.setText(null);
        owner.owner.picImage.setVisibility(View.INVISIBLE);
        owner.owner.picNeedle.setVisibility(View.GONE);
        // This is set after the text is cleared, so the counter shows the full 140 whatever the
        // text watcher wrote on that change.
        owner.owner.lengthText.setText("140");
        owner.owner.picAttached = false;
        owner.owner.discardDialog.dismiss();
    }
}
