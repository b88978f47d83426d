/*
 * Background task that calls getProfile on the given SnsAdapter with a request Bundle, always with
 * task type 0 for its callback.
 */
package com.talletia.hub.facebook.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.rest.SnsAdapter;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class FacebookFeedTask extends CallbackTask<Bundle, Void, Object>
{
    SnsAdapter adapter;
    
    public FacebookFeedTask(ResultCallback<Object> callback, SnsAdapter adapter)
    {
        super(callback, 0);
        this.adapter = adapter;
    }

    @Override
    protected final Object runInBackground(Bundle... params) throws AdapterException
    {
        // Only the first Bundle is read; any extra ones are ignored.
        return adapter.getProfile(((Bundle[]) params)[0]);
    }
}
