package com.talletia.statistics.client;

/**
 * Told whether {@link StatisticsClient#report} sent the stored statistics.
 */
public interface ReportCallback {
    /**
     * Called before StatisticsClient.report returns, with the result of EventDispatcher.upload.
     */
    void onReportResult(boolean isReportSuccess);
}
