/*
 * Lists a contact's social sync accounts with bind and unbind actions, and carries out unbinding.
 * Sina and Tencent rows appear when in_china is set, and Facebook and Twitter rows when
 * in_outofchina is set. onCreate builds the rows from the device accounts and the contact's
 * aggregated raw contacts, then attaches listener classes that call the static helpers. Those
 * helpers take the activity explicitly and change its package-private fields. startUnbind runs a
 * RemoveAccountTask on a thread pool it creates on first use and schedules message 3 to the
 * UnbindHandler.
 */
package com.talletia.hub.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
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

/**
 * Manages options on social account sync options
 *
 */
public class AccountOptionActivity extends Activity {

	private ListView listView;
	List<AccountOption> items;
	AccountOptionAdapter adapter;
	ExecutorService executor;
	/**
	 * Holds the last submitted unbind; starting another unbind cancels it first.
	 */
	Future<Boolean> syncFuture;
	Handler handler;
	/**
	 * Contact being shown, taken from the intent (0 if absent); removeAccountContacts may move it
	 * to another contact after an unbind.
	 */
	long contactId;
	String contactName;
	boolean sinaBound;
	boolean qweiboBound;
	boolean facebookBound;
	boolean twitterBound;
	Dialog dialog;
	private AccountManager accountManager;
	String unbindNote;
	/**
	 * Raw contacts aggregated into contactId, read once in onCreate and searched by getAccountName
	 * for display names.
	 */
	private List<FriendItem> aggregatedContacts;

	/**
	 * Splits every raw contact of accountType off the contact and deletes it. For each removed raw
	 * contact, an aggregation exception is written against every other raw contact in the list,
	 * including others of the same type. Example: with raw contacts 10 (twitter), 11 and 12, the
	 * pairs (11,10) and (12,10) are written, then 10 is deleted.
	 */
	static void removeAccountContacts(AccountOptionActivity activity, String accountType) {
		List<FriendItem> contacts = ContactManager
				.getAggreationListByContactId(activity.contactId);
		List<FriendItem> accountContacts = new ArrayList<FriendItem>();
		for (FriendItem contact : contacts) {
			if (contact.accountType != null && contact.accountType.equals(accountType)) {
				accountContacts.add(contact);
			}
		}
		// If the contact has no raw contact of this type, nothing is written or deleted and
		// contactId is unchanged.
		if (!accountContacts.isEmpty()) {
			for (FriendItem removed : accountContacts) {
				for (FriendItem other : contacts) {
					if (other.rawContactId != removed.rawContactId) {
						long rawContactId1 = other.rawContactId;
						long rawContactId2 = removed.rawContactId;
						ContentValues values = new ContentValues(3);
						ContentResolver contentResolver = activity.getContentResolver();
						values.put("raw_contact_id1", Long.valueOf(rawContactId1));
						values.put("raw_contact_id2", Long.valueOf(rawContactId2));
						// keep the two raw contacts separate
						values.put("type", Integer.valueOf(2));
						contentResolver.update(
								ContactsContract.AggregationExceptions.CONTENT_URI,
								values, null, null);
					}
				}
				ContactManager.deleteRawContact(activity, removed.rawContactId);
			}
			// continue with the contact of the first raw contact left
			for (FriendItem contact : contacts) {
				// If every raw contact was of the removed type, no match is found and contactId
				// keeps the old contact's id.
				if (contact.accountType == null || !contact.accountType.equals(accountType)) {
					activity.contactId = ContactManager
							.getContactIdByrawContactId(contact.rawContactId);
					return;
				}
			}
		}
	}

	/**
	 * Builds a two-button dialog with one listener that unbinds accountType and one that dismisses
	 * it, and stores it in activity.dialog so onDestroy can dismiss it.
	 */
	static void showUnbindDialog(AccountOptionActivity activity, String accountType,
			String message) {
		activity.dialog = MiscUtils.createTwoButtonDialog(activity,
				activity.getString(R.string.attention_title), message,
				new UnbindAccountOptionListener(activity, accountType),
				new DismissOptionDialogListener(activity), null);
		activity.dialog.show();
	}

	/**
	 * Deletes the status, mention, comment and message lists that StatusDao caches under the
	 * account name.
	 */
	static void clearAccountCache(String account) {
		StatusDao cache = StatusDao.getInstance();
		cache.deleteByType(account, "status_list");
		cache.deleteByType(account, "mention_list");
		cache.deleteByType(account, "comment_list");
		cache.deleteByType(account, "message_list");
	}

