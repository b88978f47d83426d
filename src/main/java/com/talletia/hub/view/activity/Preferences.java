/*
 * Opens a dialog for choosing the sync frequency as soon as it is created. The dialog holds six
 * single-choice labels, with the saved choice pre-checked. Item clicks, confirm, cancel and the
 * dialog's own cancel event each go to a listener object that is given this activity. onDestroy
 * dismisses the dialog so its window is not left attached to a destroyed activity.
 */
package com.talletia.hub.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talletia.hub.R;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.service.SyncSettings;
import com.talletia.hub.util.MiscUtils;

public class Preferences extends PreferenceActivity {

    /**
     * Static, but rebuilt on every onCreate, so it always holds labels from the current resources.
     */
    private static String[] frequencyLabels;

    SyncSettings syncService;

    private Dialog frequencyDialog;

    private Button cancelButton;

    private Button confirmButton;

    /**
     * Replaced in onCreate by the saved value; package-private so the listeners can read and
     * change it.
     */
    int syncFrequency = 5;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before the content is set up, which is why this comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        syncFrequency = SessionPreferences.getSyncFrequency(this);

        // The saved frequency is used directly as an index into this array: 0 is every hour and 5
        // is manual. For example, a stored 2 checks the every-4-hours row, so stored values must
        // stay within 0 to 5.
        frequencyLabels = new String[] {
                getString(R.string.every1hour),
                getString(R.string.every2hour),
                getString(R.string.every4hour),
                getString(R.string.every12hour),
                getString(R.string.every24hour),
                getString(R.string.manually)
        };
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_select_layout, null);
        ListView listView = (ListView) contentView.findViewById(R.id.dialog_select_listview);
        // 显示取消按钮
        LinearLayout btnLayout = (LinearLayout) contentView.findViewById(R.id.bottom_btn);
        btnLayout.setVisibility(View.VISIBLE);
        confirmButton = (Button) contentView.findViewById(R.id.alertdialog_btn_confirm);
        cancelButton = (Button) contentView.findViewById(R.id.alertdialog_btn_cancel);

        listView.setAdapter(new ArrayAdapter<String>(this,
                R.layout.simple_list_item_single_choice, frequencyLabels));

        // 设置复选框
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelected(true);
        listView.setItemChecked(syncFrequency, true);

        listView.setOnItemClickListener(new PreferenceItemClickListener(this));
        confirmButton.setOnClickListener(new PreferenceSaveClickListener(this));
        cancelButton.setOnClickListener(new PreferenceCancelClickListener(this));

        frequencyDialog = MiscUtils.createDialog(this, getResources().getString(
                R.string.sync_frequency_title), contentView);

        frequencyDialog.setOnCancelListener(new PreferenceCancelListener(this));

        frequencyDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here avoids leaking the dialog's window when the activity is destroyed while
        // the dialog is open.
        if (frequencyDialog != null) {
            frequencyDialog.dismiss();
            frequencyDialog = null;
        }
        super.onDestroy();
    }
}
