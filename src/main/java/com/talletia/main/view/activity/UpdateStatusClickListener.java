/*
 * New-status button handler: it starts the compose screen for a result with request code 2.
 * Whether that result is OK or not, onActivityResult only clears showCachedList without touching
 * the lists.
 */
package com.talletia.main.view.activity;

import android.content.Intent;
import android.view.View;

final class UpdateStatusClickListener implements View.OnClickListener{
    final HomeFragment homeFragment;

    UpdateStatusClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(homeFragment.getActivity(), UpdateStatusActivity.class);
        homeFragment.startActivityForResult(intent, 2);
    }
}
