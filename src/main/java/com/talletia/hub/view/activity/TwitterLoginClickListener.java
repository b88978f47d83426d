/*
 * Starts a fresh Twitter sign-in from the add-account screen. A click clears the saved Twitter
 * session, resets the Twitter sync parameters and the cached "twitter" account, then opens
 * TwitterAuthActivity and finishes the add-account screen so back does not return to it.
 */
package com.talletia.hub.view.activity;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;

final class TwitterLoginClickListener  
  implements View.OnClickListener
{
  final AddAccountActivity activity;

  TwitterLoginClickListener(AddAccountActivity addAccountActivity)
  {
    this.activity = addAccountActivity;
  }

  @Override
  public final void onClick(View view)
  {
    SessionPreferences.clearTwitterSession(this.activity);
    ZteApp.twitterSyncParamsManager.reset();
    AddAccountActivity.clearAccountCache("twitter");
    Intent intent = new Intent(this.activity, TwitterAuthActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
