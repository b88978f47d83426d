package com.talletia.hub.sina.sync;

import android.os.Handler;

import com.talletia.hub.adapter.mblog.sina.android.auth.AuthTask;

/**
 * Runs one AuthTask and carries the handler that receives its result messages.
 */
public final class SinaTaskRunner {
    private AuthTask syncTask;
    Handler handler;
    
    /**
     * Initialized the runner with valid handler and task
     * @param handler
     * @param mTask
     */
    public SinaTaskRunner(final Handler handler, final AuthTask mTask) {
        this.handler = handler;
        syncTask = mTask;
    }
    
    /**
     * Execute current task.
     */
    public final void execute() {
        // The callback reports through this runner's handler, so the handler must be set before
        // execute is called.
        syncTask.authorize(new SinaAuthCallback(this));
    }
}
