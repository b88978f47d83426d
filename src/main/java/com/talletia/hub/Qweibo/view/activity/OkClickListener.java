/*
 * Click handler for the sign-error dialog's confirm button. It deletes the cached Qweibo status,
 * mention, comment and message lists, then opens QweiboAuthActivity so the user can sign in again.
 */
package com.talletia.hub.Qweibo.view.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.talletia.hub.dataaccess.StatusDao;

final class OkClickListener implements View.OnClickListener {
	final QWeiboCheckSignErrorActivity activity;
	
	OkClickListener(final QWeiboCheckSignErrorActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Log.d("hub", "QWeiboCheckSignErrorActivity  ok clicked");
		StatusDao.getInstance().deleteByType("qweibo", "status_list");
		StatusDao.getInstance().deleteByType("qweibo", "mention_list");
		StatusDao.getInstance().deleteByType("qweibo", "comment_list");
		StatusDao.getInstance().deleteByType("qweibo", "message_list");		
		Intent intent = new Intent(activity, QweiboAuthActivity.class);
		activity.startActivity(intent);
		// Finishing right after the start keeps the dialog off the back stack.
		activity.finish();
	}
}
