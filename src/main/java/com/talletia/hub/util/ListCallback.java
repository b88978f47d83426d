/*
 * Callback for list loads, with start, loaded and finished notifications.
 */
package com.talletia.hub.util;

import java.util.List;

public interface ListCallback<T> {

    void onLoaded(List<T> paramList);

    void onStart();

    void onFinished();

}
