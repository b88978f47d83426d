/*
 * Forwards sync status changes to the settings activity's handler, so the DeferredActionRunnable
 * work runs on that handler's thread.
 */
package com.talletia.main.view.activity;

import android.content.SyncStatusObserver;

final class AccountSyncObserver implements SyncStatusObserver {
    final AccountSettingActivity activity;

    AccountSyncObserver(AccountSettingActivity accountsettingactivity) {
        this.activity = accountsettingactivity;
    }

    @Override
    public final void onStatusChanged(int status) {

        // The status bits are ignored; every change posts the same kind of runnable.
        this.activity.handler.post(new DeferredActionRunnable(this));
    }
}
