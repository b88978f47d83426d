package com.talletia.main.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * A TextWatcher to display how many characters are left for a message.
 */
final class DirectMessageTextCounter implements TextWatcher {

  /**
   * Keeps the activity so the counter view and input can be updated.
   */
  DirectMessageTextCounter(ZteDirectMessageActivity preference) {
    this.activity = preference;
  }

  private CharSequence previousText;
  final ZteDirectMessageActivity activity;

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
    // Remembers the text before the change; afterTextChanged counts from this reference.
    this.previousText = s;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    ZteDirectMessageActivity.noOp();
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Remaining count is the limit minus the remembered text length, e.g. a limit of 140 with 40
    // characters shows 100; it goes negative past the limit.
    int charactersLeft = ZteDirectMessageActivity.maxTextLength
        - previousText.length();
    activity.charCountView.setText(charactersLeft + "");
    // Display content count view when there are more than 2 lines.
    if (activity.messageInput.getLineCount() > 2) {
      activity.charCountView.setVisibility(View.VISIBLE);
    } else {
      activity.charCountView.setVisibility(View.GONE);
    }
  }
}
