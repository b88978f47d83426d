/*
 * Implements SourceProvider for Twitter by packing each Message2 or Bundle into a Bundle of named
 * arguments and passing it to a call on the application's Twitter MicroblogService. List results
 * are wrapped into ResultPage by toFeedResult, and paged calls use twitter4j Paging with 20 items
 * per page. Friend and follower lists load through one shared LoadFriendsTask, one at a time.
 * Several optional calls return null, an empty page or an empty count without contacting the
 * service.
 */
package com.talletia.main.mblog.source;

import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.ItemPage;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.OutgoingMessage;
import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.adapter.data.Topic;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.twitter.task.LoadFriendsTask;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.AccountEntry;
import com.talletia.main.model.Message2;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Paging;

public final class TwitterSource implements SourceProvider {

	@Override
	public int getSourceType() {
		return 4;
	}

	@Override
	public ResultPage loadFeed(Message2 arg) throws AdapterException {
		// Sends only the page bundle, with no user id, to adapter.loadFavorites.
		return toFeedResult(adapter.loadFavorites(TwitterSource.buildPageBundle(arg)));
	}

	@Override
	public ItemPage loadPosts(Message2 arg) {
		// Returns an empty page with cursor "0" and makes no request.
		ItemPage page = new ItemPage();
		page.nextCursor = "0";
		page.items = new ArrayList<Microblog>();
		return page;
	}

	@Override
	public OutgoingMessage loadUserInfo(Bundle arg) {
		return null;
	}

	@Override
	public ItemPage loadHistory(Message2 arg) throws AdapterException {
		Bundle args = new Bundle();
		// History is fetched through adapter.loadCommentPage, keyed by the message id.
		args.putString("id", arg.id);
		return adapter.loadCommentPage(args);
	}

	@Override
	public List<FriendItem> search(Bundle arg) throws AdapterException {
		return adapter.loadDirectMessages(arg);
	}

	@Override
	public void cancelLoad() {
		// Cancels the running friend or follower task and clears the field; calling it with no
		// task does nothing.
		if(task != null) {
			task.cancel(true);
			task = null;
		}
	}
	@Override
	public RemindUnreadCount getUnreadCount() {
		// Always returns a new, unfilled count object; no request is made.
		return new RemindUnreadCount();
	}
	@Override
	public FriendItem getUserProfile(Bundle arg) throws AdapterException {
		return adapter.loadReply(arg);
	}
	@Override
	public Boolean isEnabled(Message2 arg) {
		return null;
	}
	@Override
	public int getSyncType() {
		return 3;
	}
	@Override
	public Boolean isLoggedIn(Message2 arg) {
		return null;
	}
	@Override
	public List<OutgoingMessage> getComments(Bundle arg) {
		return null;
	}
	@Override
	public FriendItem getUserByName(Message2 arg) throws AdapterException {
		Bundle args = new Bundle();
		// Looks the user up by screen_name when the message has no id, otherwise by uid; the
		// result comes from adapter.loadComment.
		if(arg.id == null) {
			args.putString("screen_name", arg.screenName);
		}else {
			args.putString("uid", arg.id);
		}
		return adapter.loadComment(args);
	}
	@Override
	public List<Topic> getGroups() {
		return null;
	}
	@Override
	public List<FriendItem> getFriendList(Bundle arg) throws AdapterException {
		return adapter.searchComments(arg);
	}
	@Override
	public String getTitle() {
		return ZteApp.getInstance().getString(R.string.twitter_title);
	}
	@Override
	public String getServiceName() {
		return "twitter";
	}
	@Override
	public void follow(Message2 arg) throws AdapterException {
		Bundle args = new Bundle();
		// The user id is sent to adapter.markAsRead.
		args.putString("uid", arg.id);
		adapter.markAsRead(args);
	}
	@Override
	public void unfollow(Message2 arg) throws AdapterException {
		Bundle args = new Bundle();
		// The user id is sent to adapter.logout.
		args.putString("uid", arg.id);
		adapter.logout(args);
	}
	@Override
	public ResultPage loadFavorites(Message2 arg) throws AdapterException {
		Bundle args = new Bundle();
		// Pages by the message's page number, 20 per page, with the user id; the list comes from
		// adapter.loadFollowers.
		args.putSerializable("page", new Paging(arg.page, 20));
		args.putString("id", arg.id);
		return toFeedResult(adapter.loadFollowers(args));
	}
	@Override
	public ResultPage loadMentions(Message2 arg) throws AdapterException {
		// Sends only the page bundle to adapter.searchMicroblogs.
		return toFeedResult(adapter.searchMicroblogs(buildPageBundle(arg)));
	}
	@Override
	public ResultPage loadDrafts(Message2 arg) {
		return null;
	}
	@Override
	public List<FriendItem> loadFollowerIds(Message2 arg) {
		return null;
	}
	@Override
	public ResultPage searchPosts(Message2 arg) throws AdapterException {
		Bundle args = new Bundle();
		// The search text is taken from arg.id.
		args.putString("keywords", arg.id);
		// max_id is sent only after the first page, so page 1 carries just the keywords and later
		// pages add arg.maxId; results come from adapter.loadMentions.
		if(arg.page > 1) {
			args.putString("max_id", arg.maxId);
		}
		return toFeedResult(adapter.loadMentions(args));
	}
	@Override
	public Microblog getPostDetail(Message2 arg) throws AdapterException {
		Bundle args = new Bundle();
		args.putString("id", arg.id);
		return adapter.loadMicroblog(args);
	}
	@Override
	public void handleError(Exception e, Activity host) {
		// Fetches the Twitter service from the application again rather than using the adapter
		// field.
		ZteApp.getInstance().getTwitterAdapter().showError(e, host);
	}
	@Override
	public ResultPage loadContactFeed(Message2 arg) {
		return null;
	}
	@Override
	public ResultPage loadTimeline(Message2 arg) throws AdapterException {
		Bundle args = new Bundle();
		args.putString("userId", arg.id);
		args.putSerializable("page", new Paging(arg.page, 20));
		// Timeline pages are requested by userId through adapter.loadUserPosts.
		return toFeedResult(adapter.loadUserPosts(args));
	}
	@Override
	public ResultPage loadBookmarks(Message2 arg) {
		return null;
	}
	@Override
	public List<AlbumPhoto> getPhotos(Bundle arg) {
		return null;
	}
	@Override
	public Object fetchRaw(Bundle bundle) {
		return null;
	}
	@Override
	public void setRefreshMode(int mode) {
	}
	
