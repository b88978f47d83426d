/*
 * Background task that toggles a retweet on Twitter: it reads the retweeted_by_me flag from the
 * first Bundle, deletes the status by id when the flag is true and retweets otherwise, and passes
 * the adapter's result to the callback through CallbackTask.
 */
package com.talletia.main.view.component.toolbar;

import android.os.Bundle;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.adapter.mblog.twitter.TwitterMblogAdapter;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class RetweetLoadTask extends CallbackTask<Bundle, Void, Object> {

    public RetweetLoadTask(ResultCallback<Object> callback) {
        super(callback, 2);
    }

    @Override
    protected final Object runInBackground(Bundle... params) {
        ZteApp.getInstance().getTwitterAdapter();
        Bundle param = ((Bundle[]) params)[0];
        boolean isRetweeted = param.getBoolean("retweeted_by_me");
        // The flag is removed so the Bundle passed on holds only the request params; a missing
        // flag reads as false and leads to a retweet.
        param.remove("retweeted_by_me");
        return isRetweeted ? TwitterMblogAdapter.deleteStatusById(param)
                : TwitterMblogAdapter.retweet(param);
    }
}