	/**
	 * Always adds a Facebook row and then a Twitter row, bound or not; an unbound row gets a null
	 * account name.
	 */
	private void loadOverseasOptions(Account[] accounts) {
		String facebookAccount = null;
		String facebookDisplayName = getResources().getString(
				R.string.facebook_title);
		String twitterDisplayName = getResources().getString(
				R.string.twitter_title);
		facebookBound = false;
		twitterBound = false;
		String twitterAccount = null;

		for (Account account : accounts) {
			if ("com.talletia.android.sync.facebook".equals(account.type)) {
				// The name comes from the contact's raw contacts, not from the Account, so a bound
				// account with no raw contact in this contact shows an empty string.
				facebookAccount = getAccountName("com.talletia.android.sync.facebook");
				facebookBound = true;
			} else if ("com.talletia.android.sync.twitter".equals(account.type)) {
				twitterAccount = getAccountName("com.talletia.android.sync.twitter");
				twitterBound = true;
			}
		}
		AccountOption facebookOption = new AccountOption(facebookAccount,
				facebookDisplayName, R.drawable.icon_fb);
		facebookOption.onClickListener = new FacebookOptionBindListener(this);
		
		facebookOption.unbindListener = new FacebookOptionPromptListener(
				this, facebookDisplayName, facebookAccount);
		items.add(facebookOption);

		AccountOption twitterOption = new AccountOption(twitterAccount,
				twitterDisplayName, R.drawable.icon_tt);
		twitterOption.onClickListener = new TwitterOptionBindListener(this);
		twitterOption.unbindListener = new TwitterOptionPromptListener(this,
				twitterDisplayName, twitterAccount);
		
		items.add(twitterOption);
	}

	/**
	 * Returns the name of the first aggregated raw contact of that type, or an empty string when
	 * there is none.
	 */
	private String getAccountName(String accountType) {
		for (FriendItem contact : aggregatedContacts) {
			if (accountType.equals(contact.accountType)) {
				return contact.name;
			}
		}
		return "";
	}

	/**
	 * Cancels any unbind still running, interrupting it, before submitting the new one. The
	 * delayed message 3 is queued however fast the task finishes, so the handler can receive it
	 * after the unbind is already done.
	 */
	static void startUnbind(AccountOptionActivity activity, String accountType) {
		if (activity.executor == null) {
			activity.executor = Executors.newCachedThreadPool();
		}
		if (activity.syncFuture != null) {
			activity.syncFuture.cancel(true);
		}
		activity.syncFuture = activity.executor.submit(new RemoveAccountTask(
				activity, activity.handler, accountType));
		// notify the handler after 15 seconds
		Message message = new Message();
		message.what = 3;
		activity.handler.sendMessageDelayed(message, 15000L);
	}

	/**
	 * Works like loadOverseasOptions for Sina and Tencent: two rows, Sina first, with names from
	 * the aggregated raw contacts.
	 */
	private void loadDomesticOptions(Account[] accounts) {
		String sinaAccount = null;
		String sinaDisplayName = getResources().getString(R.string.sina_title);
		String qweiboDisplayName = getResources().getString(
				R.string.qweibo_title);
		sinaBound = false;
		qweiboBound = false;
		String qweiboAccount = null;
		for (Account account : accounts) {
			if ("com.talletia.android.sync.sina".equals(account.type)) {
				sinaAccount = getAccountName("com.talletia.android.sync.sina");
				sinaBound = true;
			} else if ("com.talletia.android.sync.tencent".equals(account.type)) {
				qweiboAccount = getAccountName("com.talletia.android.sync.tencent");
				qweiboBound = true;
			}
		}

		AccountOption sinaOption = new AccountOption(sinaAccount,
				sinaDisplayName, R.drawable.icon_sina);
		sinaOption.onClickListener = new AccountOptionSinaClickListener(this);
		sinaOption.unbindListener = new SinaSyncPromptListener(this,
				sinaDisplayName, sinaAccount);
		items.add(sinaOption);

		AccountOption qweiboOption = new AccountOption(qweiboAccount,
				qweiboDisplayName, R.drawable.icon_qw);
		qweiboOption.onClickListener = new QweiboOptionBindListener(this);
		qweiboOption.unbindListener = new TencentOptionPromptListener(this,
				qweiboDisplayName, qweiboAccount);
		
		items.add(qweiboOption);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_option_layout);
		accountManager = AccountManager.get(this);

		contactId = getIntent().getLongExtra("contactId", 0);
		contactName = ContactManager.getContactNameByContactId(contactId);
		aggregatedContacts = ContactManager
				.getAggreationListByContactId(contactId);
		Log.d("hub", "AccountOptionActivity contactId:" + contactId);
		listView = (ListView) findViewById(R.id.me_account_list);
		items = new ArrayList<AccountOption>();
		Account[] accounts = accountManager.getAccounts();
		// Both flags may be set, giving four rows with the domestic ones first; with neither set,
		// the list is empty.
		if (getResources().getBoolean(R.bool.in_china)) {
			loadDomesticOptions(accounts);
		}
		if (getResources().getBoolean(R.bool.in_outofchina)) {
			loadOverseasOptions(accounts);
		}
		adapter = new AccountOptionAdapter(this, items);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AccountItemClickListener(this));
		findViewById(R.id.back_btn).setOnClickListener(
				new FinishOptionListener(this));
		handler = new UnbindHandler(this);
		unbindNote = getString(R.string.contact_unbind_note);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown accepts no new tasks but does not stop an unbind that is already running.
		if (executor != null) {
			executor.shutdown();
		}
		// Dismissing here keeps a dialog that is still showing from outliving its activity's
		// window.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
