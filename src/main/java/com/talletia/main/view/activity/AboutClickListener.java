/*
 * Opens the about screen from the settings fragment, starting AboutActivity through the fragment's
 * host activity.
 */
package com.talletia.main.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class AboutClickListener implements OnClickListener {
    final SettingsFragment owner;

    AboutClickListener(SettingsFragment f) {
        owner = f;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(owner.getActivity(), AboutActivity.class);
        // getActivity() is called twice, so the fragment must still be attached when the click
        // arrives.
        owner.getActivity().startActivity(i);
    }

}
