/*
 * Polls in the background for new items in a direct message conversation and hands each non-empty
 * batch to the activity's handler as message code 1. It loops while the activity's active flag
 * stays true and waits up to ten seconds between rounds. It reads the activity's message list,
 * user id and account, which are shared with the UI thread.
 */
package com.talletia.main.view.activity;

import android.os.Bundle;

import com.talletia.hub.adapter.data.OutgoingMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread to load new messages in the background.
 */
final class DirectMessageLoaderThread extends Thread {
  final ZteDirectMessageActivity activity;

  private DirectMessageLoaderThread(ZteDirectMessageActivity activity) {
    super();
    this.activity = activity;
  }

  /**
   * The byte argument is ignored and only selects this package-visible constructor.
   */
  DirectMessageLoaderThread(ZteDirectMessageActivity activity, byte marker) {
    this(activity);
  }

  private void waitForWork() {
    synchronized (this) {
      try {
        this.wait(10000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void run() {
    super.run();
    List<OutgoingMessage> messages = new ArrayList<OutgoingMessage>();
    Bundle param = new Bundle();
    while (this.activity.active) {
      // With no messages yet there is no since_id to send, so the thread only waits and checks
      // again.
      if (this.activity.messages.size() == 0) {
        waitForWork();
        continue;
      }
      OutgoingMessage lastMessage = this.activity.messages
          .get(this.activity.messages.size() - 1);
      messages.clear();
      param.clear();
      param.putString("uid", this.activity.userId);
      param.putString("since_id", lastMessage.recipient);
      try {
        messages = this.activity.account.getComments(param);

      } catch (Exception e) {
        e.printStackTrace();
      }
      // After a failed request the list is still the cleared one, so nothing is posted.
      if (!messages.isEmpty())
        this.activity.handler.obtainMessage(1, messages).sendToTarget();
      waitForWork();
    }
  }
}
