/*
 * Handles a choice in the comment-options dialog built by QweiboUpdateHandler.showOptions. It
 * first dismisses that dialog through the owner's replyDialog field, so showOptions must have run.
 * Row 0 then opens the composer to reply to the comment. Row 1, which exists only when the status
 * has a source, opens the original status's detail screen.
 */
package com.talletia.main.view.component.toolbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.main.model.StatusData;
import com.talletia.main.view.activity.UpdateStatusActivity;
import com.talletia.main.view.activity.ZteWeiboDetailActivity;

final class CommentDialogListener implements AdapterView.OnItemClickListener {
	final QweiboUpdateHandler owner;
	private final Activity activity;
	private final Bundle arguments;
	private final Fragment fragment;
	private final Microblog item;

	CommentDialogListener(QweiboUpdateHandler owner, Activity activity,
			Bundle arguments, Fragment fragment, Microblog item) {
		this.owner = owner;
		this.activity = activity;
		this.arguments = arguments;
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.replyDialog.dismiss();
		if (position == 0) {
			// 评论
			final Intent intent = new Intent(activity,
					UpdateStatusActivity.class);
			intent.putExtra("type", "qweibo");
			intent.putExtra("title",
					R.string.weibo_reply_comment);
			intent.putExtra("id",
					arguments.getString("cid"));
			intent.putExtra("status",
					arguments.getString("comment"));

			// Starting from the fragment when there is one sends the result for request code 5 to
			// that fragment's onActivityResult instead of the activity's.
			if (fragment != null) {
				fragment.startActivityForResult(intent, 5);
			} else {
				activity.startActivityForResult(intent, 5);
			}
		} else if (position == 1) {
			// 查看原微博
			Intent intent = new Intent(activity, ZteWeiboDetailActivity.class);
			intent.putExtra("weiboinfo", new StatusData(item));
			intent.putExtra("accountType", "qweibo");
			activity.startActivity(intent);
		}
	}
}
