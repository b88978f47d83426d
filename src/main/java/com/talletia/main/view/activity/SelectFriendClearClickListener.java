/*
 * Empties the friend search box on click and puts the cursor at position 0, the only valid
 * position in empty text.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class SelectFriendClearClickListener implements View.OnClickListener {
  final ZteSelectFriendActivity activity;

  SelectFriendClearClickListener(ZteSelectFriendActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.searchInput.setText("");
    activity.searchInput.setSelection(0);
  }
}
