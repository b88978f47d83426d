/*
 * Background task that returns getPostDetail for the first Message2. The token comes from the
 * caller; FacebookLikesView passes 3.
 */
package com.talletia.main.view.component.comment;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.mblog.source.SourceProvider;

public final class LikesLoadTask extends CallbackTask<Message2, Void, Object> {

	SourceProvider api;
	
    public LikesLoadTask(ResultCallback<Object> callback, int token, SourceProvider servant) {
    	
        super(callback, token);
        api = servant;
    }
    
    @Override
    protected final Object runInBackground(Message2... objects) throws AdapterException {

    	Message2[] messages = (Message2[]) objects;
    	// Only the first message is read, so execute needs at least one.
    	return api.getPostDetail(messages[0]);
    }
}
