/*
 * Closes the direct message activity when its back control is clicked, returning to the previous
 * screen.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class DirectMessageBackClickListener implements View.OnClickListener {
final ZteDirectMessageActivity activity;

  DirectMessageBackClickListener(ZteDirectMessageActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    this.activity.finish();
  }
}
