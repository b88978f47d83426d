package com.talletia.hub.view.activity;

import android.os.Handler;
import android.os.Message;

import com.talletia.hub.R;

/**
 * Runs a one-time statistics send before passing each message on to the activity.
 */
final class BaseAuthHandler extends Handler
{
  final BaseAuthActivity activity;

  BaseAuthHandler(BaseAuthActivity baseAuthActivity)
  {
    this.activity = baseAuthActivity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    // The send happens only with the in_china resource true and while the sent flag is still
    // false.
    if ((this.activity.getResources().getBoolean(R.bool.in_china)) && (!this.activity.getApplicationContext().getSharedPreferences("zte_social_club_session", 0).getBoolean("save_ztestatistics_sended", false)))
      BaseAuthActivity.startAuthThread(this.activity);
    // Every message is forwarded, whether statistics ran or not: failures (5) and cancels (6)
    // close the screen, the rest go to the activity's handleMessage.
    BaseAuthActivity.handleAuthMessage(this.activity, message);
  }
}
