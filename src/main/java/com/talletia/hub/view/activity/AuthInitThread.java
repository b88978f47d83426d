/*
 * Sets up statistics off the UI thread: SyncManager is initialized with the auth activity,
 * started, then asked to report through a SyncStateCallback; any exception is only printed.
 */
package com.talletia.hub.view.activity;

import com.talletia.statistics.client.SyncManager;

final class AuthInitThread extends Thread
{
  final BaseAuthActivity activity;

  AuthInitThread(BaseAuthActivity baseAuthActivity)
  {
    this.activity = baseAuthActivity;
  }

  @Override
  public final void run()
  {
    try
    {
      SyncManager.init(this.activity);
      SyncManager.start();
      SyncManager.report(new SyncStateCallback(this));
      return;
    }
    catch (Exception e)
    {
      System.out.println("jxy" + e.getMessage());
    }
  }
}
