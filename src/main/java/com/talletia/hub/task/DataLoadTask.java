/*
 * A raw AsyncTask that ignores any parameters given to execute. doInBackground returns
 * UpdateChecker.checkUpdate, and onPostExecute on the UI thread casts that value before calling
 * onComplete. It differs from CallbackLoadTask only in calling checkUpdate instead of
 * fetchUpdateInfo.
 */
package com.talletia.hub.task;

import android.os.AsyncTask;

import com.talletia.hub.dataaccess.ResultCallback;
import com.talletia.hub.dataaccess.UpdateChecker;
import com.talletia.hub.dataaccess.UpdateInfo;

/**
 * Checks for an update in the background and hands the result to the callback.
 */
@SuppressWarnings("rawtypes")
public final class DataLoadTask extends AsyncTask {
    private ResultCallback callback;

    public DataLoadTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        UpdateChecker checker = new UpdateChecker();
        return checker.checkUpdate();
    }

    @Override
    protected final void onPostExecute(Object object) {
        // A null result passes through as null, while any other type fails this cast.
        UpdateInfo info = (UpdateInfo) object;
        super.onPostExecute(info);
        callback.onComplete(info);
    }

}
