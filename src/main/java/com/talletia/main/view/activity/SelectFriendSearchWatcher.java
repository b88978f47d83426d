/*
 * Filters the friend list as the search text changes and shows the clear button only while the
 * search box holds text.
 */
package com.talletia.main.view.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class SelectFriendSearchWatcher implements TextWatcher {
  final ZteSelectFriendActivity activity;

  SelectFriendSearchWatcher(ZteSelectFriendActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Do nothing!
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    // Reads the current text from the activity's search box rather than from the callback's
    // argument, then filters through the adapter's image loader.
    String input = activity.searchInput.getText().toString();
    activity.friendAdapter.getImageLoader().filter(input);
    // For example, an empty string hides the clear button but keeps its space in the layout, while
    // "a" shows it.
    activity.clearSearchButton.setVisibility(TextUtils.isEmpty(input)
        ? View.INVISIBLE
        : View.VISIBLE);
  }

  @Override
  public final void afterTextChanged(Editable s) {
  }
}
