/*
 * Fires on the Timer thread and posts an empty message, so the loader's handleMessage runs on its
 * handler thread.
 */
package com.talletia.main.view.component.feed2;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    final HappeningFeedLoader loader;

    RefreshTimerTask(HappeningFeedLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.handler.sendMessage(loader.handler.obtainMessage());
    }
}
