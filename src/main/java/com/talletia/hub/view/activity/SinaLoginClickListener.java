/*
 * Starts a fresh Sina sign-in from the add-account screen. A click clears the saved Sina session,
 * resets the Sina sync parameters and the cached "sina" account, then opens SinaAuthActivity and
 * finishes the add-account screen so back does not return to it.
 */
package com.talletia.hub.view.activity;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;

final class SinaLoginClickListener  
  implements View.OnClickListener
{
  final AddAccountActivity activity;

  SinaLoginClickListener(AddAccountActivity addAccountActivity)
  {
    this.activity = addAccountActivity;
  }

  @Override
  public final void onClick(View view)
  {
    SessionPreferences.clearSinaSession(this.activity);
    ZteApp.sinaSyncParamsManager.reset();
    AddAccountActivity.clearAccountCache("sina");
    Intent intent = new Intent(this.activity, SinaAuthActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
