/*
 * Builds and shows the notification-choice dialog when the setting row is clicked. The dialog is
 * stored in the fragment's notifyDialog so NotifyItemClickListener can dismiss it after a choice.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;

import com.talletia.hub.R;
import com.talletia.hub.util.MiscUtils;

final class NotifySettingClickListener implements OnClickListener {
    final SettingsFragment owner;

    NotifySettingClickListener(SettingsFragment f) {
        owner = f;
    }

    @Override
    public final void onClick(View v) {
        String notifyDialogTitle = owner.getHostActivity().getString(R.string.new_msg_notify_title);
        
        OnItemClickListener notifyItemClickListener = new NotifyItemClickListener(this);
        
        // A new dialog is created on every click and replaces the stored reference.
        owner.notifyDialog = MiscUtils.createSelectDialog(
                    owner.getHostActivity(),
                    notifyDialogTitle,
                    owner.notifyItemTitles,
                    notifyItemClickListener
        );
        owner.notifyDialog.show();
    }

}
