/*
 * Click handler for a dialog button that both dismisses the dialog and closes the authenticator
 * activity that showed it.
 */
package com.talletia.hub.view.activity;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener   
  implements View.OnClickListener
{
  final AuthenticatorActivity activity;
  private final Dialog dialog;

  DialogDismissClickListener(AuthenticatorActivity authenticatorActivity, Dialog dialog)
  {
    this.activity = authenticatorActivity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    // Dismissing first keeps the dialog from outliving its activity.
    this.dialog.dismiss();
    this.activity.finish();
  }
}
