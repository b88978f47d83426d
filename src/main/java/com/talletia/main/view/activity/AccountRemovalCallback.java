/*
 * Runs after each account removal started by ClearAccountsClickListener. Once no account of the
 * listed types remains, it dismisses the main activity's initErrorDialog, builds the tabs and
 * handles the unread intent.
 */
package com.talletia.main.view.activity;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

final class AccountRemovalCallback implements
        AccountManagerCallback<Boolean> {
    final ClearAccountsClickListener owner;
    private final String[] packageTypes;

    AccountRemovalCallback(ClearAccountsClickListener clearaccountsclicklistener,
            String pkgTypes[]) {
        owner = clearaccountsclicklistener;
        packageTypes = pkgTypes;
    }

    @Override
    public final void run(
            AccountManagerFuture<Boolean> accountmanagerfuture) {
        // The future's Boolean result is never read; the device state is checked again instead.
        // Any callback that finds no listed account left runs the rebuild.
        if (!MainFragmentActivity.hasAnyAccount(packageTypes)) {
            owner.activity.initErrorDialog.dismiss();
            owner.activity.initTabs();
            owner.activity.handleUnreadIntent();
        }
    }
}
