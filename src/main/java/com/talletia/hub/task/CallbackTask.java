/*
 * Base for background tasks that report to a ResultCallback along with a request code. Subclasses
 * implement runInBackground, and doInBackground catches any exception it throws and stores it.
 * onPostExecute then runs on the UI thread and calls either onError, or onResult followed by
 * onProgress.
 */
package com.talletia.hub.task;

import android.os.AsyncTask;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.view.letter.ResultCallback;

public abstract class CallbackTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected ResultCallback<Result> callback;
    /**
     * Set only when runInBackground throws; it stays null on success.
     */
    private Exception error;
    protected int requestCode;

    public CallbackTask(ResultCallback<Result> callback) {
        // The request code defaults to 0.
        this(callback, 0);
    }

    public CallbackTask(ResultCallback<Result> callback, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    protected abstract Result runInBackground(Params... params) throws AdapterException;

    @Override
    protected Result doInBackground(Params... params) {
        // A thrown exception leaves the result null.
        Result result = null;
        try {
            result = runInBackground(params);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        // With no callback the result and any error are dropped.
        if (callback == null) {
            return;
        }

        if (error != null) {
            callback.onError(error, requestCode);
        } else {
            callback.onResult(result, requestCode);
            // onProgress is sent only on success, after onResult.
            callback.onProgress(requestCode);
        }
    }
}
