/*
 * Click handler that asks the given home fragment to open the add-account screen when the button
 * is pressed.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class AddAccountClickListener2 implements View.OnClickListener{
    final HomeFragment homeFragment;

    AddAccountClickListener2(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
    	homeFragment.openAddAccount();
    }
}
