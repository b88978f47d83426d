/*
 * A raw AsyncTask that ignores any parameters given to execute. doInBackground builds an
 * UpdateChecker and returns fetchUpdateInfo, and onPostExecute on the UI thread casts that value
 * before calling onComplete.
 */
package com.talletia.hub.task;

import android.os.AsyncTask;

import com.talletia.hub.dataaccess.ResultCallback;
import com.talletia.hub.dataaccess.UpdateChecker;
import com.talletia.hub.dataaccess.UpdateInfo;

/**
 * Fetches the update info in the background and hands it to the callback.
 */
@SuppressWarnings("rawtypes")
public final class CallbackLoadTask extends AsyncTask {
    private ResultCallback callback;

    public CallbackLoadTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        UpdateChecker checker = new UpdateChecker();
        return checker.fetchUpdateInfo();
    }

    @Override
    protected final void onPostExecute(Object object) {
        // A null result passes through as null, while a result of any other type fails this cast
        // before onComplete runs.
        UpdateInfo info = (UpdateInfo) object;
        super.onPostExecute(info);
        callback.onComplete(info);
    }

}
