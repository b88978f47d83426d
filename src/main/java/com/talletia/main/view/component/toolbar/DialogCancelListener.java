/*
 * Closes the owner's delete confirmation without deleting anything; the owner's deleteDialog must
 * already be set when the button is pressed.
 */
package com.talletia.main.view.component.toolbar;

import android.view.View;
import android.view.View.OnClickListener;

final class DialogCancelListener implements OnClickListener {
    final SinaStatusActions owner;

    DialogCancelListener(SinaStatusActions owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.deleteDialog.dismiss();
    }
}
