/*
 * Handles a tap in the single-entry repost menu from SinaStatusActions.showRepostDialog: it closes
 * that menu through the owner's repostMenu field and, for the repost entry, hands the status to
 * the owner's openRepost to start composing.
 */
package com.talletia.main.view.component.toolbar;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.talletia.hub.adapter.data.Microblog;
import com.talletia.main.model.StatusData;

final class RepostMenuItemListener implements OnItemClickListener {
    final SinaStatusActions owner;

    private final Microblog status;
    private final Activity activity;

    RepostMenuItemListener(SinaStatusActions owner, Microblog status,
            Activity activity) {
        this.owner = owner;
        this.status = status;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        owner.repostMenu.dismiss();

        if (position == 0) {
            // openRepost reads StatusData, so the Microblog is wrapped first.
            StatusData statusData = new StatusData(status);
            owner.openRepost(activity, statusData);
        }
    }
}
