package com.talletia.hub.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talletia.hub.application.ZteApp;

/**
 * Service to handle Account sync. It instantiates the syncadapter and returns
 * its IBinder.
 */
public class TwitterSyncService extends Service {
    private static final Object lock = new Object();
    private static ContactSyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        ZteApp.twitterSyncParamsManager.syncEnabled = true;
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new ContactSyncAdapter(
                        getApplicationContext());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ZteApp.twitterSyncParamsManager.syncEnabled = false;
        return super.onUnbind(intent);
    }

}
