/*
 * Removes every account of four fixed sync types when clicked. All removals share one
 * AccountRemovalCallback, so the main activity rebuilds once none of those accounts remain.
 */
package com.talletia.main.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.view.View;
import android.view.View.OnClickListener;

import com.talletia.hub.application.ZteApp;

final class ClearAccountsClickListener implements OnClickListener {
    final MainFragmentActivity activity;

    ClearAccountsClickListener(MainFragmentActivity mainfragmentactivity) {
        activity = mainfragmentactivity;
    }

    @Override
    public final void onClick(View v) {
        // 删除所有帐号
        String pkgTypes[] = { "com.talletia.android.sync.sina", "com.talletia.android.sync.tencent",
                "com.talletia.android.sync.facebook", "com.talletia.android.sync.twitter" };
        // The callback is built with the same type array the loop walks, so its "any account left"
        // check covers exactly the types removed here.
        AccountManagerCallback<Boolean> accountDeleteCallback =
                new AccountRemovalCallback(this, pkgTypes);

        AccountManager accountManager =
                AccountManager.get(ZteApp.getInstance()
                        .getApplicationContext());
        for (String packageName : pkgTypes) {
            Account[] accounts =
                    accountManager.getAccountsByType(packageName);
            // If no type has an account, no removal starts and the callback never runs, so this
            // click does not rebuild the activity.
            if (accounts.length != 0) {
                for (Account account : accounts) {
                    // Removal is asynchronous; with a null handler, AccountManager runs the
                    // callback on the main thread.
                    accountManager.removeAccount(
                            account,
                            accountDeleteCallback,
                            null // handler
                    );
                }
            }
        }
    }

}
