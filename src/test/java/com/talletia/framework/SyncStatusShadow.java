package com.talletia.framework;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SyncStatusObserver;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric's ContentResolver with the sync-status listeners it lacks: a requested or cancelled
 * sync tells them, as the system's sync manager does; a requested sync is active at once. Use with {@code @Config(shadows = SyncStatusShadow.class)}.
 */
@Implements(ContentResolver.class)
public class SyncStatusShadow extends SyncShadowContentResolver {

    /**
     * Copy-on-write, so a listener can remove itself inside onStatusChanged without breaking the
     * loop in changed().
     */
    private static final List<SyncStatusObserver> observers = new CopyOnWriteArrayList<SyncStatusObserver>();

    /**
     * mask is ignored: every listener hears every change.
     */
    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        observers.add(callback);
        // The callback doubles as the handle, so removeStatusChangeListener finds it by equality.
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
        observers.remove(handle);
    }

    @Implementation
    protected static void requestSync(Account account, String authority, Bundle extras) {
        // Robolectric's own bookkeeping is updated first, so a listener that asks about sync state
        // sees the new request.
        ShadowContentResolver.requestSync(account, authority, extras);
        changed();
    }

    @Implementation
    protected static void cancelSync(Account account, String authority) {
        ShadowContentResolver.cancelSync(account, authority);
        changed();
    }

    private static void changed() {
        for (SyncStatusObserver observer : observers) {
            // Cancels report the active type as well.
            observer.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
        }
    }
}
