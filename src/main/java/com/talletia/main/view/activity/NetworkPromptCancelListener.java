/*
 * Cancel button of the network prompt: it closes the dialog and finishes the host activity instead
 * of continuing to account setup.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class NetworkPromptCancelListener implements View.OnClickListener{
    final HomeFragment homeFragment;

    NetworkPromptCancelListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
    	homeFragment.networkPromptDialog.dismiss();
        homeFragment.getActivity().finish();
    }
}
