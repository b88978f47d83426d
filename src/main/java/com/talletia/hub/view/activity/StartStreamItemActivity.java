/*
 * Routes a tapped stream item to a status detail screen. The sns type and status id both come from
 * the intent's data URI. facebook, twitter, tencent and sina each open a detail activity with an
 * accountType extra. netease opens a web page with ACTION_VIEW, and the activity always finishes
 * right after.
 */
package com.talletia.hub.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.service.ContactManager;
import com.talletia.main.model.StatusData;
import com.talletia.main.view.activity.ZteFacebookDetailActivity;
import com.talletia.main.view.activity.ZteTwitterDetailActivity;
import com.talletia.main.view.activity.ZteWeiboDetailActivity;

public class StartStreamItemActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = ContactManager.getSnsTypeFromStreamItemUri(this, getIntent().getData());
		String id = ContactManager.getSocialStatusIdFromStreamItemUri(this,getIntent().getData());
		// Starts as an empty Intent, which the component check below relies on.
		Intent intent = new Intent();
		if ("facebook".equals(type)) {
			intent = new Intent(this,ZteFacebookDetailActivity.class);
			intent.putExtra("accountType", "facebook");
		} else if ("twitter".equals(type)) {
			intent = new Intent(this,ZteTwitterDetailActivity.class);
			intent.putExtra("accountType", "twitter");
		} else if ("tencent".equals(type)) {
			intent = new Intent(this,ZteWeiboDetailActivity.class);
			// The "tencent" stream type maps to the "qweibo" account type. Weibo detail is shared
			// by both Chinese networks.
			intent.putExtra("accountType", "qweibo");
		} else if ("sina".equals(type)) {
			intent = new Intent(this,ZteWeiboDetailActivity.class);
			intent.putExtra("accountType", "sina");
		} else if("netease".equals(type)){
			// The status id is appended to the page URL as is.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://3g.163.com/t/reply_thread/" + id)));
			finish();
			return;
		}
		// For any other type the intent has no component, so there is no screen to open.
		if (intent.getComponent() == null) {
			finish();
			return;
		}
		intent.putExtra("needRequestContent", true);
		Microblog data = new Microblog();
		// Only the status id is passed; needRequestContent tells the detail screen to fetch the
		// rest.
		data.id = id;
		intent.putExtra("weiboinfo", new StatusData(data));
		startActivity(intent);
		finish();
	}
}
