/*
 * Handles a choice in the repost dialog from QweiboUpdateHandler.showRepostDialog. It dismisses
 * that dialog through the owner's repostDialog field. For row 0, the only option, it wraps the
 * Microblog in StatusData and opens the repost composer.
 */
package com.talletia.main.view.component.toolbar;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.hub.adapter.data.Microblog;
import com.talletia.main.model.StatusData;

final class RepostDialogListener implements AdapterView.OnItemClickListener {
	final QweiboUpdateHandler owner;
	private final Microblog item;
	private final Activity activity;

	RepostDialogListener(QweiboUpdateHandler owner, Microblog item,
			Activity activity) {
		this.owner = owner;
		this.item = item;
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.repostDialog.dismiss();
		if (position == 0) {
			final StatusData weibo = new StatusData(item);
			owner.openRepost(activity, weibo);
		}
	}
}
