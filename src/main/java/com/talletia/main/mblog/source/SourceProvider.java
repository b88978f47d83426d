/*
 * Contract for one microblog account source: account and identity queries, feed, timeline and
 * search paging, user lookups, follow actions and error display. Most calls return their result
 * directly, take a Message2 or Bundle of arguments and may throw AdapterException; loadFriends and
 * loadFollowers instead deliver through a ResultCallback, and cancelLoad is their cancel.
 * Feed-style calls return ResultPage. SourceRegistry counts a provider as available only when
 * getAccount returns non-null.
 */
package com.talletia.main.mblog.source;

import android.app.Activity;
import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.ItemPage;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.OutgoingMessage;
import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.adapter.data.Topic;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.AccountEntry;
import com.talletia.main.model.Message2;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.util.List;

public interface SourceProvider {
	int getSourceType();
	FriendItem getUserByName(Message2 arg) throws AdapterException;
	void follow(Message2 arg) throws AdapterException;
	void unfollow(Message2 arg) throws AdapterException;
	/**获取账户信息**/
	AccountEntry getAccount();
	ItemPage loadHistory(Message2 arg) throws AdapterException;
	OutgoingMessage loadUserInfo(Bundle arg) throws AdapterException;
	/**
	 * Returns a boxed Boolean, so an implementation may answer null; TwitterSource does, as it
	 * does for isLoggedIn.
	 */
	Boolean isEnabled(Message2 arg) throws AdapterException;
	Boolean isLoggedIn(Message2 arg) throws AdapterException;
	ItemPage loadPosts(Message2 arg) throws AdapterException;
	List<FriendItem> search(Bundle arg) throws AdapterException;
	List<OutgoingMessage> getComments(Bundle arg) throws AdapterException;
	Microblog getPostDetail(Message2 arg) throws AdapterException;
	List<Topic> getGroups();
	ResultPage loadContactFeed(Message2 arg) throws AdapterException;
	ResultPage loadFeed(Message2 arg) throws AdapterException;
	ResultPage loadFavorites(Message2 arg) throws AdapterException;
	/**获取好友列表**/
	void loadFriends(ResultCallback<List<FriendItem>> cb, Message2 arg);
	/**获取粉丝列表**/
	void loadFollowers(ResultCallback<List<FriendItem>> cb, Message2 arg);
	ResultPage loadMentions(Message2 arg) throws AdapterException;
	ResultPage loadDrafts(Message2 arg) throws AdapterException;
	String getTitle();
	ResultPage loadTimeline(Message2 arg) throws AdapterException;
	ResultPage loadBookmarks(Message2 arg) throws AdapterException;
	String getServiceName();
	List<FriendItem> loadFollowerIds(Message2 arg) throws AdapterException;
	/**获取照片集列表**/
	List<AlbumPhoto> getPhotos(Bundle arg) throws AdapterException;
	FriendItem getUserProfile(Bundle arg) throws AdapterException;
	List<FriendItem> getFriendList(Bundle arg) throws AdapterException;
	ResultPage searchPosts(Message2 message) throws AdapterException;
	/**获取未读消息数目**/
	RemindUnreadCount getUnreadCount() throws AdapterException;
	int getSyncType();
	Object fetchRaw(Bundle arg) throws AdapterException;
	/**
	 * Declared to throw, though TwitterSource's version does nothing with the mode.
	 */
	void setRefreshMode(int mode) throws AdapterException;
	/**任务不不要了 执行cancel**/
	void cancelLoad();

	/**
	 * Lets the provider handle a failure in the context of the given activity; TwitterSource
	 * passes both to its service's showError.
	 */
	void handleError(Exception e, Activity host);
}
