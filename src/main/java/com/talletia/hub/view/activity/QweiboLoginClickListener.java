/*
 * Starts a fresh Qweibo sign-in from the add-account screen. A click clears the saved Qweibo
 * session, resets the Qweibo sync parameters and the cached "qweibo" account, then opens
 * QweiboAuthActivity and finishes the add-account screen so back does not return to it.
 */
package com.talletia.hub.view.activity;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;

final class QweiboLoginClickListener   
  implements View.OnClickListener
{
  final AddAccountActivity activity;

  QweiboLoginClickListener(AddAccountActivity addAccountActivity)
  {
    this.activity = addAccountActivity;
  }

  @Override
  public final void onClick(View view)
  {
    SessionPreferences.clearQweiboSession(this.activity);
    ZteApp.qweiboSyncParamsManager.reset();
    AddAccountActivity.clearAccountCache("qweibo");
    Intent intent = new Intent(this.activity, QweiboAuthActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
