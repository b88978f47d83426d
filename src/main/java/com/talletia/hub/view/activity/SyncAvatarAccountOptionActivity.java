/*
 * Lists the social networks that can be linked to one contact, with bind and unbind actions.
 * onCreate reads contactId and loads the contact's name and aggregated raw contacts. It builds
 * sina and qweibo options when R.bool.in_china is true and facebook and twitter options when
 * R.bool.in_outofchina is true; each option gets a click listener and an unbind listener.
 * Unbinding runs SyncAccountTask on a lazily made cached pool and posts a 15-second timeout
 * message (what = 3) to SyncAvatarHandler.
 */
package com.talletia.hub.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ListView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AccountOptionAdapter;
import com.talletia.hub.adapter.data.AccountOption;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.dataaccess.StatusDao;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SyncAvatarAccountOptionActivity extends Activity {

	private ListView accountList;
	private AccountManager accountManager;
	AccountOptionAdapter optionAdapter;
	List<AccountOption> options;
	Handler handler;

	private List<FriendItem> aggregatedItems;

	/**
	 * These flags are true when the device has an account of that type, whether or not this
	 * contact is linked to it.
	 */
	boolean sinaBound;
	boolean qweiboBound;
	boolean facebookBound;
	boolean twitterBound;
	long contactId;
	ExecutorService executor;
	Future<Boolean> syncTask;
	Dialog dialog;
	String unbindNote;
	String contactName;

	// Separates the given account's raw contacts from the aggregated contact, deletes them
	// and moves contactId to the contact of a remaining raw contact.
	static void removeAccountRawContacts(SyncAvatarAccountOptionActivity activity, String accountType) {
		List<FriendItem> aggregation = ContactManager.getAggreationListByContactId(activity.contactId);
		List<FriendItem> accountItems = new ArrayList<FriendItem>();
		for (FriendItem item : aggregation) {
			if (item.accountType != null && item.accountType.equals(accountType)) {
				accountItems.add(item);
			}
		}
		if (accountItems.isEmpty()) {
			return;
		}
		for (FriendItem accountItem : accountItems) {
			// Every other raw contact of the aggregation, including others of the same account, is
			// marked KEEP_SEPARATE from this one before it is deleted.
			for (FriendItem other : aggregation) {
				if (other.rawContactId != accountItem.rawContactId) {
					ContentValues values = new ContentValues(3);
					ContentResolver cr = activity.getContentResolver();
					values.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, other.rawContactId);
					values.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, accountItem.rawContactId);
					values.put(ContactsContract.AggregationExceptions.TYPE,
							ContactsContract.AggregationExceptions.TYPE_KEEP_SEPARATE);
					cr.update(ContactsContract.AggregationExceptions.CONTENT_URI, values, null, null);
				}
			}
			ContactManager.deleteRawContact(activity, accountItem.rawContactId);
		}
		// Falls back to the first raw contact outside the account. If none remains, contactId is
		// unchanged.
		for (FriendItem item : aggregation) {
			if (item.accountType == null || !item.accountType.equals(accountType)) {
				activity.contactId = ContactManager.getContactIdByrawContactId(item.rawContactId);
				return;
			}
		}
	}

	/**
	 * The dialog is stored in the field so onDestroy can dismiss it. Its confirm button gets an
	 * UnbindAccountListener for this account type.
	 */
	static void showUnbindDialog(SyncAvatarAccountOptionActivity activity, String accountType, String message) {
		activity.dialog = MiscUtils.createTwoButtonDialog(activity, activity.getString(R.string.attention_title), message,
				new UnbindAccountListener(activity, accountType), new DismissDialogListener(activity), null);
		activity.dialog.show();
	}

	/**
	 * Removes the account type's four cached lists from StatusDao: statuses, mentions, comments
	 * and messages.
	 */
	static void clearAccountCache(String accountType) {
		StatusDao cacheDao = StatusDao.getInstance();
		cacheDao.deleteByType(accountType, "status_list");
		cacheDao.deleteByType(accountType, "mention_list");
		cacheDao.deleteByType(accountType, "comment_list");
		cacheDao.deleteByType(accountType, "message_list");
	}

	/**
	 * Resets both flags, then scans all device accounts. Facebook and twitter options are added in
	 * that order whether or not an account exists.
	 */
	private void addOverseasOptions(Account[] accounts) {
		String facebookNickname = null;
		String facebookTitle = getResources().getString(R.string.facebook_title);
		String twitterTitle = getResources().getString(R.string.twitter_title);
		facebookBound = false;
		twitterBound = false;
		String twitterNickname = null;

		for (Account account : accounts) {
			if ("com.talletia.android.sync.facebook".equals(account.type)) {
				facebookNickname = findAccountName("com.talletia.android.sync.facebook");
				facebookBound = true;
			}
			if ("com.talletia.android.sync.twitter".equals(account.type)) {
				twitterNickname = findAccountName("com.talletia.android.sync.twitter");
				twitterBound = true;
			}
		}

		AccountOption option = new AccountOption(facebookNickname, facebookTitle, R.drawable.icon_fb);
		option.onClickListener = new FacebookBindListener(this);
		option.unbindListener = new FacebookSyncPromptListener(this, facebookTitle, facebookNickname);
		options.add(option);

		option = new AccountOption(twitterNickname, twitterTitle, R.drawable.icon_tt);
		option.onClickListener = new TwitterBindListener(this);
		option.unbindListener = new TwitterSyncPromptListener(this, twitterTitle, twitterNickname);
		options.add(option);
	}

	/**
	 * Returns the name of the contact's first raw contact of this type, or "" if there is none. So
	 * a nickname is null with no device account, and "" when the account exists but this contact
	 * has no raw contact in it.
	 */
	private String findAccountName(String accountType) {
		for (FriendItem item : aggregatedItems) {
			if (accountType.equals(item.accountType)) {
				return item.name;
			}
		}
		return "";
	}

	/**
	 * The pool is created on first use, since onCreate does not make one. A previous sync task is
	 * cancelled with interruption, so only the latest one runs. Its timeout is 15 * 1000 = 15000
	 * ms.
	 */
	static void startUnbind(SyncAvatarAccountOptionActivity activity, String accountType) {
		if (activity.executor == null) {
			activity.executor = Executors.newCachedThreadPool();
		}
		if (activity.syncTask != null) {
			activity.syncTask.cancel(true);
		}
		activity.syncTask = activity.executor.submit(new SyncAccountTask(activity, activity.handler, accountType));
		Message timeMessage = new Message();
		timeMessage.what = 3;
		activity.handler.sendMessageDelayed(timeMessage, 15 * 1000);
	}

	/**
	 * Same pattern as addOverseasOptions, for sina and then qweibo. qweibo is matched by the
	 * tencent account type.
	 */
	private void addChinaOptions(Account[] accounts) {
		String sinaNickname = null;
		String qweiboNickname = null;
		String sinaTitle = getResources().getString(R.string.sina_title);
		String qweiboTitle = getResources().getString(R.string.qweibo_title);
		sinaBound = false;
		qweiboBound = false;

		for (Account account : accounts) {
			if ("com.talletia.android.sync.sina".equals(account.type)) {
				sinaNickname = findAccountName("com.talletia.android.sync.sina");
				sinaBound = true;
			}
			if ("com.talletia.android.sync.tencent".equals(account.type)) {
				qweiboNickname = findAccountName("com.talletia.android.sync.tencent");
				qweiboBound = true;
			}
		}

		AccountOption option = new AccountOption(sinaNickname, sinaTitle, R.drawable.icon_sina);
		option.onClickListener = new SyncAvatarSinaClickListener(this);
		option.unbindListener = new SyncAvatarBindClickListener(this, sinaTitle, sinaNickname);
		options.add(option);

		option = new AccountOption(qweiboNickname, qweiboTitle, R.drawable.icon_qw);
		option.onClickListener = new QweiboBindListener(this);
		option.unbindListener = new TencentSyncPromptListener(this, qweiboTitle, qweiboNickname);
		options.add(option);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_option_layout);

		accountManager = AccountManager.get(this);
		Intent intent = getIntent();
		contactId = intent.getLongExtra("contactId", 0);
		contactName = ContactManager.getContactNameByContactId(contactId);
		aggregatedItems = ContactManager.getAggreationListByContactId(contactId);

		Log.d("hub", "AccountOptionActivity contactId:" + contactId);

		accountList = (ListView) findViewById(R.id.me_account_list);
		options = new ArrayList<AccountOption>();
		Account[] accounts = accountManager.getAccounts();
		// Both resource flags may be true, giving four options. With both false, the list is
		// empty.
		if (getResources().getBoolean(R.bool.in_china)) {
			addChinaOptions(accounts);
		}
		if (getResources().getBoolean(R.bool.in_outofchina)) {
			addOverseasOptions(accounts);
		}
		optionAdapter = new AccountOptionAdapter(this, options);
		accountList.setAdapter(optionAdapter);
		accountList.setOnItemClickListener(new ItemClickDispatcher(this));

		findViewById(R.id.back_btn).setOnClickListener(new FinishClickListener2(this));

		// startUnbind reads this field when it runs, not when listeners are built.
		handler = new SyncAvatarHandler(this);
		unbindNote = getString(R.string.contact_unbind_note);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The executor exists only after a first unbind, hence the null check.
		if (executor != null) {
			executor.shutdown();
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
