package com.talletia.hub.facebook.task;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.model.Message2;

/**
 * Runs a like on a Message2 through SourceProvider in the background.
 */
public final class FacebookLikeTask extends CallbackTask<Message2, Void, Object>
{
    private SourceProvider helper ;
    
    public FacebookLikeTask(ResultCallback<Object> callback, SourceProvider helper)
    {
        // This task uses type 2, which differs from the 3 used by FacebookUnlikeTask.
        super(callback, 2);
        this.helper = helper;
    }

    @Override
    protected final Object runInBackground(Message2... params) throws AdapterException
    {
        // Only the first argument is used.
        Message2 message = ((Message2[])params)[0];
        return helper.isEnabled(message);
    }
}
