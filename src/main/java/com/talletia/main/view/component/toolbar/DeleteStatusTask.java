/*
 * Background task for deleting a status, built with code 3 for the CallbackTask base; it has the
 * same shape as the comment-deletion task, which uses 4.
 */
package com.talletia.main.view.component.toolbar;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

/**
 * Runs UpdateHandler.sendDeleteStatus off the UI thread and passes its result to the callback.
 */
public final class DeleteStatusTask extends CallbackTask<Bundle, Void, Object> {
    private UpdateHandler handler;

    public DeleteStatusTask(ResultCallback<Object> callback, UpdateHandler handler) {
        super(callback, 3);
        this.handler = handler;
    }

    @Override
    protected Object runInBackground(Bundle... params) throws AdapterException {
        // Only params[0] is read, so execute must be given at least one Bundle; any extra ones are
        // ignored.
        final Bundle  bundle = (Bundle) params[0];
        return handler.sendDeleteStatus(bundle);
    }

}
