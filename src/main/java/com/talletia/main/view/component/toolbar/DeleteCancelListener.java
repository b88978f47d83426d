/*
 * Closes the holder's delete confirmation dialog without deleting anything when cancel is tapped.
 */
package com.talletia.main.view.component.toolbar;

import android.view.View;
import android.view.View.OnClickListener;

final class DeleteCancelListener implements OnClickListener {
    final StatusViewHolder owner;

    DeleteCancelListener(StatusViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.confirmDialog.dismiss();
    }
}
