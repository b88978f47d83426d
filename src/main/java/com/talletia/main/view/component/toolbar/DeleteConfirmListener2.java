/*
 * On confirmation, closes the dialog and starts deleting the holder's status.
 */
package com.talletia.main.view.component.toolbar;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

final class DeleteConfirmListener2 implements OnClickListener {
    final StatusViewHolder owner;

    DeleteConfirmListener2(StatusViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.confirmDialog.dismiss();
        // Blocks repeat taps; StatusViewHolder re-enables the button if the delete fails.
        owner.deleteButton.setClickable(false);
        Bundle args = new Bundle();
        args.putString("id", owner.status.id);
        // The status id goes under "id", and the task is kept in deleteTask so release can cancel
        // it.
        owner.deleteTask = new DeleteStatusTask(owner, owner.actions).execute(new Bundle[] { args });
    }

}
