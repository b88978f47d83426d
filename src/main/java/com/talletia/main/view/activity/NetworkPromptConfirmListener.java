/*
 * Confirm button of the network prompt: it dismisses the dialog and turns off the prompt in
 * preferences when the checkbox is ticked. It then runs the same once-per-interval update check
 * that onResume skipped while the dialog was showing. Last, it opens the add-account screen.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.talletia.hub.dataaccess.SessionPreferences;

final class NetworkPromptConfirmListener implements View.OnClickListener{
    private final CheckBox promptCheckBox;
    final HomeFragment homeFragment;

    NetworkPromptConfirmListener(HomeFragment homeFragment, CheckBox promptCheckBox) {
        this.homeFragment = homeFragment;
        this.promptCheckBox = promptCheckBox;
    }

    @Override
    public final void onClick(View view) {
    	homeFragment.networkPromptDialog.dismiss();
        boolean dontPrompt = promptCheckBox.isChecked();
        if(dontPrompt){
            SharedPreferences preferences = homeFragment.getActivity().getSharedPreferences("zte_social_club_session", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_network_prompt_again_from_app", false);
            editor.commit();
        }
        long lastCheckTime = SessionPreferences.getUpdateVersionDialogTime(homeFragment.hostActivity);
        long currentTime = System.currentTimeMillis();
        // Same test as in onResume: the lookup runs only when more than one interval has passed
        // since the stored time.
        if ((currentTime - lastCheckTime) > HomeFragment.updateCheckIntervalMs) {
            homeFragment.syncAndRecordUpdateTime();
        }
        // The add-account screen opens on confirm whether or not accounts already exist.
        homeFragment.openAddAccount();
    }
}
