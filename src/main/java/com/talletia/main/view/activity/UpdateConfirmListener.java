/*
 * Confirm button of the update dialog: it dismisses the dialog, asks the system to view the
 * result's url, and finishes the host activity.
 */
package com.talletia.main.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talletia.hub.dataaccess.UpdateInfo;

final class UpdateConfirmListener implements View.OnClickListener{
    private final UpdateInfo updateInfo;
    final HomeFragment updateDialogOwner;

    UpdateConfirmListener(HomeFragment homeFragment, UpdateInfo updateInfo) {
        this.updateDialogOwner = homeFragment;
        this.updateInfo = updateInfo;
    }

    @Override
    public final void onClick(View view) {
        updateDialogOwner.updateDialog.dismiss();
        // The url is non-empty here, because onComplete builds this dialog only when it is.
        Uri uri = Uri.parse(updateInfo.url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        updateDialogOwner.hostActivity.startActivity(intent);
        updateDialogOwner.hostActivity.finish();
    }
}
