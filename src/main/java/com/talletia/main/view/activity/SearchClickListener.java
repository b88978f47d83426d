/*
 * Search button handler: it opens the search screen only when the fragment holds at least one
 * account. With no accounts the click does nothing, and onResume also makes the button
 * non-clickable in that case.
 */
package com.talletia.main.view.activity;

import android.content.Intent;
import android.view.View;

final class SearchClickListener implements View.OnClickListener{
    final HomeFragment homeFragment;

    SearchClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        if(!homeFragment.accounts.isEmpty()){
            Intent searchIntent = new Intent(homeFragment.hostActivity, SearchActivity.class);
            homeFragment.hostActivity.startActivity(searchIntent);
        }
    }
}
