/*
 * Adapts the Sina microblog backend to SourceProvider by copying fields of a Message2 filter into
 * a Bundle and calling the Sina MicroblogService from ZteApp. Timeline-style methods page by id:
 * past page 1 they send max_id = filter.lastId and then remove the first returned item. The
 * contact feed, bookmarks and searches page by number or offset instead. Friend and follower lists
 * load asynchronously through a SinaQueryTask held in the task field; a new one starts only when
 * MiscUtils reports none running, and cancelLoad cancels it. Lists are wrapped into a ResultPage
 * by toFeedResult.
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
import com.talletia.hub.adapter.mblog.sina.android.SinaApiConfig;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.sina.task.SinaQueryTask;
import com.talletia.hub.util.StringUtil;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.AccountEntry;
import com.talletia.main.model.Message2;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

public final class SinaProvider implements SourceProvider {

	private MicroblogService adapter = ZteApp.getInstance().getSinaAdapter();

	/**
	 * Package-private; newSinaTask assigns it right before each execute, and
	 * MiscUtils.isTaskRunning checks it to decide whether a new load may start.
	 */
	SinaQueryTask task;

	@Override
	public AccountEntry getAccount() {
		AccountManager mAccountManager = AccountManager
				.get(ZteApp.getInstance().getApplicationContext());
		String accountType = "com.talletia.android.sync.sina";
		AccountEntry accountEntry = null;

		// Returns null when no account of this type is registered.
		if (mAccountManager != null
				&& mAccountManager.getAccountsByType(accountType).length != 0) {
			accountEntry = new AccountEntry();
			accountEntry.userName = ZteApp.sinaSyncParamsManager.getUserName();
			accountEntry.userId = ZteApp.sinaSyncParamsManager.getUserId();
			accountEntry.photoUrl = ZteApp.sinaSyncParamsManager.getAvatarUrl();
			accountEntry.title = ZteApp.getInstance().getApplicationContext()
					.getString(R.string.sina_title);
			accountEntry.accountType = accountType;
		}
		return accountEntry;
	}

	@Override
	public List<Topic> getGroups() {
		List<Topic> result = null;
		try {
			result = adapter.loadTopics(new Bundle());
		} catch (AdapterException e) {
			e.printStackTrace();
			result = new ArrayList<Topic>();
		}

		return result;
	}

	@Override
	public ItemPage loadPosts(Message2 filter) throws AdapterException {

		Bundle qSina = buildSinaQuery(filter);

		ItemPage page = adapter.loadMicroblogPage(qSina);

		// Later pages start at lastId and lose their first item, e.g. a second page of 20 returns
		// 19; such a page must hold at least one item, or remove(0) throws
		// IndexOutOfBoundsException.
		if (filter.page > 1) {
			page.items.remove(0);
		}

		return page;
	}

	@Override
	public ItemPage loadHistory(Message2 filter) throws AdapterException {

		Bundle qSinaQuery = buildSinaQuery(filter);

		ItemPage itemPage = adapter.loadCommentPage(qSinaQuery);
		// Same trimming as loadPosts, applied to the comment page.
		if (filter.page > 1) {
			itemPage.items.remove(0);
		}
		return itemPage;
	}

	@Override
	public ResultPage loadMentions(Message2 filter) throws AdapterException {

		Bundle SinaQuery = new Bundle();
		SinaQuery.putString("count", String.valueOf(20));
		if (filter.page > 1) {
			SinaQuery.putString("max_id", filter.lastId);
		}
		List<Microblog> list = adapter.searchMicroblogs(SinaQuery);
		// Uses the same condition as the max_id check above, so an item is removed only when
		// max_id was sent.
		if (filter.page > 1) {
			list.remove(0);
		}
		return toFeedResult(list);
	}

	@Override
	public ResultPage loadDrafts(Message2 filter) throws AdapterException {

		Bundle SinaQuery = new Bundle();
		SinaQuery.putString("count", String.valueOf(20));
		if (filter.page > 1) {
			SinaQuery.putString("max_id", filter.lastId);
		}
		List<Microblog> list = adapter.loadFriends(SinaQuery);
		if (filter.page > 1) {
			list.remove(0);
		}
		return toFeedResult(list);
	}

	@Override
	public ResultPage loadTimeline(Message2 filter) throws AdapterException {

		Bundle SinaQuery = new Bundle();
		SinaQuery.putString("uid", filter.id);
		SinaQuery.putString("count", String.valueOf(20));
		if (filter.page > 1) {
			SinaQuery.putString("max_id", filter.lastId);
		}
		List<Microblog> list = adapter.loadUserPosts(SinaQuery);
		if (filter.page > 1) {
			list.remove(0);
		}
		return toFeedResult(list);
	}

	@Override
	public ResultPage loadContactFeed(Message2 filter) throws AdapterException {

		Bundle SinaQuery = new Bundle();
		List<String> ids = ContactManager
				.getSourceIdsByAccountType("com.talletia.android.sync.sina");

		// Pages by number rather than max_id, so nothing is trimmed from the result.
		SinaQuery.putString("uids", StringUtil.join(ids, ","));
		SinaQuery.putString("count", String.valueOf(20));
		SinaQuery.putString("page", String.valueOf(filter.page));

		List<Microblog> list = adapter.loadHomeTimeline(SinaQuery);

		return toFeedResult(list);
	}

	@Override
	public ResultPage loadBookmarks(Message2 filter) throws AdapterException {

		Bundle SinaQuery = new Bundle();
		SinaQuery.putString("count", String.valueOf(20));
		// Converts the page number to an item offset: page 1 gives 0, page 3 gives (3 - 1) * 20 =
		// 40.
		SinaQuery.putString("cursor", String.valueOf((filter.page - 1) * 20));

		return toFeedResult(adapter.loadFans(SinaQuery));
	}

	@Override
	public ResultPage loadFeed(Message2 filter) throws AdapterException {
		Bundle SinaQuery = new Bundle();
		SinaQuery.putString("uid", filter.id);
		SinaQuery.putString("count", String.valueOf(20));
		if (filter.page > 1) {
			SinaQuery.putString("max_id", filter.lastId);
		}
		// Unlike the other timeline methods, the request method and full URL go into the bundle,
		// with the path appended to SinaApiConfig.BASE_URL.
		SinaQuery.putString("method", "GET");
		SinaQuery.putString("url", SinaApiConfig.BASE_URL
				+ "statuses/home_timeline.json");
		List<Microblog> list = adapter.loadFavorites(SinaQuery);
		if (filter.page > 1) {
			list.remove(0);
		}

		return toFeedResult(list);
	}

	@Override
	public ResultPage loadFavorites(Message2 filter) {

		return null;
	}

	@Override
	public List<AlbumPhoto> getPhotos(Bundle param) throws AdapterException {
		return adapter.loadPhotos(param);
	}

	@Override
	public List<OutgoingMessage> getComments(Bundle param)
			throws AdapterException {
		// Passes the caller's bundle through unchanged, with no paging or trimming.
		return adapter.loadDrafts(param);
	}

	@Override
	public void loadFriends(ResultCallback<List<FriendItem>> callback,
			Message2 filter) {
		Bundle SinaQuered = buildSinaUrlBundle("friendships/friends.json",
				filter);
		// If a task is still running, the call does nothing and the callback is never invoked;
		// otherwise newSinaTask must run first, because it is what assigns task.
		if (!MiscUtils.isTaskRunning(task)) {
			newSinaTask(callback);
			task.execute(SinaQuered);
		}
	}

	@Override
	public void loadFollowers(ResultCallback<List<FriendItem>> callback,
			Message2 filter) {
		Bundle SinaQuered = buildSinaUrlBundle("friendships/followers.json",
				filter);
		if (!MiscUtils.isTaskRunning(task)) {
			newSinaTask(callback);
			task.execute(SinaQuered);
		}
	}

	@Override
	public List<FriendItem> loadFollowerIds(Message2 filter)
			throws AdapterException {
		Bundle SinaQuery = new Bundle();
		SinaQuery.putString("uid", filter.id);
		return adapter.loadReplies(SinaQuery);
	}

	/**
	 * Assigns the field instead of returning the task, which is why callers read task right after
	 * calling it.
	 */
	private void newSinaTask(ResultCallback<List<FriendItem>> callback) {
		task = new SinaQueryTask(callback);
	}

	@Override
	public String getTitle() {
		return ZteApp.getInstance().getString(R.string.sina_title);
	}

	@Override
	public String getServiceName() {
		return "sina";
	}

	@Override
	public OutgoingMessage loadUserInfo(Bundle param) throws AdapterException {
		return adapter.loadDraft(param);
	}

	@Override
	public List<FriendItem> search(Bundle params) throws AdapterException {
		Bundle SinaQuery = new Bundle();
		// Only q and page are forwarded; page is read with getInt, so a missing or non-int page
		// becomes 0 and is sent as "0".
		SinaQuery.putString("q", params.getString("q"));
		SinaQuery.putString("page", String.valueOf(params.getInt("page")));
		return adapter.loadDirectMessages(SinaQuery);
	}

	@Override
	public ResultPage searchPosts(Message2 param) throws AdapterException {
		Bundle SinaQuery = new Bundle();
		// The search text travels in the filter's id field, and paging is by page number only.
		SinaQuery.putString("q", param.id);
		SinaQuery.putString("page", String.valueOf(param.page));
		return toFeedResult(adapter.loadMentions(SinaQuery));
	}

	@Override
	public void follow(Message2 filter) throws AdapterException {
		Bundle SinaQuery = new Bundle();
		SinaQuery.putString("uid", filter.id);
		adapter.markAsRead(SinaQuery);
	}

	@Override
	public void setRefreshMode(int mode) throws AdapterException {
		// Every mode except 4 is forwarded, the reverse of QweiboProvider, which forwards only
		// mode 1.
		if (mode != 4) {
			adapter.removeMicroblog(mode);
		}
	}

	@Override
	public void handleError(Exception e, Activity context) {
		ZteApp.getInstance().getSinaAdapter().showError(e, context);
	}

	@Override
	public int getSyncType() {
		return 0;
	}

	@Override
	public void cancelLoad() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}

	@Override
	public FriendItem getUserByName(Message2 filter) throws AdapterException {
		Bundle qSinaQuery = new Bundle();

		// Without an id, the raw screen_name is sent; QweiboProvider maps the screen name through
		// a lookup table first.
		if (filter.id == null) {
			qSinaQuery.putString("screen_name", filter.screenName);
		} else {
			qSinaQuery.putString("uid", filter.id);
		}
		return adapter.loadComment(qSinaQuery);
	}

	@Override
	public FriendItem getUserProfile(Bundle param) {

		// Returns null without asking the adapter, so callers must check for null.
		return null;
	}

	@Override
	public RemindUnreadCount getUnreadCount() throws AdapterException {
		return adapter.getUnreadCount();
	}

	@Override
	public Microblog getPostDetail(Message2 filter) throws AdapterException {

		Bundle qSinaQuery = new Bundle();
		qSinaQuery.putString("id", filter.id);
		Microblog microblog = adapter.loadMicroblog(qSinaQuery);

		return microblog;
	}

	@Override
	public List<FriendItem> getFriendList(Bundle params)
			throws AdapterException {
		return adapter.searchComments(params);
	}

	@Override
	public void unfollow(Message2 filter) throws AdapterException {
		Bundle SinaQuery = new Bundle();
		SinaQuery.putString("uid", filter.id);
		adapter.logout(SinaQuery);

	}

	private static Bundle buildSinaQuery(Message2 filter) {
		Bundle qSina = new Bundle();
		qSina.putString("id", filter.id);
		qSina.putString("count", String.valueOf(20));
		if (filter.page > 1) {
			qSina.putString("max_id", filter.lastId);
		}
		return qSina;
	}

	/**
	 * Friend and follower queries ask for 50 items per page, numbered from the filter's page, with
	 * trim_status "0".
	 */
	private static Bundle buildSinaUrlBundle(String url, Message2 filter) {
		Bundle bundle = new Bundle();
		bundle.putString("url", SinaApiConfig.BASE_URL + url);
		bundle.putString("method", "GET");
		bundle.putString("uid", filter.id);
		bundle.putString("count", String.valueOf(50));
		bundle.putString("page", String.valueOf(filter.page));
		bundle.putString("trim_status", "0");
		return bundle;
	}

	private static ResultPage toFeedResult(List<Microblog> items) {
		ResultPage result = new ResultPage();
		result.items = new ArrayList<>();

		// A null list still yields an empty item list; nextCursor is set to null only when items
		// is non-null.
		if (items != null) {
			result.items.addAll(items);
			result.nextCursor = null;
		}

		return result;
	}

	@Override
	public int getSourceType() {
		return 2;
	}

	@Override
	public Boolean isEnabled(Message2 filter) {
		return null;
	}

	@Override
	public Boolean isLoggedIn(Message2 filter) {
		return null;
	}

	@Override
	public Object fetchRaw(Bundle filter) throws AdapterException {

		// Forwards the caller's bundle unchanged, unlike QweiboProvider.fetchRaw, which adds name
		// and format first.
		return adapter.loadRaw(filter);
	}
}
