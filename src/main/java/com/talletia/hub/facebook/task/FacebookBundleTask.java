/*
 * Background task that posts a status through the given SnsAdapter; the callback and taskType go
 * to CallbackTask, which receives the adapter's result.
 */
package com.talletia.hub.facebook.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.rest.SnsAdapter;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class FacebookBundleTask extends CallbackTask<Bundle, Void, Object>
{
    private SnsAdapter adapter;
    
    public FacebookBundleTask(ResultCallback<Object> callback, int taskType, SnsAdapter adapter)
    {
        super(callback, taskType);
        this.adapter = adapter;
    }

    @Override
    protected final Object runInBackground(Bundle... params) throws AdapterException
    {
        // Only the first Bundle is used; calling with no arguments fails with an index error.
        return adapter.postStatus(((Bundle[]) params)[0]);
    }
}
