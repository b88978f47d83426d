package com.talletia.stats.report;

/**
 * Told whether {@link StatisticsAgent#upload} sent the stored statistics.
 */
public interface StatisticsCallback {
    /**
     * flag is true when nothing stored is left, including when nothing was stored.
     */
    void onUploadFinished(boolean flag);
}
