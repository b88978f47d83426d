/*
 * Opens the add-account screen when the account list's footer row in SettingsFragment is clicked.
 */
package com.talletia.main.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.talletia.hub.view.activity.AddAccountActivity;

final class AddAccountClickListener implements OnClickListener {
    final SettingsFragment owner;

    AddAccountClickListener(SettingsFragment f) {
        owner = f;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(owner.getActivity(), AddAccountActivity.class);
        // The fragment's own startActivity is used, so the fragment must be attached when clicked.
        owner.startActivity(i);
    }

}
