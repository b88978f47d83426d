/*
 * Background task that calls loadComment on a caller-supplied microblog service with its first
 * Bundle argument. SelectSinaFriendsActivity starts it with a uid bundle, and its onResult reads
 * code 0, the value passed here to CallbackTask, as a FriendItem.
 */
package com.talletia.hub.sina.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

/**
 * 异步请求数据task
 * 
 */
public final class SinaMblogTask extends CallbackTask<Bundle, Void, Object> {
    MicroblogService adapter;

    public SinaMblogTask(
            final ResultCallback<Object> callback,
            final MicroblogService adapter) {
        super(callback, 0);
        this.adapter = adapter;

    }

    @Override
    protected final Object runInBackground(Bundle... arg0)
            throws AdapterException {
        Bundle[] bundles = (Bundle[]) arg0;
        return adapter.loadComment(bundles[0]);
    }
}
