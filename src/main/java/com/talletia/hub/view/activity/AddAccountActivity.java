/*
 * Shows the social networks the user can still add. A row appears only for a network with no
 * device account of its sync type: Sina and Tencent when in_china is set, and Facebook and Twitter
 * when in_outofchina is set. Each row carries its own login click listener, and list item clicks
 * go through AccountItemClickListener2.
 */
package com.talletia.hub.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.IconTextAdapter;
import com.talletia.hub.adapter.data.ActionItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.StatusDao;

import java.util.ArrayList;
import java.util.List;

public class AddAccountActivity extends Activity {
	protected AccountManager accountManager;
	List<ActionItem> options;
	private ListView accountList;

	/**
	 * Removes the four list types that StatusDao caches under the given account name.
	 */
	static void clearAccountCache(String account) {
		StatusDao cache = StatusDao.getInstance();
		cache.deleteByType(account, "status_list");
		cache.deleteByType(account, "mention_list");
		cache.deleteByType(account, "comment_list");
		cache.deleteByType(account, "message_list");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_network_select_layout);
		accountManager = AccountManager.get(this);

		accountList = (ListView) findViewById(R.id.accountList);
		options = new ArrayList<ActionItem>();
		Account[] accounts = accountManager.getAccounts();
		// Only the types are kept, so several accounts of one type count once in the contains
		// checks below.
		List<String> accountTypes = new ArrayList<String>();
		for (Account account : accounts) {
			accountTypes.add(account.type);
		}

		// The region flags come from app resources; with both set, there can be up to four rows,
		// and a device with every network already added shows an empty list.
		if (ZteApp.getInstance().getApplicationContext().getResources()
				.getBoolean(R.bool.in_china)) {
			if (!accountTypes.contains("com.talletia.android.sync.sina")) {
				ActionItem sinaOption = new ActionItem(getString(R.string.sina_title),
						R.drawable.icon_sina);
				sinaOption.clickListener = new SinaLoginClickListener(this);
				options.add(sinaOption);
			}
			if (!accountTypes.contains("com.talletia.android.sync.tencent")) {
				ActionItem qweiboOption = new ActionItem(getString(R.string.qweibo_title),
						R.drawable.icon_qw);
				qweiboOption.clickListener = new QweiboLoginClickListener(this);
				options.add(qweiboOption);
			}
		}
		if (ZteApp.getInstance().getApplicationContext().getResources()
				.getBoolean(R.bool.in_outofchina)) {
			if (!accountTypes.contains("com.talletia.android.sync.facebook")) {
				ActionItem facebookOption = new ActionItem(getString(R.string.facebook_title),
						R.drawable.icon_fb);
				facebookOption.clickListener = new FacebookLoginClickListener(
						this);
				options.add(facebookOption);
			}
			if (!accountTypes.contains("com.talletia.android.sync.twitter")) {
				ActionItem twitterOption = new ActionItem(getString(R.string.twitter_title),
						R.drawable.icon_tt);
				twitterOption.clickListener = new TwitterLoginClickListener(this);
				options.add(twitterOption);
			}
		}
		IconTextAdapter adpter = new IconTextAdapter(this, options);
		accountList.setAdapter(adpter);
		accountList.setOnItemClickListener(new AccountItemClickListener2(this));
		findViewById(R.id.back_btn).setOnClickListener(new FinishClickListener3(this));
	}
}
