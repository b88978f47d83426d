/*
 * Handles a tap on a chat message by storing its position in removeIndex and then showing the
 * options for that message.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.widget.AdapterView;

final class ZteDirectMessageItemClickListener implements AdapterView.OnItemClickListener {
	final ZteDirectMessageActivity activity;
	
    ZteDirectMessageItemClickListener(ZteDirectMessageActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        activity.removeIndex = position;
        activity.showMessageOptions(position);
    }
}
