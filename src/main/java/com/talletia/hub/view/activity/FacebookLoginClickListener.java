/*
 * Starts a fresh Facebook sign-in from the add-account screen. A click clears the saved Facebook
 * session, resets the Facebook sync parameters and the cached "facebook" account, then opens
 * FacebookAuthActivity and finishes the add-account screen so back does not return to it.
 */
package com.talletia.hub.view.activity;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.facebook.view.activity.FacebookAuthActivity;

final class FacebookLoginClickListener 
  implements View.OnClickListener
{
  final AddAccountActivity activity;

  FacebookLoginClickListener(AddAccountActivity addAccountActivity)
  {
    this.activity = addAccountActivity;
  }

  @Override
  public final void onClick(View view)
  {
    SessionPreferences.clearFacebookSession(this.activity);
    ZteApp.facebookSyncParamsManager.reset();
    AddAccountActivity.clearAccountCache("facebook");
    Intent intent = new Intent(this.activity, FacebookAuthActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
