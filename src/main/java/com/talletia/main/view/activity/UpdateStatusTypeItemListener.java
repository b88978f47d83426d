package com.talletia.main.view.activity;

import android.view.View;
import android.widget.AdapterView;

/** Select account type, then do the share. */
final class UpdateStatusTypeItemListener implements AdapterView.OnItemClickListener {

    final UpdateStatusActivity activity;
    private final String[] items;

    /**
     * Create the listener.
     * 
     * @param activity
     *            the owner of listener
     */
    UpdateStatusTypeItemListener(UpdateStatusActivity activity,
            String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView<?> l, View v,
			int position, long id) {
            activity.platformDialog.dismiss();
            // The position indexes the items array given at construction, which must match the
            // dialog list's order.
            String snsType = items[position];
            activity.startMention(snsType);
	}

}
