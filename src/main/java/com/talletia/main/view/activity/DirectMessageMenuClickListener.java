/*
 * Runs the option picked from a message's options dialog against the message this listener was
 * built with, closing the dialog first.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.hub.adapter.data.OutgoingMessage;

final class DirectMessageMenuClickListener implements AdapterView.OnItemClickListener {
  private final OutgoingMessage item;
  final ZteDirectMessageActivity activity;

  DirectMessageMenuClickListener(
      ZteDirectMessageActivity activity, OutgoingMessage item) {
    this.activity = activity;
    this.item = item;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    activity.optionsDialog.dismiss();
    // Position 0 deletes and position 2 loads history, both showing the loading layout first;
    // position 1 copies the message; any other position only closes the dialog.
    if (position == 0) {
      activity.loadingLayout.setVisibility(View.VISIBLE);
      activity.deleteMessage(this.item);
    } else if (position == 1) {
      activity.copyMessage(this.item);
    } else if (position == 2) {
      activity.loadingLayout.setVisibility(View.VISIBLE);
      activity.loadHistory();
    }
  }
}
