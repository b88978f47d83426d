/*
 * Handles the confirm button of the network prompt dialog: the dialog is dismissed, a ticked
 * checkbox turns off is_network_prompt_again in the session preferences, and sign-in continues
 * through launchAuthActivity.
 */
package com.talletia.hub.view.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

final class NetworkPromptClickListener   
  implements View.OnClickListener
{
  final AuthenticatorActivity activity;
  private final Dialog dialog;
  private final CheckBox checkBox;

  NetworkPromptClickListener(AuthenticatorActivity authenticatorActivity, Dialog dialog, CheckBox checkBox)
  {
    this.activity = authenticatorActivity;
    this.dialog = dialog;
    this.checkBox = checkBox;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.dismiss();
    if (this.checkBox.isChecked())
    {
      SharedPreferences.Editor editor = this.activity.getSharedPreferences("zte_social_club_session", 0).edit();
      editor.putBoolean("is_network_prompt_again", false);
      // commit writes synchronously, so the flag is stored before the auth screen starts; an
      // unticked box leaves the stored value as it was.
      editor.commit();
    }
    this.activity.launchAuthActivity();
  }
}
