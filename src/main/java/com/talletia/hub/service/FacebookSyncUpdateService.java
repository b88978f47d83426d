package com.talletia.hub.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talletia.hub.application.ZteApp;

/**
 * Service to handle Account sync. It instantiates the syncadapter and returns
 * its IBinder.
 */
public class FacebookSyncUpdateService extends Service {
    private static final Object lock = new Object();
    private static UpdateSyncAdapter syncUpdateAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        ZteApp.facebookSyncParamsManager.syncUpdateEnabled = true;
        return syncUpdateAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        synchronized (lock) {
            if (syncUpdateAdapter == null) {
                syncUpdateAdapter = new UpdateSyncAdapter(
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
        ZteApp.facebookSyncParamsManager.syncUpdateEnabled = false;
        return super.onUnbind(intent);
    }

}
