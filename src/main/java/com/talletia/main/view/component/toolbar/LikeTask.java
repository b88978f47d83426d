/*
 * Background task that calls the handler's sendLike with the first Bundle passed to execute.
 * Unlike the delete tasks, the caller picks the code given to the CallbackTask base, as
 * FacebookUpdateHandler does with 2.
 */
package com.talletia.main.view.component.toolbar;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class LikeTask extends CallbackTask<Bundle, Void, Object> {
    private UpdateHandler handler;

    public LikeTask(ResultCallback<Object> callback, UpdateHandler handler, int type) {
        super(callback, type);
        this.handler = handler;
    }

    @Override
    protected Object runInBackground(Bundle... params) throws AdapterException {
        final Bundle  bundle = (Bundle) params[0];
        return handler.sendLike(bundle);
    }

}
