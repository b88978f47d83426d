/*
 * Refresh button handler: instead of reloading anything, it scrolls the visible status list back
 * to the top, using the home list whenever the local list is not visible.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener{
    final HomeFragment homeFragment;

    RefreshClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        if(homeFragment.localListView.getVisibility() == View.VISIBLE){
            homeFragment.localListManager.scrollToTop();
        }else{
        	homeFragment.homeListManager.scrollToTop();
        }
    }
}
