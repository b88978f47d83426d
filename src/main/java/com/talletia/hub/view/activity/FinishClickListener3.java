/*
 * Click handler that only finishes the add-account activity it was built with; the clicked view is
 * not used.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class FinishClickListener3   
  implements View.OnClickListener
{
  final AddAccountActivity activity;

  FinishClickListener3(AddAccountActivity addAccountActivity)
  {
    this.activity = addAccountActivity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
