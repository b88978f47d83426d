/*
 * Shows a paged list of a social account's friends or followers, chosen by the "ftype" extra, and
 * opens a profile when a row is tapped. onCreate reads the intent extras, resolves the account
 * provider and current user, builds the views and creates the shared paging state. onResume then
 * starts the first load. Requests go to accountSource with this activity as the ResultCallback;
 * onResult merges each page into friends and advances paging, while onProgress and onError reset
 * the loading and footer views.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.AccountEntry;
import com.talletia.main.model.Message2;
import com.talletia.main.adapter.FriendListAdapter2;
import com.talletia.main.adapter.Nameable;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.view.component.SearchBarHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZteSocialFriendsActivity extends Activity implements ResultCallback{
	/**
	 * Holds the accumulated rows across pages; the adapter is created on this same list and is
	 * given it again after each merge.
	 */
	List<FriendItem> friends;
	private TextView titleView;
	private View refreshButton;
	LinearLayout loadingView;
	private LinearLayout emptyView;
	private ListView listView;
	LinearLayout loadingProgress;
	TextView getMoreView;
	private FriendListAdapter2 friendsAdapter;
	private String userId;
	SearchBarHelper listController;
	SourceProvider accountSource;
	private AccountEntry currentUser;
	String ftype;
	private String title;
	private String nativeContactName;
	protected boolean noMoreData = false;
	private View backButton;
	/**
	 * Shared cursor for the next request; page starts at 1 and onResult increments it after each
	 * non-empty page.
	 */
	private Message2 paging;
	String accountType;
	private View footerView;
	
	public ZteSocialFriendsActivity() {
		friends = new ArrayList<FriendItem>();
	}
	
	// Opens the profile of the friend at the given list position.
	static void openFriendProfile(ZteSocialFriendsActivity activity, int position) {
		// Positions at or past the end of friends, such as a footer row, are ignored.
		if(position < activity.friends.size()){
			FriendItem item = activity.friends.get(position);
			Intent intent = new Intent(activity, UserProfileActivity2.class);
			intent.putExtra("accountType", activity.accountType);
			intent.putExtra("userId", item.id);
			intent.putExtra("userName", item.name);
			intent.putExtra("toolbar", "chat");
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Page 1 replaces the list. Later pages append and drop repeated ids, keeping the first copy:
	 * with friends [a,b] and a new page [b,c], the result is [a,b,c].
	 */
	private void mergeFriends(List<FriendItem> friendsList) {
		if(paging.page != 1){
			List<FriendItem> mergeFriends = new ArrayList<FriendItem>(friends);
			mergeFriends.addAll(friendsList);
			List<FriendItem> pureFriends = new ArrayList<FriendItem>();
			Set<String> duplicator = new HashSet<String>();
			for(FriendItem item : mergeFriends){
				if(duplicator.add(item.id)){
					pureFriends.add(item);
				}
			}
			friends.clear();
			friends.addAll(pureFriends);
		}else{
			friends.clear();
			friends.addAll(friendsList);
		}
		// Search suggestions are built only from the page just received, not from the merged list.
		listController.setSuggestions(toListItems(friendsList));
	}
	
	/**
	 * A "follower" type loads followers; a null or "follow" type loads friends only when a current
	 * user exists; any other type starts no request.
	 */
	private void loadFriends(boolean reset) {
		if(ftype!=null && ftype.equals("follower")){
			this.loadFollowers(reset);
		} else  if((ftype == null || (ftype!=null && ftype.equals("follow"))) && currentUser != null){
			List<FriendItem> friendsList = new ArrayList<FriendItem>();
			if (currentUser!=null) {				
				String ouid = userId != null ? userId : currentUser.userId;				
			}
			if(reset){
				loadingView.setVisibility(View.VISIBLE);
			}
			// An empty list sends a request to accountSource, passing this activity as the
			// callback along with a paging request that starts from page 1 when reset is true.
			if(friendsList.isEmpty()){
				accountSource.loadFriends(this, buildPaging(reset));
			}else{
				mergeFriends(friendsList);
				loadingView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * On refresh, the shared paging is reset first (page 1, sinceId and maxId "0"). The returned
	 * request is a new object with those values copied, so later page increments do not change a
	 * request already sent.
	 */
	private Message2 buildPaging(boolean isRefresh){
		if(isRefresh){
			paging.page = 1;
			paging.sinceId = "0";
			paging.maxId = "0";
		}
	    Message2 curPaging = paging;
	    Message2 request = new Message2();
	    request.id = userId;
	    request.page = curPaging.page;
	    request.maxId = curPaging.maxId;
	    request.sinceId = curPaging.sinceId;
	    return request;
	}
	
	private List<Nameable> toListItems(List<FriendItem> friendsItems) {
		List<Nameable> nameables = new ArrayList<Nameable>();
		for(FriendItem item : friendsItems) {
			nameables.add(new SocialFriendItem(this, item));
		}
		return nameables;
	}
	
	/**
	 * Shows the full-screen loading view only on refresh; without a current user, no request is
	 * made.
	 */
	final void loadFollowers(boolean isRefresh) {
		if(isRefresh){
			loadingView.setVisibility(View.VISIBLE);
		}
		if(currentUser != null){
			accountSource.loadFollowers(this, buildPaging(isRefresh));
		}
	}
	
	/**
	 * Loads the next page without resetting paging.
	 */
	static void loadMoreFriends(ZteSocialFriendsActivity activity) {
		activity.loadFriends(false);
	}
	
	static void refreshFollowers(ZteSocialFriendsActivity activity) {
		activity.loadFollowers(true);
	}
	
	/**
	 * Resets the shared paging to the first page and returns a fresh request for it.
	 */
	static Message2 resetPaging(ZteSocialFriendsActivity activity) {
		return activity.buildPaging(true);
	}
		
	@Override
	public final void onProgress(int id) {
		loadingView.setVisibility(View.GONE);
		// The empty view is shown only when no rows have been merged so far.
		if(friends.isEmpty()){
			emptyView.setVisibility(View.VISIBLE);
		}
		this.loadingProgress.setVisibility(View.GONE);
		this.getMoreView.setVisibility(View.VISIBLE);
		// The footer shows the no-data text once a page comes back empty, and the get-more text
		// otherwise.
		if(noMoreData){
			getMoreView.setText(R.string.no_data);
		}else{
			getMoreView.setText(R.string.get_more_data);
		}
	}
	
	@Override
	public final void onError(Exception e, int id) {
		// Only AdapterException is passed to the provider's handler; the views are reset and a
		// toast is shown for every error.
		if(e instanceof AdapterException){
			accountSource.handleError(e, this);
		}
		loadingView.setVisibility(View.GONE);
		this.loadingProgress.setVisibility(View.GONE);
		this.getMoreView.setVisibility(View.VISIBLE);
		e.getMessage();
		Toast.makeText(this, getString(R.string.getSocialFriendsError), Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onResult(Object result, int id) {
		List<FriendItem> ffs = (List<FriendItem>) result;
		mergeFriends(ffs);
		friendsAdapter.setFriends(friends);
		if(!friends.isEmpty()){
			String url = ftype;
			listView.setVisibility(View.VISIBLE);
			friendsAdapter.notifyDataSetChanged();
		}
		// A non-empty page moves the cursor on: if page 1 returns rows, the next request asks for
		// page 2. An empty page sets noMoreData and leaves the page unchanged.
		if(!ffs.isEmpty()){
			paging.page = paging.page + 1;
			noMoreData = false;
		}else{
			noMoreData = true;
		}
	}
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        setContentView(R.layout.sina_friends_activity);
        nativeContactName = getIntent().getExtras().getString("nativeContactName");
        accountType = getIntent().getExtras().getString("accountType");
        ftype = getIntent().getExtras().getString("ftype");
        title = getIntent().getExtras().getString("title");
        userId = getIntent().getExtras().getString("userid");
        try {
			accountSource = AccountFactory.getProvider(accountType);
			currentUser = accountSource.getAccount();
			// With no usable "userid" extra, the list is loaded for the signed-in account's own
			// id.
			if((userId==null || userId.length()==0) && currentUser!=null)
				userId = currentUser.userId;
		} catch (AccountException e) {
			e.printStackTrace();
		}
        
        LayoutInflater inflater = LayoutInflater.from(this);
        footerView = inflater.inflate(R.layout.tab_happening_list_footer, null);
        loadingProgress = (LinearLayout) footerView.findViewById(R.id.loadingProgress);
        getMoreView = (TextView) footerView.findViewById(R.id.getMore);
        getMoreView.setOnClickListener(new SocialFriendsRefreshClickListener(this));
                
        emptyView = (LinearLayout)findViewById(R.id.empty_data);
        loadingView = (LinearLayout)findViewById(R.id.waiting);
               
		listView = (ListView) findViewById(R.id.friends_list);
		// The footer holds the get-more text and the progress indicator that onProgress and
		// onError toggle.
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(new SocialFriendsItemClickListener(this));
		
		titleView = (TextView) findViewById(R.id.sinaContactsListTitle);
					
		// With a type, the title combines the contact name and the given title; without one, it
		// uses only the contact name.
		if(ftype!=null){
			String titleText = String.format(getResources().getString(R.string.social_list_title), new Object[] { nativeContactName, title });
			titleView.setText(titleText);
		}
		else{
			String titleText = String.format(getResources().getString(R.string.socialcontact_list_title), new Object[] { nativeContactName });
			titleView.setText(titleText);
		}
		
		backButton = findViewById(R.id.back_btn);
		refreshButton = (ImageView) findViewById(R.id.sinaContactRefresh);

		friendsAdapter = new FriendListAdapter2(friends, this);
		listView.setAdapter(friendsAdapter);
		
		backButton.setOnClickListener(new SocialFriendsBackClickListener(this));
		refreshButton.setOnClickListener(new SocialFriendsFollowClickListener(this));
		listView.setOnTouchListener(new SocialFriendsTouchListener(this));
		listController = new SearchBarHelper(this,  new SocialFriendsAdapter(this, this));
		listController.bind();
        listController.setListener(new SocialFriendsCallbackAdapter(this));
        // paging is created here because onResume runs after onCreate and calls loadFriends, which
        // reads paging.
        paging = new Message2();
        paging.page = 1;
    }  
	 
	@Override
	protected void onDestroy() {
		// Cancels any pending load before the activity is torn down.
		accountSource.cancelLoad();
		super.onDestroy();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Loads only while the list is empty, so coming back to the screen keeps the rows already
        // loaded.
        if(friends.isEmpty()){
        	loadFriends(true);
        }
    }
}
