/*
 * Lets the user pick a social-network friend to bind to one local contact. onCreate reads
 * contactId, accountType and snsType from the intent, submits a ContactListFetcher to a cached
 * thread pool and posts a 15-second timeout message to SingleBindHandler. The static helpers take
 * the activity and work directly on its package-private fields, such as items, selectedItem,
 * boundItem and contactId. Tapping a friend starts BindContactCallable on the same pool at once.
 * If a friend is already bound (boundItem), a replace-confirmation dialog is shown first.
 */
package com.talletia.hub.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.RawContacts;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.ContactGroupHelper;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.task.ContactListFetcher;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.util.PinyinUtils;
import com.talletia.hub.view.letter.LetterIndexController;
import com.talletia.main.adapter.SocialFriendBaseAdapter;
import com.talletia.main.sns.service.SnsService;
import com.talletia.main.sns.service.SnsServiceFactory;
import com.talletia.main.view.component.ContactsLetterListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SingleBindActivity extends ListActivity{
	EditText searchEdit;
	View searchClearButton;
	Handler handler;
	List<FriendItem> items = new ArrayList<FriendItem>();
	SocialFriendBaseAdapter adapter;
	ExecutorService executor;
	/**
	 * Pending friend-list fetch. applyLoadedFriends blocks on it with get(), and reloadFriends
	 * cancels it before replacing it.
	 */
	Future<List<FriendItem>> loadTask;
	Future<Boolean> bindTask;
	View loadingLayout;
	private View backButton;
	private View refreshButton;
	ContactsLetterListView letterListView;
	private LetterIndexController letterListHelper;
	/**
	 * Row tapped last. saveBoundContact and the success toast both read it, so onListItemClick
	 * sets it before any bind starts.
	 */
	FriendItem selectedItem;
	String snsType;
	String snsAccountName;
	String snsTitle;
	String contactName;
	long contactId;
	String accountType;
	Dialog dialog;
	/**
	 * Friend whose local contact already has this activity's contactId, found by
	 * applyLoadedFriends. While it is non-null, a tap asks for confirmation before binding.
	 */
	FriendItem boundItem;
	
	String bindSucceedFormat;
	private String replaceNoteFormat;
	
	/**
	 * Posts a what = 2 message to handler 15 * 1000 = 15000 ms ahead. onCreate, startBind and
	 * reloadFriends each call this right after submitting work. Nothing here removes the message
	 * when that work finishes.
	 */
	final void scheduleTimeout(){
		Message timeMessage = new Message();
		timeMessage.what=2;
		handler.sendMessageDelayed(timeMessage, 15*1000);
	}
	
	/**
	 * Joins every raw contact of both contacts and marks one raw contact name_verified, all in one
	 * batch. The second parameter is matched against CONTACT_ID, so callers pass a contact id
	 * there. For example, contact 10 with raw contacts 101 and 102 plus contact 20 with raw
	 * contact 201 give three ids and six KEEP_TOGETHER updates. The verified name is then picked
	 * from 101 or 102.
	 */
	final void linkRawContacts(long contactId,long rawContactId){
		ContentResolver cr = getContentResolver();
		Cursor rawContacts = cr.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID,RawContacts.CONTACT_ID,"name_verified"}, 
				RawContacts.CONTACT_ID + "=? OR " + RawContacts.CONTACT_ID + "=?", 
				new String[]{String.valueOf(contactId),String.valueOf(rawContactId)}, null);
		long[] rawIDs;
		long nameRing=-1;
		try{
			// The array is sized from the cursor count, and the loop moves the cursor forward once
			// per slot.
			rawIDs = new long[rawContacts.getCount()];
			for(int i=0;i<rawIDs.length;i++){
				rawContacts.moveToNext();
				rawIDs[i] = rawContacts.getLong(rawContacts.getColumnIndex(RawContacts._ID));
				if(rawContacts.getLong(rawContacts.getColumnIndex(RawContacts.CONTACT_ID))==rawContactId){
					// Among rows of the second contact, the first row is taken and any later row
					// with name_verified set replaces it. So with A (unverified), B (verified) and
					// C (verified), the choice is C; with none verified, it is A.
					if(nameRing==-1 || rawContacts.getInt(rawContacts.getColumnIndex("name_verified"))!=0){
						nameRing = rawIDs[i];
					}
				}
			}
		}finally{
			rawContacts.close();
		}
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Both orders of each distinct pair are written, so n raw contacts give n * (n - 1)
		// updates.
		for(int i=0;i<rawIDs.length;i++){
			for(int j=0;j<rawIDs.length;j++){
				if(i==j){
					continue;
				}
				long id1 = rawIDs[i];
				long id2 = rawIDs[j];
				Builder builder = ContentProviderOperation.newUpdate(android.provider.ContactsContract.AggregationExceptions.CONTENT_URI);
				builder.withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER);
				builder.withValue(AggregationExceptions.RAW_CONTACT_ID1, id1);
				builder.withValue(AggregationExceptions.RAW_CONTACT_ID2, id2);
				operations.add(builder.build());
			}
		}
		// The name_verified update is added after all join updates, so it runs last in the same
		// batch.
		Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, nameRing);
		Builder builder = ContentProviderOperation.newUpdate(rawContactUri);
		builder.withValue("name_verified", 1);
		operations.add(builder.build());
		try{
			// Provider failures are only printed, and the caller carries on as if the join
			// succeeded.
			cr.applyBatch(ContactsContract.AUTHORITY, operations);
		}catch(RemoteException e){
			e.printStackTrace();
		}catch(OperationApplicationException e){
			e.printStackTrace();
		}
	}
	
	// Separates this account's raw contacts from the aggregated contact, deletes them
	// and moves contactId to the contact of a remaining raw contact.
	static void removeAccountRawContacts(SingleBindActivity activity){
		List<FriendItem> aggregation = ContactManager.getAggreationListByContactId(activity.contactId);
		List<FriendItem> accountItems = new ArrayList<FriendItem>();
		// Raw contacts with a null account type never match, so they are always kept.
		for(FriendItem item : aggregation){
			if(item.accountType!=null && item.accountType.equals(activity.accountType)){
				accountItems.add(item);
			}
		}
		// If the account has no raw contact in this aggregation, nothing changes, contactId
		// included.
		if(accountItems.isEmpty()){
			return;
		}
		// Each of the account's raw contacts is marked KEEP_SEPARATE from every other raw contact
		// in the aggregation, even others of the same account, before it is deleted.
		for(FriendItem accountItem : accountItems){
			for(FriendItem other : aggregation){
				if(other.rawContactId!=accountItem.rawContactId){
					ContentValues values = new ContentValues(3);
					ContentResolver cr = activity.getContentResolver();
					values.put(AggregationExceptions.RAW_CONTACT_ID1, other.rawContactId);
					values.put(AggregationExceptions.RAW_CONTACT_ID2, accountItem.rawContactId);
					values.put(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_SEPARATE);
					cr.update(AggregationExceptions.CONTENT_URI, values, null, null);
				}
			}
			ContactManager.deleteRawContact(activity, accountItem.rawContactId);
		}
		// contactId moves to the contact of the first remaining raw contact. If every raw contact
		// belonged to the account, contactId keeps its old value.
		for(FriendItem item : aggregation){
			if(item.accountType==null || !item.accountType.equals(activity.accountType)){
				activity.contactId = ContactManager.getContactIdByrawContactId(item.rawContactId);
				return;
			}
		}
	}
	
	final void startBind(){
        bindTask = executor.submit(new BindContactCallable(this, handler));
		scheduleTimeout();
		loadingLayout.setVisibility(View.VISIBLE);
		// The refresh button is disabled while the bind task and its timeout are pending.
		refreshButton.setEnabled(false);
	}
	
	// Stores the selected friend as a raw contact of the account, joins it with the
	// current contact and adds it to the account's group.
	static void saveBoundContact(SingleBindActivity activity){
		// Uses the first account of this type. The [0] index throws when the device has no such
		// account.
		Account account = AccountManager.get(activity).getAccountsByType(activity.accountType)[0];
		List<AccountInfo> contacts = new ArrayList<AccountInfo>();
		// Friend names may hold HTML. They are rendered with Html.fromHtml and stripped of spans
		// so only plain text is stored.
		SpannableStringBuilder nameBuilder = new SpannableStringBuilder(Html.fromHtml(activity.selectedItem.name));
		nameBuilder.clearSpans();
		AccountInfo contact = new AccountInfo(nameBuilder.toString(), null, null, null, null, null, null,
				activity.selectedItem.avatarUrl, false, activity.selectedItem.userId, 0L, 0L, false);
		// A "qweibo" friend is stored with sns type "tencent". StartStreamItemActivity maps
		// "tencent" back to the "qweibo" account type.
		if(activity.snsType.equals("qweibo")){
			contact.setSnsType("tencent");
		}else{
			contact.setSnsType(activity.snsType);
		}
		contact.signature = activity.selectedItem.signature;
		contact.remark = activity.selectedItem.remark;
		contacts.add(contact);
		ContactManager.updateContacts(activity, account, contacts, 0L, 0L);
		// The new contact is read back to learn the raw contact id and contact id the store
		// assigned. getLocalContact is called only after updateContacts has written it.
		AccountInfo localContact = ContactManager.getLocalContact(activity, activity.accountType, activity.selectedItem.userId);
		FriendItem item = new FriendItem();
		item.userId = localContact.getServerContactId();
		item.name = localContact.getName();
		// With no name, the userId stands in as name, display name and pinyin source.
		if(item.name==null){
			item.name = item.userId;
		}
		item.displayName = item.name;
		item.rawContactId = localContact.getRawContactId();
		item.contactId = localContact.contactId;
		item.pinyinList = new ArrayList<>();
		item.sortKey = PinyinUtils.toPinyinList(item.name, item.pinyinList);
		item.avatarUrl = localContact.getAvatarUrl();
		// Joins the new raw contact's contact with the current contact. contactId is then re-read
		// from the new raw contact, since the join can change which contact id the aggregate has.
		activity.linkRawContacts(item.contactId, activity.contactId);
		activity.contactId = ContactManager.getContactIdByrawContactId(item.rawContactId);
		long rawContactId = item.rawContactId;
		// The group name is R.string.groupName formatted with the service's display name. Any
		// failure while adding the group membership is printed and does not undo the bind.
		try{
			SnsService service = SnsServiceFactory.getService(activity.snsType);
			String groupName = String.format(activity.getString(R.string.groupName), service.getDisplayName());
			int groupId = ContactGroupHelper.ensureGroupId(AccountManager.get(activity), activity.getContentResolver(), groupName,
					activity.accountType);
			ContactGroupHelper.ensureGroupMembership(activity.getContentResolver(), rawContactId, groupId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Blocks the calling thread on loadTask.get(), so the fetch should already be done when this
	 * runs. On any exception, including cancellation, the old items stay as they are.
	 */
	static void applyLoadedFriends(SingleBindActivity activity){
		try{
			List<FriendItem> friends = activity.loadTask.get();
			Iterator<FriendItem> iterator = friends.iterator();
			while(iterator.hasNext()){
				FriendItem item = iterator.next();
				AccountInfo localContact = ContactManager.getLocalContact(ZteApp.getInstance()
						.getApplicationContext(), activity.accountType, item.userId);
				// A friend whose local contact exists, is not deleted and has a non-zero contactId
				// is dropped as already stored. If that contact is the current one, the friend is
				// still recorded as boundItem, so boundItem can be absent from the list.
				if(localContact!=null){
					if(!localContact.isDeleted() && localContact.contactId!=0L){
						iterator.remove();
					}
					if(localContact.contactId==activity.contactId){
						activity.boundItem = item;
					}
				}
			}
			// The list is refilled in place because the adapter was built on this same items
			// object.
			activity.items.clear();
			activity.items.addAll(friends);
			activity.letterListView.setItems(activity.items);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests a sync of the first account of this type, once for each authority. A sync is only
	 * requested where automatic sync is on. With no account, nothing happens.
	 */
	static void requestAccountSync(SingleBindActivity activity){
		Account[] accounts = AccountManager.get(activity).getAccountsByType(activity.accountType);
		if(accounts!=null && accounts.length!=0){
			Account account = accounts[0];
			if(ContentResolver.getSyncAutomatically(account, "com.android.contacts")){
				ContentResolver.requestSync(account, "com.android.contacts", new Bundle());
			}
			if(ContentResolver.getSyncAutomatically(account, "com.talletia.content")){
				ContentResolver.requestSync(account, "com.talletia.content", new Bundle());
			}
		}
	}
	
	/**
	 * Format arguments, in order: network title, selected friend's name and contactName.
	 */
	static void showBindSucceedAndFinish(SingleBindActivity activity){
		Toast.makeText(activity, String.format(activity.bindSucceedFormat, activity.snsTitle, activity.selectedItem.name,
				activity.contactName), Toast.LENGTH_SHORT).show();
		activity.finish();
	}
	
	/**
	 * Cancels the running fetch with interruption before starting a new one. This fetch passes
	 * true as the last ContactListFetcher argument, while onCreate passes false.
	 */
	static void reloadFriends(SingleBindActivity activity){
		activity.loadTask.cancel(true);
		activity.loadTask = activity.executor.submit(new ContactListFetcher(activity.accountType,
				activity.snsType, activity.handler, true));
		activity.scheduleTimeout();
		activity.loadingLayout.setVisibility(View.VISIBLE);
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.single_bind_layout);
        Intent activityIntent = getIntent();
        // contactId defaults to 0 when the extra is missing.
        contactId = activityIntent.getLongExtra("contactId",0);
        accountType = activityIntent.getStringExtra("accountType");
        snsType = activityIntent.getStringExtra("snsType");
        // For an snsType outside these four, snsTitle stays null.
        if("sina".equals(snsType)){
        	snsTitle = getString(R.string.sina_title);
        }else if("qweibo".equals(snsType)){
        	snsTitle = getString(R.string.qweibo_title);
        }else if("facebook".equals(snsType)){
        	snsTitle=getString(R.string.facebook_title);
        }else if("twitter".equals(snsType)){
        	snsTitle=getString(R.string.twitter_title);
        }
        // The handler field must be set before any task is submitted, since the fetcher,
        // BindContactCallable and scheduleTimeout all use it.
        handler = new SingleBindHandler(this);
        letterListView =(ContactsLetterListView) findViewById(R.id.contactLetterListViewRight);
        backButton = findViewById(R.id.back_btn);
        refreshButton = findViewById(R.id.refresh);
        loadingLayout = findViewById(R.id.loading_layout);
        searchEdit = (EditText)findViewById(R.id.searchEdit);
        searchClearButton = findViewById(R.id.searchTextClear);
        adapter = new SocialFriendBaseAdapter(items, this);
        setListAdapter(adapter);
        
        // This local Handler shadows the field and only drives the letter index. The fetcher below
        // gets this.handler.
        Handler handler = new Handler();
        letterListHelper = new LetterIndexController(letterListView, getListView(), handler, this);
		letterListView.setIndexController(letterListHelper);
		letterListView.setIndexAdapter(adapter);
        
        backButton.setOnClickListener(new SingleBindCloseListener(this));
        refreshButton.setOnClickListener(new SingleBindConfirmListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchClearButton.setOnClickListener(new ClearTextClickListener(this));
        
        loadingLayout.setVisibility(View.VISIBLE);
		executor = Executors.newCachedThreadPool();
		loadTask = executor.submit(new ContactListFetcher(accountType
				,snsType,this.handler,false));
		scheduleTimeout();
		
		bindSucceedFormat = getString(R.string.contact_bind_succeed);
		replaceNoteFormat = getString(R.string.contact_bind_replace_note);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// shutdown lets running tasks finish. Timeout messages already posted stay queued on the
    	// handler.
    	executor.shutdown();
    	ImageLoader.clearQueues();
    	// The dialog is dismissed here so its window does not outlive the activity.
    	if(dialog!=null){
    		dialog.dismiss();
    		dialog = null;
    	}
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
		// A null item from the adapter is ignored, and selectedItem is left null.
		selectedItem = (FriendItem) adapter.getItem(position);
		if (null == selectedItem) {
			return;
		}
		// With no bound friend the bind starts at once. Otherwise a dialog names the network, the
		// new friend and the bound friend, and ConfirmDialogClickListener handles the confirm
		// button.
		if(boundItem==null){
			startBind();
		}else{
			String replaceNote = String.format(replaceNoteFormat, snsTitle,
					Html.fromHtml(selectedItem.name), boundItem.name);
			dialog = MiscUtils.createTwoButtonDialog(this,
					getString(R.string.attention_title), replaceNote,
					new ConfirmDialogClickListener(this), new DismissDialogClickListener(this), null);
			dialog.show();
		}
    }  
    
    @Override
	protected void onPause() {
		super.onPause();
		letterListHelper.destroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		letterListHelper.dismiss();
	}
}
