/*
 * Runs a two-pane screen for binding a social network account's friends to local phone contacts.
 * onCreate resolves the account and starts a local-contact loader and a social-friend fetcher on a
 * thread pool. The load callbacks fill the shared localContacts and socialContacts lists, which
 * back both adapters and both letter indexes. startDrag captures a friend from the social list,
 * and bindDraggedContact writes that friend as a raw contact and merges it into a local contact's
 * aggregate. showUnbindDialog and unbindSocialContacts reverse this: they split and delete raw
 * contacts and return the friends to the social list.
 */
package com.talletia.hub.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.domain.SyncPlatforms;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.task.ContactListFetcher;
import com.talletia.hub.task.ContactListLoader;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.util.PinyinUtils;
import com.talletia.hub.view.letter.LetterIndexController;
import com.talletia.main.model.ContactEntry;
import com.talletia.main.model.ContactLink;
import com.talletia.main.adapter.FriendCheckAdapter;
import com.talletia.main.adapter.LocalContactAdapter;
import com.talletia.main.adapter.SocialFriendAdapter;
import com.talletia.main.view.component.ContactsLetterListView;
import com.talletia.main.view.component.ListViewDragDrop;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Implements Comparator so friends returned to the social list can be ordered by pinyin.
 */
public class ZteMultiBindActivity extends Activity implements
		android.view.View.OnClickListener, Comparator {
	String accountType;
	String accountName;
	/**
	 * Platform name derived from accountType; it is passed to the fetcher and mapped to the sns
	 * type when binding.
	 */
	String accountDomain;
	LocalContactAdapter localAdapter;
	SocialFriendAdapter socialAdapter;
	EditText localSearchInput;
	EditText socialSearchInput;
	ListViewDragDrop localContactsList;
	ListViewDragDrop socialContactsList;
	/**
	 * Results are read by the load callbacks; the social future is replaced on each refresh.
	 */
	Future<List<ContactEntry>> localContactsFuture;
	Future<List<FriendItem>> socialContactsFuture;
	/**
	 * Set by startDrag and read by bindDraggedContact.
	 */
	FriendItem draggedContact;
	ImageView dragImage;
	LinearLayout loadingLayout;
	LinearLayout emptyDataLayout;
	Dialog confirmDialog;
	ContactsLetterListView leftLetterList;
	ContactsLetterListView rightLetterList;
	View refreshButton;
	View refreshDivider;
	List<ContactEntry> localContacts;
	List<FriendItem> socialContacts;
	/**
	 * Social friends already bound to a local contact, keyed by uid; they are kept out of
	 * socialContacts and moved back when unbound.
	 */
	Map<String, FriendItem> matchedSocialContacts;
	private ExecutorService executor;
	private Handler handler;
	private boolean fromLogin;
	private boolean accountNotExist;
	private android.widget.AdapterView.OnItemClickListener localDragListener;
	private AdapterView.OnItemLongClickListener socialLongClickListener;
	private android.widget.AdapterView.OnItemClickListener localItemClickListener;
	private ImageView instructionImage;
	private View backButton;
	private RelativeLayout doneButton;
	private RelativeLayout cancelButton;
	private RelativeLayout okButton;
	private final int timeoutMillis = 200;
	/**
	 * Each flag is set only after its future's result is read without error; updateLoadingState
	 * waits for both.
	 */
	boolean localLoaded;
	boolean socialLoaded;
	private LetterIndexController letterScroller;
	/**
	 * Bound to the looper of the thread that constructs the activity, and passed to both letter
	 * controllers.
	 */
	private Handler uiHandler = new Handler();
	private View.OnTouchListener contentTouchListener;
	private View.OnTouchListener activityTouchListener;

	public ZteMultiBindActivity() {
		// The lists are created here so the same list objects are handed to the adapters in
		// onCreate and filled by the load callbacks.
		localContacts = new ArrayList<ContactEntry>();
		socialContacts = new ArrayList<FriendItem>();
		localLoaded = false;
		socialLoaded = false;
		matchedSocialContacts = new HashMap<String, FriendItem>();
		contentTouchListener = new ContentTouchListener(this);
		activityTouchListener = new ActivityTouchListener(this);
	}

	// Position of the entry in the full local list, or -1 when the list is not filtered
	private int findPosition(ContactEntry contactentry) {
		// The counts differ only while a search narrows the adapter. The entry is then matched by
		// contactId and the last match wins; for example, 50 contacts filtered to 3 still yields
		// an index among the 50.
		if (localAdapter.getCount() != localContacts.size()) {
			int i = -1;
			for (int j = 0; j < localContacts.size(); j++)
				if (((ContactEntry) localContacts.get(j)).contactId == contactentry.contactId)
					i = j;

			return i;
		}

		return -1;
	}

	final void refreshAdapters() {
		socialAdapter.notifyDataSetChanged();
		localAdapter.notifyDataSetChanged();
	}

	private void setListsVisibility(int i) {
		localContactsList.setVisibility(i);
		socialContactsList.setVisibility(i);
	}

	// Forces all raw contacts of both contacts into one aggregate
	final void aggregateContacts(long l, long l1) {
		// Fetches every raw contact under either contact. With three rows, the later loop builds 3
		// x 2 = 6 keep-together pairs plus one name update.
		Cursor cursor = getContentResolver().query(
				android.provider.ContactsContract.RawContacts.CONTENT_URI,
				new String[] { "_id", "contact_id", "name_verified" },
				"contact_id=? OR contact_id=?",
				new String[] { String.valueOf(l), String.valueOf(l1) }, null);
		// l2 becomes the raw contact whose name the merged contact shows: the first row of contact
		// l1, replaced by a later l1 row only if that row is name_verified. For example, rows 11
		// (l1, unverified) then 12 (l1, verified) give 12.
		long l2 = -1L;
		long al[];
		try {
			// The array is sized from getCount, so each moveToNext in the loop lands on a row.
			al = new long[cursor.getCount()];
			for (int i = 0; i < al.length; i++) {
				cursor.moveToNext();
				long l4 = al[i] = cursor.getLong(cursor.getColumnIndex("_id"));
				if (cursor.getLong(cursor.getColumnIndex("contact_id")) == l1
						&& (l2 == -1L || cursor.getInt(cursor
								.getColumnIndex("name_verified")) != 0))
					l2 = l4;
			}
		} finally {
			cursor.close();
		}

		ArrayList<ContentProviderOperation> arraylist = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < al.length; i++) {
			for (int j = 0; j < al.length; j++) {
				// Type 1 is the keep-together aggregation exception. It is written for every
				// ordered pair in both directions, so the provider joins all the raw contacts into
				// one contact.
				if (i != j) {
					long l6 = al[i];
					long l8 = al[j];
					android.content.ContentProviderOperation.Builder builder = ContentProviderOperation
							.newUpdate(android.provider.ContactsContract.AggregationExceptions.CONTENT_URI);
					builder.withValue("type", Integer.valueOf(1));
					builder.withValue("raw_contact_id1",
							Long.valueOf(l6));
					builder.withValue("raw_contact_id2",
							Long.valueOf(l8));
					arraylist.add(builder.build());
				}
			}
		}

		android.content.ContentProviderOperation.Builder changeNameBuilder;
		changeNameBuilder = ContentProviderOperation
				.newUpdate(android.content.ContentUris.withAppendedId(
						android.provider.ContactsContract.RawContacts.CONTENT_URI,
						l2));
		// Marking l2 as name_verified makes its name the display name of the merged contact.
		changeNameBuilder.withValue("name_verified", Integer.valueOf(1));
		arraylist.add(changeNameBuilder.build());
		// The batch applies the pairing and the naming together. Failures are only printed and the
		// method returns normally, so callers receive no signal of failure.
		try {
			getContentResolver().applyBatch(
					android.provider.ContactsContract.AUTHORITY, arraylist);
			return;
		} catch (RemoteException remoteexception) {
			remoteexception.printStackTrace();
			return;
		} catch (android.content.OperationApplicationException operationapplicationexception) {
			operationapplicationexception.printStackTrace();
		}
	}

	// Closes the soft keyboard opened by either search field
	static void hideSoftKeyboard(ZteMultiBindActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.localSearchInput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(activity.socialSearchInput.getWindowToken(), 0);
	}

	final void hideDragImage() {
		// Clearing the bitmap before hiding lets the view drop its reference to the drag snapshot.
		dragImage.setImageBitmap(null);
		dragImage.setVisibility(View.GONE);
	}

	final void showUnbindDialog(int position, ContactEntry contactentry) {
		// Only contacts with at least one link, such as those bindDraggedContact adds to, open the
		// dialog; otherwise nothing happens.
		if (!contactentry.links.isEmpty()) {
			List<FriendItem> aggregationList = ContactManager
					.getAggreationListByContactId(contactentry.contactId);
			// The dialog offers only the aggregated raw contacts of this screen's account type.
			// The confirm listener still receives the full aggregation list, which
			// unbindSocialContacts uses to find the remaining local contact.
			List<FriendItem> list = new ArrayList<FriendItem>();
			for (FriendItem friendItem : aggregationList) {
				if (friendItem.accountType != null
						&& friendItem.accountType.equals(accountType))
					list.add(friendItem);
			}
			FriendCheckAdapter friendcheckadapter = new FriendCheckAdapter(list, this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_select_layout, null);
			ListView listview = (ListView) view
					.findViewById(R.id.dialog_select_listview);
			((LinearLayout) view.findViewById(R.id.bottom_btn)).setVisibility(View.VISIBLE);
			Button confirmButton = (Button) view
					.findViewById(R.id.alertdialog_btn_confirm);
			Button dialogCancelButton = (Button) view
					.findViewById(R.id.alertdialog_btn_cancel);
			listview.setAdapter(friendcheckadapter);
			confirmButton.setText(R.string.muti_unbind_social_contacts);
			confirmButton.setOnClickListener(new ConfirmGroupClickListener(this,
					position, friendcheckadapter, aggregationList, contactentry));
			dialogCancelButton.setText(R.string.Cancel);
			dialogCancelButton.setOnClickListener(new CloseDialogListener(this));
			// The title reads the name at position in the full localContacts list, so position
			// must index that list.
			confirmDialog = MiscUtils.createDialog(this, String.format(
					getResources().getString(R.string.muti_bind_detail),
					localContacts.get(position).name), view);
			confirmDialog.show();
		}
	}

	final void startDrag(AdapterView adapterview, View view, int i) {
		// The item comes from the pressed list's own adapter, so positions in a filtered view
		// resolve to the right friend.
		draggedContact = (FriendItem) adapterview.getItemAtPosition(i);
		// Disabling and destroying the cache before rebuilding it forces a fresh snapshot of this
		// row instead of an earlier cached rendering.
		view.setDrawingCacheEnabled(false);
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				view.getWidth(), view.getHeight());
		// Centers the image on the touch point and shifts it right by the list's width. For
		// example, touch x 300, row width 200 and list width 360 give a left margin of 300 - 100 +
		// 360 = 560.
		layoutParams.leftMargin = (int) socialContactsList.getTouchX()
				- view.getWidth() / 2 + adapterview.getWidth();
		layoutParams.topMargin = (int) socialContactsList.getTouchY()
				- view.getHeight() / 2;
		dragImage.setImageBitmap(bitmap);
		dragImage.setAlpha(200);
		dragImage.setLayoutParams(layoutParams);
		dragImage.setVisibility(View.VISIBLE);
		socialContactsList.onDragStarted();
		localContactsList.onDragStarted();
	}

	// Binds the dragged social contact to the given local contact
	final void bindDraggedContact(ContactEntry contactentry) {
		// Without a friend captured by startDrag, the drop is ignored.
		if (draggedContact != null) {
			Account aaccount[] = AccountManager.get(
					ZteApp.getInstance().getApplicationContext())
					.getAccountsByType(accountType);
			// Uses the first registered account of this type, or builds one from the stored name
			// and type when none is registered.
			Account account = aaccount.length == 0 ? new Account(accountName,
					accountType) : aaccount[0];
			List<AccountInfo> list = new ArrayList<AccountInfo>();
			// The friend's name may carry HTML; it is parsed and its spans are cleared so only
			// plain text is stored.
			SpannableStringBuilder builder = new SpannableStringBuilder(
					Html.fromHtml(draggedContact.name));
			builder.clearSpans();
			AccountInfo socialContact = new AccountInfo(builder.toString(),
					null, null, null, null, null, null,
					draggedContact.avatarUrl, false, draggedContact.uid, 0L,
					0L, false);
			// The qweibo domain is stored under the sns type tencent; every other domain is used
			// as is.
			if (accountDomain.equals("qweibo"))
				socialContact.setSnsType("tencent");
			else
				socialContact.setSnsType(accountDomain);
			socialContact.location = draggedContact.location;
			socialContact.description = draggedContact.description;
			list.add(socialContact);
			// Writes the friend as a raw contact under the account, then reads it back by uid to
			// learn the raw contact id and contact id the provider assigned.
			ContactManager.updateContacts(this, account, list, 0L, 0L);
			AccountInfo localContact = ContactManager.getLocalContact(this,
					accountType, draggedContact.uid);
			FriendItem friendItem = new FriendItem();
			friendItem.uid = localContact.getServerContactId();
			friendItem.name = localContact.getName();
			if (friendItem.name == null)
				friendItem.name = friendItem.uid;
			friendItem.searchName = friendItem.name;
			friendItem.rawContactId = localContact.getRawContactId();
			friendItem.contactId = localContact.contactId;
			friendItem.pinyinParts = new ArrayList<>();
			friendItem.sortKey = PinyinUtils.toPinyinList(friendItem.name,
					friendItem.pinyinParts);
			friendItem.avatarUrl = localContact.getAvatarUrl();
			// The position is looked up before the merge because findPosition matches by the
			// contact id the entry still holds.
			int i = findPosition(contactentry);
			aggregateContacts(friendItem.contactId, contactentry.contactId);
			// Merging can move the raw contacts under a different contact id, so the id and the
			// contact are re-read from the new raw contact.
			contactentry.contactId = ContactManager
					.getContactIdByrawContactId(friendItem.rawContactId);
			contactentry.contact = ContactManager
					.getContactByContactId(contactentry.contactId);
			// An empty link is enough for showUnbindDialog to accept this entry;
			// unbindSocialContacts drops one link per removed raw contact.
			ContactLink contactlink = new ContactLink();
			contactentry.links.add(contactlink);
			// The friend leaves the social list and is remembered as matched, so a later unbind
			// can return it.
			matchedSocialContacts.put(draggedContact.uid, draggedContact);
			socialContacts.remove(draggedContact);
			// When a search is active, the same changes are copied onto the entry in the full
			// list.
			if (i != -1) {
				ContactEntry contactEntry = (ContactEntry) localContacts.get(i);
				contactEntry.contactId = contactentry.contactId;
				contactEntry.contact = contactentry.contact;
				contactEntry.links = contactentry.links;
				localContacts.set(i, contactEntry);
			}
			// Refilters the social adapter with the current query so the bound friend disappears
			// from the visible list.
			socialAdapter.getLoader().filter(socialSearchInput.getText());
			refreshAdapters();
			long rawContactId = friendItem.rawContactId;
			// Runs CreateGroupRunnable on its own new thread with the new raw contact id, off the
			// calling thread.
			new Thread(new CreateGroupRunnable(this, rawContactId)).start();
		}
	}

	private void setLetterListVisible(boolean flag) {
		// 0 and 4 are View.VISIBLE and View.INVISIBLE, so the index strips keep their space when
		// hidden.
		leftLetterList.setVisibility(flag ? 0 : 4);
		rightLetterList.setVisibility(flag ? 0 : 4);
	}

	final void onLocalContactsLoaded() {
		try {
			// get blocks until the loader finishes. If it throws, localLoaded stays false and the
			// list keeps its contents, but the adapter is refreshed either way.
			localContacts.addAll(localContactsFuture.get());
			localLoaded = true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		localAdapter.notifyDataSetChanged();
	}

	// Social contacts that already have a local raw contact are kept aside as matched
	final void onSocialContactsLoaded() {
		try {
			// Each fetched friend that already has a local raw contact for this account type is
			// moved out of the list and into matchedSocialContacts through the iterator.
			List<FriendItem> list = socialContactsFuture.get();
			Iterator<FriendItem> iterator = list.iterator();
			while (iterator.hasNext()) {
				FriendItem friendItem = iterator.next();
				if (ContactManager.getLocalContact(ZteApp.getInstance()
						.getApplicationContext(), accountType, friendItem.uid) != null) {
					matchedSocialContacts.put(friendItem.uid, friendItem);
					iterator.remove();
				}
			}
			// The previous contents are replaced, so a refresh does not duplicate friends.
			socialContacts.clear();
			socialContacts.addAll(list);
			socialLoaded = true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// An empty query resets the social filter; this runs even when the fetch failed.
		socialAdapter.getLoader().filter("");
	}

	final void updateLoadingState() {
		// Nothing but the refresh controls changes until both sides have loaded.
		if (localLoaded && socialLoaded) {
			loadingLayout.setVisibility(View.GONE);
			// With both lists empty, the empty-data view replaces the lists, which are set to 8,
			// View.GONE.
			if (localContacts.isEmpty() && socialContacts.isEmpty()) {
				emptyDataLayout.setVisibility(View.VISIBLE);
				setListsVisibility(8);
				setLetterListVisible(false);
			} else {
				emptyDataLayout.setVisibility(View.GONE);
				setListsVisibility(0);
				rightLetterList.setItems(socialContacts);
				leftLetterList.setItems(localContacts);
				setLetterListVisible(true);
			}
		}
		// The refresh controls are shown when both flags agree, that is, when both sides have
		// loaded or neither has.
		if (localLoaded == socialLoaded) {
			refreshButton.setVisibility(View.VISIBLE);
			refreshDivider.setVisibility(View.VISIBLE);
		}
	}

	final void unbindSocialContacts(FriendCheckAdapter friendcheckadapter,
			List<FriendItem> list, ContactEntry contactentry) {
		// Selected ids are raw contact ids, compared against each FriendItem's rawContactId; with
		// none selected, nothing changes.
		List<Long> list2 = friendcheckadapter.getSelectedIds();
		if (!list2.isEmpty()) {
			// The position is found before any contact id changes, as in bindDraggedContact.
			int i = findPosition(contactentry);
			List<ContactLink> list1 = contactentry.links;
			Iterator<Long> iterator = list2.iterator();
			while (iterator.hasNext()) {
				Long long1 = (Long) iterator.next();
				Iterator<FriendItem> iterator1 = list.iterator();

				while (iterator1.hasNext()) {
					FriendItem friendItem = (FriendItem) iterator1.next();
					// Type 2 is the keep-separate exception, written between the selected raw
					// contact and each other member of the aggregation.
					if (friendItem.rawContactId != long1.longValue()) {
						// keep the provider from aggregating the pair again
						long rawContactId = friendItem.rawContactId;
						long selectedId = long1.longValue();
						ContentValues contentvalues = new ContentValues(3);
						ContentResolver contentresolver = getContentResolver();
						contentvalues.put("raw_contact_id1", Long.valueOf(rawContactId));
						contentvalues.put("raw_contact_id2", Long.valueOf(selectedId));
						contentvalues.put("type", Integer.valueOf(2));
						contentresolver.update(
								ContactsContract.AggregationExceptions.CONTENT_URI,
								contentvalues, null, null);
					}
					// The unbound friend goes back into socialContacts with a fresh pinyin key,
					// and the list is resorted with compare. A friend missing from
					// matchedSocialContacts is not re-added.
					if (friendItem.rawContactId == long1.longValue()) {
						FriendItem friendItem1 = matchedSocialContacts
								.get(friendItem.uid);
						if (friendItem1 != null) {
						friendItem1.pinyinParts = new ArrayList<>();

						friendItem1.sortKey = PinyinUtils
								.toPinyinList(
										friendItem1.name,
										((FriendItem) friendItem1).pinyinParts);
						socialContacts.add(friendItem1);
						matchedSocialContacts
								.remove(friendItem.uid);
						Collections.sort(socialContacts, this);
						}
					}
				}

				// After its exceptions are written, the selected raw contact is deleted and one
				// link is dropped, so selecting two friends removes two links.
				ContactManager.deleteRawContact(this, long1.longValue());
				if (list1.size() > 0)
					list1.remove(0);
			}

			// The first aggregation member not of this account type, including one with no account
			// type, supplies the new contact id, contact and name of the remaining local contact.
			Iterator<FriendItem> iterator2 = list.iterator();
			while (iterator2.hasNext()) {
				FriendItem friendItem = (FriendItem) iterator2.next();
				if (friendItem.accountType != null && friendItem.accountType.equals(accountType))
					continue;
				contactentry.contactId = ContactManager.getContactIdByrawContactId(
						friendItem.rawContactId);
				contactentry.contact = ContactManager.getContactByContactId(
						contactentry.contactId);
				contactentry.name = ContactManager.getContactNameByContactId(
						contactentry.contactId);
				break;
			}

			// Copies the result onto the full-list entry when a search was active.
			if (i != -1) {
				ContactEntry contactEntry = (ContactEntry) localContacts
						.get(i);
				contactEntry.contactId = contactentry.contactId;
				contactEntry.contact = contactentry.contact;
				contactEntry.name = contactentry.name;
				contactEntry.links = contactentry.links;
				localContacts.set(i, contactEntry);
			}
			// Refilters with the current query so returned friends show up under it.
			socialAdapter.getLoader().filter(socialSearchInput
					.getText());
			refreshAdapters();
		}
	}

	final boolean onDragTouch(MotionEvent motionevent) {
		// Returns true when the event is handled. Action 0 (down) raises the image, 1 (up) hides
		// it, and 2 (move) repositions it only while it is visible; other actions return false.
		boolean flag = false;
		switch (motionevent.getAction()) {
		default:
			break;

		case 1:
			dragImage.setVisibility(View.GONE);
			flag = true;
			break;
		case 0:
			dragImage.bringToFront();
			flag = true;
			break;
		case 2:
			if (dragImage.getVisibility() == 0) {
				android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) dragImage
						.getLayoutParams();
				// Uses the same centering as startDrag, with the event's coordinates and the
				// social list's width as the horizontal offset.
				layoutParams.leftMargin = (int) motionevent.getX()
						- dragImage.getWidth() / 2
						+ socialContactsList.getWidth();
				layoutParams.topMargin = (int) motionevent.getY()
						- dragImage.getHeight() / 2;
				dragImage.setLayoutParams(layoutParams);
				flag = true;
			}
			break;
		}
		return flag;
	}

	public int compare(Object x0, Object x1) {
		FriendItem friendItem = (FriendItem) x0;
		FriendItem friendItem1 = (FriendItem) x1;
		// A Chinese-locale Collator is built for every comparison and applied to the pinyin forms
		// of both names, so entries sort by romanized name.
		Collator collator = java.text.Collator.getInstance(Locale.CHINA);

		return collator.compare(PinyinUtils
				.toPinyin(friendItem.name), PinyinUtils.toPinyin(friendItem1.name));
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnDone:
		case R.id.btnOK:
			// Done and OK request a sync for contacts and for com.talletia.content, each only
			// where automatic sync is on for that authority. The toast appears only if an account
			// exists, and the screen closes in every case.
			Account aaccount[] = AccountManager.get(this).getAccountsByType(
					accountType);
			Account account;
			if (aaccount != null && aaccount.length != 0) {
				account = aaccount[0];
				if (android.content.ContentResolver.getSyncAutomatically(
						account,
						android.provider.ContactsContract.AUTHORITY))
					android.content.ContentResolver
							.requestSync(
									account,
									android.provider.ContactsContract.AUTHORITY,
									new Bundle());
				if (android.content.ContentResolver.getSyncAutomatically(
						account, "com.talletia.content"))
					android.content.ContentResolver.requestSync(account,
							"com.talletia.content", new Bundle());
				Toast.makeText(this, R.string.selectFriendsNote, Toast.LENGTH_SHORT).show();
			}
			finish();
			break;

		case R.id.refresh_btn:
			// Refresh cancels the running fetch with interruption and starts a new one with the
			// last flag set to true. It then posts a what 2 message to the handler for 10000 ms
			// later and shows the loading view.
			socialContactsFuture.cancel(true);
			socialContactsFuture = executor.submit(new ContactListFetcher(
					accountType, accountDomain, handler, true));
			Message message = new Message();
			message.what = 2;
			handler.sendMessageDelayed(message, 10000L);
			loadingLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btnCancel:
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.muti_bind_main);
		// from_login decides where the account type comes from and which of Done and OK is
		// visible.
		fromLogin = getIntent().getBooleanExtra("from_login", false);
		handler = new SyncResultHandler(this);
		localContactsList = (ListViewDragDrop) findViewById(R.id.local_contacts_list);
		socialContactsList = (ListViewDragDrop) findViewById(R.id.social_contacts_list);
		dragImage = (ImageView) findViewById(R.id.social_drag_image);
		loadingLayout = (LinearLayout) findViewById(R.id.followerLoading);
		emptyDataLayout = (LinearLayout) findViewById(R.id.follower_empty_data);
		backButton = findViewById(R.id.back_btn);
		doneButton = (RelativeLayout) findViewById(R.id.btnDone);
		cancelButton = (RelativeLayout) findViewById(R.id.btnCancel);
		okButton = (RelativeLayout) findViewById(R.id.btnOK);
		refreshButton = findViewById(R.id.refresh_btn);
		refreshDivider = findViewById(R.id.refresh_divider);
		instructionImage = (ImageView) findViewById(R.id.instruction);

		int i;
		int j;
		// From login, Done is visible (0) and OK is gone (8); otherwise the reverse, while Cancel
		// is always shown.
		if (fromLogin)
			i = 0;
		else
			i = 8;
		doneButton.setVisibility(i);
		cancelButton.setVisibility(View.VISIBLE);
		if (fromLogin) {
			j = 8;
		} else {
			j = View.VISIBLE;
		}
		okButton.setVisibility(j);
		rightLetterList = (ContactsLetterListView) findViewById(R.id.contactLetterListViewRight);
		leftLetterList = (ContactsLetterListView) findViewById(R.id.contactLetterListViewLeft);
		rightLetterList.setVisibility(View.GONE);
		leftLetterList.setVisibility(View.GONE);
		// Each letter strip gets its own controller. The field is overwritten, so it ends up
		// holding the left list's controller.
		letterScroller = new LetterIndexController(rightLetterList,
				socialContactsList, uiHandler, this);

		rightLetterList.setIndexController(letterScroller);
		letterScroller = new LetterIndexController(leftLetterList,
				localContactsList, uiHandler, this);

		leftLetterList.setIndexController(letterScroller);
		localSearchInput = (EditText) findViewById(R.id.search_input_local);
		socialSearchInput = (EditText) findViewById(R.id.search_input_social);
		// From login, the type and name come from extras. Otherwise the type is the intent's data
		// string and the name is the first account of that type; with no such account, the screen
		// is flagged to close.
		if (fromLogin) {
			accountType = getIntent().getStringExtra("ACCOUNT_TYPE");
			accountName = getIntent().getStringExtra("ACCOUNT_NAME");
			accountDomain = SyncPlatforms.toPlatformName(accountType);
		} else {
			accountType = getIntent().getDataString();
			Account aaccount[] = AccountManager.get(this).getAccountsByType(
					accountType);
			if (aaccount.length == 0) {
				accountNotExist = true;
			} else {
				accountName = aaccount[0].name;
				accountDomain = SyncPlatforms.toPlatformName(accountType);
			}
		}

		// Both loads start in parallel on a cached thread pool and share the handler; a what 2
		// message is also queued for ten seconds later.
		if (!accountNotExist) {
			executor = Executors.newCachedThreadPool();
			localContactsFuture = executor.submit(new ContactListLoader(
					accountType, handler));
			socialContactsFuture = executor.submit(new ContactListFetcher(
					accountType, accountDomain, handler, fromLogin));

			Message message = new Message();
			message.what = 2;
			handler.sendMessageDelayed(message, 10000L);
		}

		// With no account, the screen shows a toast through the application context and finishes
		// without creating adapters or listeners.
		if (accountNotExist) {
			Toast.makeText(ZteApp.getInstance(),
					R.string.contact_not_exist, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Log.i("MultiBind", "run into");
			localAdapter = new LocalContactAdapter(localContacts, this);
			localContactsList.setAdapter(localAdapter);
			socialAdapter = new SocialFriendAdapter(socialContacts, this);
			socialContactsList.setAdapter(socialAdapter);
			localDragListener = new ContactItemClickListener(this);
			socialLongClickListener = new ContactLongClickListener(this);
			localItemClickListener = new ContactSelectListener(this);
			socialContactsList
					.setOnItemLongClickListener(socialLongClickListener);
			socialContactsList.setOnDragTouchListener(activityTouchListener);
			socialContactsList.setOnDropTouchListener(contentTouchListener);
			socialContactsList.setOnListTouchListener(new HidePopupTouchListener(this));
			localContactsList.setOnItemDropListener(localDragListener);
			localContactsList
					.setOnItemClickListener(localItemClickListener);
			backButton.setOnClickListener(this);
			doneButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			okButton.setOnClickListener(this);
			refreshButton.setOnClickListener(this);
			localSearchInput
					.addTextChangedListener(new ContactSearchWatcher(this));
			socialSearchInput
					.addTextChangedListener(new SearchTextWatcher2(this));
			SharedPreferences sharedpreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The instruction overlay appears only on the first launch, since the key is written
			// before the overlay is shown; the in_china resource picks between the two images.
			if (!sharedpreferences.contains("match_contact_instruction")) {
				android.content.SharedPreferences.Editor editor = sharedpreferences
						.edit();
				editor.putBoolean("match_contact_instruction", true);
				editor.commit();
				if (getResources().getBoolean(R.bool.in_china))
					instructionImage
							.setBackgroundResource(R.drawable.match_contact_instruction);
				else
					instructionImage
							.setBackgroundResource(R.drawable.match_contact_instruction_en);
				instructionImage.setVisibility(View.VISIBLE);
				instructionImage
						.setOnClickListener(new HideViewClickListener(this));
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// The guard matters because executor is only created when the account exists.
		if (!accountNotExist) {
			if (confirmDialog != null) {
				confirmDialog.dismiss();
				confirmDialog.cancel();
				confirmDialog = null;
			}
			// shutdown lets already submitted loads finish but accepts no new tasks.
			executor.shutdown();
		}
	}

	public void onPause() {
		super.onPause();
		// Acts only on the controller left in letterScroller, the left list's; onResume likewise
		// dismisses only that one.
		letterScroller.destroy();
	}

	protected void onResume() {
		super.onResume();
		letterScroller.dismiss();
	}
}
