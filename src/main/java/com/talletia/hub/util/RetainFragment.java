/*
 * Fragment that holds one object and asks to be retained across configuration changes, so the
 * object outlives activity re-creation while the fragment is attached.
 */
package com.talletia.hub.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public final class RetainFragment extends Fragment {
    private Object cachedObject;

    public final Object getCachedObject() {
        return cachedObject;
    }

    public final void setCachedObject(Object cachedObject) {
        this.cachedObject = cachedObject;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

}
