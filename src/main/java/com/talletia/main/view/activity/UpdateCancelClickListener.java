/*
 * Closes the update dialog created by SettingsFragment.onComplete, through the fragment's
 * updateDialog field, without starting a download.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class UpdateCancelClickListener implements OnClickListener {

    final SettingsFragment owner;
    
    UpdateCancelClickListener(SettingsFragment f) {
        owner = f;
    }

    @Override
    public final void onClick(View v) {
        owner.updateDialog.dismiss();
    }

}
