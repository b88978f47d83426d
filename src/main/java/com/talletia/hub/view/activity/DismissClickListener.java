/*
 * Handler for the error dialog's button: it calls onAuthStart on the auth activity to begin again,
 * then dismisses that activity's errorDialog.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class DismissClickListener   
  implements View.OnClickListener
{
  final BaseAuthActivity activity;

  DismissClickListener(BaseAuthActivity baseAuthActivity)
  {
    this.activity = baseAuthActivity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.onAuthStart();
    ((BaseAuthActivity)this.activity).errorDialog.dismiss();
  }
}
