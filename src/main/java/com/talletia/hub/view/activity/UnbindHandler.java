/*
 * Reacts to unbind results for the account option activity on the looper of the thread that
 * created it. what 1 shows a failure toast and closes the activity, what 2 refreshes the adapter
 * and shows a success toast, what 3 cancels any pending sync with interruption, and other codes
 * are ignored.
 */
package com.talletia.hub.view.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talletia.hub.R;

final class UnbindHandler extends Handler {

    final AccountOptionActivity activity;

    UnbindHandler(AccountOptionActivity accountoptionactivity) {
        activity = accountoptionactivity;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
        default:
            break;

        case 1:
            Toast.makeText(activity, R.string.contact_unbind_fail, Toast.LENGTH_SHORT).show();
	    activity.finish();
            break;

        case 2:
            activity.adapter.notifyDataSetChanged();
            Toast.makeText(activity, R.string.contact_unbind_succeed, Toast.LENGTH_SHORT).show();
            break;

        case 3:
            if(activity.syncFuture != null)
                activity.syncFuture.cancel(true);
            break;
        }
    }
}
