/*
 * Background thread that counts its runs and sends a statistics report once the stored count
 * passes 10. It initializes and prepares the statistics client and reads the counter from the
 * private session preferences. It then either reports, with a callback that resets or raises the
 * counter, or just increments the counter.
 */
package com.talletia.main.view.activity;

import android.content.Context;

import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.statistics.client.StatisticsClient;

/**
 * Used to do client statistics.
 *
 */
final class StatisticsUsageThread extends Thread {

    final MainFragmentActivity activity;
 
    /**
     * Create a new thread.
     * @param activity the main activity
     */
    StatisticsUsageThread(MainFragmentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        try {
            StatisticsClient.init(activity);
      
            StatisticsClient.prepare();
            final int userTimes = activity.getSharedPreferences(
                    "zte_social_club_session", Context.MODE_PRIVATE)
                    .getInt("ztestatistics_user_times", 0);
            // For counts 0 through 10 the counter only grows; at 11 and above every run reports,
            // so a failed report is retried on the next run.
            if (userTimes > 10) {
                StatisticsClient.report(new StatisticsUsageCallback(this, userTimes));
            } else {
                SessionPreferences.setStatisticsUserTimes(activity,
                        userTimes + 1);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the thread ends quietly.
            System.out.println("jxy" + e.getMessage());
        }
    }
}