	/**
	 * Shared by loadFriends and loadFollowers, so at most one of the two lists loads at a time; a
	 * call made while isTaskRunning reports true does nothing, and its callback is never handed to
	 * a task.
	 */
	LoadFriendsTask task; 
	private void newTwitterTask(ResultCallback<List<FriendItem>> cb) {
		task = new LoadFriendsTask(cb);
	}
	@Override
	public void loadFriends(ResultCallback<List<FriendItem>> cb, Message2 arg) {
		final Bundle args = new Bundle();
		// friend_type is "friend" here and "follower" in loadFollowers; page goes in as a plain
		// int, not a Paging object.
		args.putString("friend_type", "friend");
		args.putString("uid", arg.id);
		args.putInt("page", arg.page);
		if(!MiscUtils.isTaskRunning(task)) {
			newTwitterTask(cb);
			task.execute(args);
		}
	}
	@Override
	public void loadFollowers(ResultCallback<List<FriendItem>> cb, Message2 arg) {
		final Bundle args = new Bundle();
		args.putString("friend_type", "follower");
		args.putString("uid", arg.id);
		args.putInt("page", arg.page);
		if(!MiscUtils.isTaskRunning(task)) {
			newTwitterTask(cb);
			task.execute(args);
		}
	}
	@Override
	public AccountEntry getAccount() {
		final AccountManager accountManager = AccountManager.get(ZteApp.getInstance().getApplicationContext());
		// A system account of this type must exist; the name, id and photo then come from the
		// Twitter sync parameters, not from the account itself.
		if (accountManager != null
				&& accountManager.getAccountsByType(
						"com.talletia.android.sync.twitter").length != 0) {
			AccountEntry entry = new AccountEntry();
			entry.userName = ZteApp.twitterSyncParamsManager
					.getUserName();
			entry.userId = ZteApp.twitterSyncParamsManager
					.getUserId();
			entry.photoUrl = ZteApp.twitterSyncParamsManager
					.getPhotoUrl();
			entry.title = ZteApp.getInstance()
					.getApplicationContext().getString(R.string.twitter_title);
			entry.accountType = "com.talletia.android.sync.twitter";
			return entry;
		}
		return null;
	}
	
	
	/**
	 * Taken once in the constructor from the application object; every data call goes through it.
	 */
	private MicroblogService adapter;
	public TwitterSource() {
		adapter = ZteApp.getInstance().getTwitterAdapter();
	}
	/**
	 * A null list gives an empty page rather than null; nextCursor is null in both cases, so
	 * paging relies on the page number in Message2.
	 */
	private static ResultPage toFeedResult(List<Microblog> list) {
		ResultPage result = new ResultPage();
		result.items = new ArrayList<Microblog>();
		if(list != null) {
			result.items.addAll(list);
			result.nextCursor = null;
		}
		return result;
	}
	
	/**
	 * Uses only arg.page, wrapped in Paging with 20 items per page; page 3 asks for items 41 to
	 * 60.
	 */
	private static Bundle buildPageBundle(Message2 arg) {
		final Bundle output = new Bundle();
		output.putSerializable("page", 
				new Paging(arg.page, 20));
		return output;
	}
}
