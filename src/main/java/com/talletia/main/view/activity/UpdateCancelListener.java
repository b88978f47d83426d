/*
 * Cancel button of the update dialog: it only dismisses the dialog, and the stored check time
 * still delays the next prompt by a full interval.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class UpdateCancelListener implements View.OnClickListener{
    final HomeFragment homeFragment;

    UpdateCancelListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
    	homeFragment.updateDialog.dismiss();
    }
}
