/*
 * Receives the report outcome from SyncManager and saves it with
 * SessionPreferences.setStatisticsSent, using the activity held by the AuthInitThread that
 * registered this callback.
 */
package com.talletia.hub.view.activity;

import com.talletia.statistics.client.SyncStateListener;
import com.talletia.hub.dataaccess.SessionPreferences;

final class SyncStateCallback  
  implements SyncStateListener
{
  final AuthInitThread thread;

  SyncStateCallback(AuthInitThread authInitThread)
  {
    this.thread = authInitThread;
  }

  @Override
  public final void onResult(boolean sent)
  {
    SessionPreferences.setStatisticsSent(this.thread.activity, sent);
  }
}
