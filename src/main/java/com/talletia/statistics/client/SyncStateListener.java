package com.talletia.statistics.client;

/**
 * Told whether {@link SyncManager#report} sent the stored statistics.
 */
public interface SyncStateListener {
    /**
     * sent is the upload result, passed before SyncManager.report returns.
     */
    void onResult(boolean sent);
}
