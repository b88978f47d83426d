/*
 * Receives the outcome of a statistics report and updates the stored usage counter: success resets
 * it to 0, and failure stores the count it was built with plus one, e.g. 11 becomes 12.
 */
package com.talletia.main.view.activity;

import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.statistics.client.ReportCallback;

final class StatisticsUsageCallback implements ReportCallback {
    final StatisticsUsageThread thread;
    /**
     * Counter value read before reporting, kept so a failure can raise it by one.
     */
    private final int userTimes;
    
    StatisticsUsageCallback(StatisticsUsageThread thread, int userTimes) {
        this.thread = thread;
        this.userTimes = userTimes;
    }
    
    @Override
    public final void onReportResult(boolean isReportSuccess) {
        if (isReportSuccess) {
            SessionPreferences.setStatisticsUserTimes(thread.activity, 0);
        } else {
            SessionPreferences.setStatisticsUserTimes(thread.activity,
                    userTimes + 1);
        }
    }

}
