/*
 * Applies the choice made in the notification dialog. It closes the dialog, shows the chosen
 * title, stores the position as the setting, and starts or stops the application service to match.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;

final class NotifyItemClickListener implements OnItemClickListener {
    final NotifySettingClickListener clickListener;
    
    NotifyItemClickListener(NotifySettingClickListener c) {
        clickListener = c;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickListener.owner.notifyDialog.dismiss();
        // position indexes notifyItemTitles, the array the dialog was built from, so the shown
        // title and the stored value stay in step.
        clickListener.owner.notifyStatusText.setText(clickListener.owner.notifyItemTitles[position]);
        SessionPreferences.setNewMsgNotifySetting(clickListener.owner.getActivity(), position);
        
        // Position 0 stops the service and positions 1 to 3 start it; any other position leaves
        // the service unchanged.
        switch(position) {
        case 0 :
            ZteApp.getInstance().stopServiceNormal();
            break;
        case 1 :
        case 2 :
        case 3 :
            ZteApp.getInstance().startServiceNormal();
            break;
        }
    }

}
