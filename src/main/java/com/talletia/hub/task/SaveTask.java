package com.talletia.hub.task;

import android.os.AsyncTask;

import com.talletia.hub.dataaccess.SnsLoginClient;
import com.talletia.hub.domain.DomainItem;

/**
 * Hands the first given item to a new client in the background.
 */
@SuppressWarnings("rawtypes")
public final class SaveTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object... params) {
        // Only the first element is used; an empty params array throws here.
        DomainItem item = (DomainItem) params[0];
        SnsLoginClient sls = new SnsLoginClient();
        sls.login(item);

        return null;
    }
}
