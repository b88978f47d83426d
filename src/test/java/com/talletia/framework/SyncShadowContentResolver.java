package com.talletia.framework;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric's ContentResolver shadow, plus isSyncPending, which it leaves to a sync service that
 * does not exist here: the sync adapters ask it on every contact. A test runs one sync at a time,
 * so nothing is ever pending behind it.
 */
@Implements(ContentResolver.class)
public class SyncShadowContentResolver extends ShadowContentResolver {

    /**
     * ContentResolver.isSyncPending is static, so this replaces it for every resolver. It always
     * answers false, so no test can make a sync look pending.
     */
    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        return false;
    }
}
