/*
 * Declares the operations a microblog backend adapter offers: token checks and logout, timeline,
 * mention, favorite and search loads, drafts and outgoing messages, comment and reply handling,
 * follow checks and unread counts. Most methods take their arguments in an Android Bundle, so
 * callers and each implementation must agree on the Bundle keys. Failures surface as
 * AdapterException, except in showError, which is handed an exception and an Activity.
 */
package com.talletia.hub.adapter.mblog;

import android.app.Activity;
import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.ItemPage;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.OutgoingMessage;
import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.adapter.data.Topic;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.util.List;

public interface MicroblogService {

	public boolean verifyToken(String token) throws AdapterException;

	public void logout(Bundle bundle) throws AdapterException;
	
	/**
	 * Returns a bare Object, so callers must know which concrete type the implementation hands
	 * back.
	 */
	public Object loadRaw(Bundle bundle) throws AdapterException;

	public List<Microblog> loadHomeTimeline(Bundle bundle) throws AdapterException;

	public List<Microblog> loadMentions(Bundle bundle) throws AdapterException;

	public List<Microblog> loadUserPosts(Bundle bundle) throws AdapterException;

	public List<Microblog> loadFavorites(Bundle bundle) throws AdapterException;
	
	public Microblog loadMicroblog(Bundle bundle) throws AdapterException;

	public List<FriendItem> loadCommentList(Bundle bundle) throws AdapterException;

	public List<FriendItem> loadDirectMessages(Bundle bundle) throws AdapterException;	

	public OutgoingMessage loadDraft(Bundle bundle) throws AdapterException;
	
	public List<OutgoingMessage> loadDrafts(Bundle bundle) throws AdapterException;
	
	public OutgoingMessage loadOutgoing(Bundle bundle) throws AdapterException;

	public void markAsRead(Bundle bundle) throws AdapterException;

	public boolean addFavorite(Bundle bundle) throws AdapterException;

	public boolean removeFavorite(Bundle bundle) throws AdapterException;

	/**
	 * Unlike most methods here, this takes a plain int id rather than a Bundle.
	 */
	public void removeMicroblog(int id) throws AdapterException;

	/**
	 * Returns an ItemPage rather than a List, so callers get a nextCursor for requesting the
	 * following page.
	 */
	public ItemPage loadMicroblogPage(Bundle bundle) throws AdapterException;
	
	public List<FriendItem> searchComments(Bundle bundle) throws AdapterException;
	
	public ItemPage loadCommentPage(Bundle bundle) throws AdapterException;
	
	public boolean repost(Bundle bundle) throws AdapterException;
	
	public boolean deleteComment(Bundle bundle) throws AdapterException;
		
	public boolean deleteStatus(Bundle bundle) throws AdapterException;
	
	public List<Microblog> searchMicroblogs(Bundle bundle) throws AdapterException;

	public List<Topic> loadTopics(Bundle bundle) throws AdapterException;

	public List<Microblog> loadFriends(Bundle bundle) throws AdapterException;

	public List<Microblog> loadFollowers(Bundle bundle) throws AdapterException;

	public List<Microblog> loadFans(Bundle bundle) throws AdapterException;

	public List<FriendItem> loadCommentsByPage(Bundle bundle) throws AdapterException;
	
	public List<AlbumPhoto> loadPhotos(Bundle bundle) throws AdapterException;
	
	public List<FriendItem> loadReplies(Bundle bundle) throws AdapterException;
	
	public FriendItem loadReply(Bundle bundle) throws AdapterException;
	
	public FriendItem loadComment(Bundle bundle) throws AdapterException;
	
	/**
	 * Returns a boxed Boolean, so by its type the result can be null and callers must allow for
	 * that.
	 */
	public Boolean checkFollowing(Bundle bundle) throws AdapterException;
	
	/**
	 * Takes no arguments at all, so an implementation has to work out which account to query from
	 * its own state.
	 */
	public RemindUnreadCount getUnreadCount () throws AdapterException;
	
	/**
	 * Declares no AdapterException, unlike every other method in this interface.
	 */
	public void showError(Exception e, Activity activity) ;
}
