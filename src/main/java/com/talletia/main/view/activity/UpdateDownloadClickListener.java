/*
 * Handles the update dialog's confirm button. It dismisses the dialog, opens the update url with
 * an ACTION_VIEW intent and then finishes the host activity.
 */
package com.talletia.main.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.talletia.hub.dataaccess.UpdateInfo;

final class UpdateDownloadClickListener implements OnClickListener {
    private final UpdateInfo updateInfo;
    final SettingsFragment owner;

    UpdateDownloadClickListener(SettingsFragment f, UpdateInfo u) {
        owner = f;
        updateInfo = u;
    }

    @Override
    public final void onClick(View v) {
        owner.updateDialog.dismiss();
        // onComplete creates this listener only when url is non-empty.
        Uri uri = Uri.parse(updateInfo.url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        owner.getHostActivity().startActivity(intent);
        // The host activity finishes right after the viewer is started, closing the settings
        // screen.
        owner.getHostActivity().finish();
    }

}
