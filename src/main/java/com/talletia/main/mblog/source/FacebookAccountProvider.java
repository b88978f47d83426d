/*
 * Serves Facebook data through the shared Facebook SnsAdapter, turning request fields into a
 * Bundle of url, method and paging parameters for each call. Timeline and feed pages go through
 * fetchPage, and every post returned there or by loadPosts passes through convertPosts, which
 * attaches an author item built from the post's topic and title. Calls the provider does not
 * support either do nothing or return null, so callers must check for null.
 */
package com.talletia.main.mblog.source;

import android.accounts.Account;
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
import com.talletia.hub.adapter.facebook.core.rest.FacebookUrls;
import com.talletia.hub.adapter.rest.SnsAdapter;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.AccountEntry;
import com.talletia.main.model.Message2;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FacebookAccountProvider   
  implements SourceProvider
{
  /**
   * Taken from the app once when the provider is built; handleError instead asks the app for the
   * adapter on each call.
   */
  private SnsAdapter adapter = ZteApp.getInstance().getFacebookAdapter();

  /**
   * Loads up to 20 posts from request.id + path. A null cursor starts from the newest posts, and
   * any other cursor is sent as "until".
   */
  private ResultPage fetchPage(Message2 request, String path) throws AdapterException {
    String cursor = request.cursor;
    ResultPage page;
    // an empty cursor means there is nothing more to load
    if ((cursor != null && cursor.equals("")))
      page = toPageResult((List)null, (String)null);
    else{
      // For example, id "123" with path "/feed" gives the url "123/feed".
      String url = request.id + path;
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      bundle.putString("method", "GET");
      bundle.putString("locale", Locale.getDefault().toString());
      bundle.putString("limit", String.valueOf(20));
      if (request.cursor != null)
        bundle.putString("until", request.cursor);
      // convertPosts edits the adapter's list in place and returns it.
      List<Microblog> posts = convertPosts(adapter.getFeed(bundle));
      String nextCursor;
        // The next cursor is the pictureUrl field of the first post in the page; an empty page
        // gives "", so the following call returns an empty page without a request.
        if (!posts.isEmpty())
         nextCursor = ((Microblog)posts.get(0)).pictureUrl;    
        else
          nextCursor="";
      page=toPageResult(posts,nextCursor);
    }
    return page;
  }

  /**
   * An empty list is always created; nextCursor is set only when posts is non-null, so the
   * no-more-data page carries a null cursor.
   */
  private static ResultPage toPageResult(List<Microblog> posts, String nextCursor)
  {
    ResultPage page = new ResultPage();
    page.items = new ArrayList();
    if (posts != null)
    {
      page.items.addAll(posts);
      page.nextCursor = nextCursor;
    }
    return page;
  }

  /**
   * Every post gets a FriendItem author whose id is the post's topic and whose name is its title,
   * and both image urls are baseUrl + topic + "/picture", e.g. topic "42" gives baseUrl +
   * "42/picture". Reposts under retweets are converted recursively, and the list passed in is the
   * one returned.
   */
  private List<Microblog> convertPosts(List<Microblog> list) {
    for (Microblog microblog : list) {
      FriendItem friendItem = new FriendItem();
      friendItem.id = microblog.topic;
      friendItem.platform = "facebook";
      friendItem.name = microblog.title;
      friendItem.profileImageUrl = (FacebookUrls.baseUrl +microblog.topic+ "/picture");
      friendItem.avatarUrl = (FacebookUrls.baseUrl +microblog.topic+ "/picture");
      microblog.latestComment = friendItem;
      if (microblog.retweets != null)
        microblog.retweets = convertPosts(microblog.retweets);
    }
    
    return list;
  }

    
  
  /**
   * Returns null unless at least one account of the Facebook sync type exists on the device; the
   * user fields then come from the Facebook sync parameters, not from the Account itself.
   */
  @Override
  public AccountEntry getAccount()
  {
    AccountEntry accountEntry = null;
      
      AccountManager manager = AccountManager.get(ZteApp.getInstance().getApplicationContext());
      if (manager != null){
       Account[] accounts= manager.getAccountsByType("com.talletia.android.sync.facebook");   
       if(accounts.length !=0){
         accountEntry = new AccountEntry();
      accountEntry.userId = ZteApp.facebookSyncParamsManager.getUserId();
      accountEntry.userName = ZteApp.facebookSyncParamsManager.getUserName();
      accountEntry.photoUrl = ZteApp.facebookSyncParamsManager.getPhotoUrl();
      accountEntry.title = ZteApp.getInstance().getApplicationContext().getString(R.string.facebook_title);
      accountEntry.accountType="com.talletia.android.sync.facebook";
       }
       
      }
    return accountEntry;
  }

  @Override
  public void cancelLoad()
  {
  }

  @Override
  public void follow(Message2 request)
  {
  }

  /**
   * Sends a POST to request.url + "/likes" and returns whether the adapter reports success.
   */
  @Override
  public Boolean isEnabled(Message2 request) throws AdapterException
  {
    Bundle bundle = new Bundle();
    bundle.putString("url", new StringBuilder(String.valueOf(request.url)).append("/likes").toString());
    bundle.putString("method", "POST");
    return this.adapter.isSuccessful(bundle);
  }

  /**
   * The DELETE counterpart of isEnabled on request.url + "/likes"; the result is the adapter's
   * success flag.
   */
  @Override
  public Boolean isLoggedIn(Message2 request) throws AdapterException
  {
    Bundle bundle = new Bundle();
    bundle.putString("url", new StringBuilder(String.valueOf(request.url)).append("/likes").toString());
    bundle.putString("method", "DELETE");
    return this.adapter.isSuccessful(bundle);
  }

  @Override
  public List<AlbumPhoto> getPhotos(Bundle extras) throws AdapterException
  {
    return this.adapter.getAlbumPhotos(extras);
  }

  @Override
  public void loadFollowers(ResultCallback<List<FriendItem>> callback, Message2 request)
  {
  }

  @Override
  public ResultPage loadTimeline(Message2 message) throws AdapterException {
    return fetchPage(message, "/home");
  }

  @Override
  public void loadFriends(ResultCallback<List<FriendItem>> callback, Message2 request){}
 
  @Override
  public ResultPage loadFeed(Message2 request) throws AdapterException
  {
    return fetchPage(request, "/feed");
  }

  /**
   * Items start as an empty list, so with no comment data convertPosts gets an empty list and
   * nextCursor is "0"; with 12 reposts it is "12".
   */
  @Override
  public ItemPage loadPosts(Message2 request) throws AdapterException
  {
    ItemPage itemPage = new ItemPage();
    itemPage.items = new ArrayList();
    Microblog microblog = this.adapter.getCommentsInfo(request);
    if ((microblog != null) && (microblog.retweets != null))
      itemPage.items = microblog.retweets;
    itemPage.items = convertPosts(itemPage.items);
    itemPage.nextCursor = String.valueOf(itemPage.items.size());
    return itemPage;
  }

  /**
   * Like the other stubs below, returns null; callers must allow for that.
   */
  @Override
  public ItemPage loadHistory(Message2 request)
  {
    return null;
  }

  @Override
  public ResultPage loadDrafts(Message2 request)
  {
    return null;
  }

  @Override
  public List<FriendItem> loadFollowerIds(Message2 request)
  {
    return null;
  }

  @Override
  public ResultPage loadMentions(Message2 request)
  {
    return null;
  }

  @Override
  public ResultPage loadBookmarks(Message2 request)
  {
    return null;
  }

  @Override
  public ResultPage searchPosts(Message2 request)
  {
    return null;
  }

  @Override
  public OutgoingMessage loadUserInfo(Bundle bundle)
  {
    return null;
  }

  @Override
  public ResultPage loadContactFeed(Message2 message)
  {
    return null;
  }

  @Override
  public ResultPage loadFavorites(Message2 request)
  {
    return null;
  }
  
  /**
   * GETs uid + "/albums", e.g. uid "42" gives "42/albums", and returns whatever adapter.getLikes
   * makes of the reply.
   */
  @Override
  public Object fetchRaw(Bundle extras) throws AdapterException{
    Bundle bundle = new Bundle();
    String url = extras.getString("uid") + "/albums";
    bundle.putString("url", url);
    bundle.putString("method", "GET");
    return this.adapter.getLikes(bundle);
  }
  
  
  @Override
  public List<OutgoingMessage> getComments(Bundle extras)
  {
    return null;
  }

  @Override
  public int getSourceType()
  {
    return 1;
  }

  @Override
  public int getSyncType()
  {
    return 2;
  }

  /**
   * message.id is used as the profile path as given.
   */
  @Override
  public FriendItem getUserByName(Message2 message) throws AdapterException
  {
    Bundle bundle = new Bundle();
    bundle.putString("url", message.id);
    bundle.putString("method", "GET");
    bundle.putString("locale", Locale.getDefault().toString());
    return this.adapter.getProfile(bundle);
  }

  @Override
  public Microblog getPostDetail(Message2 request) throws AdapterException
  {
    // request.id is sent as the whole url, with no path added.
    Bundle bundle = new Bundle();
    bundle.putString("url", request.id);
    bundle.putString("method", "GET");
    return this.adapter.getPostDetail(bundle);
  }

  @Override
  public List<FriendItem> getFriendList(Bundle bundle) throws AdapterException {
    return adapter.getFriends(bundle);
  }
  
  @Override
  public void handleError(Exception e, Activity activity) {
    ZteApp.getInstance().getFacebookAdapter().handleException(e, activity);
  }
  
  @Override
  public List<Topic> getGroups()
  {
    return null;
  }
 
  /**
   * Pages are 1-based with 15 results each: page 3 gives offset (3 - 1) * 15 = 30 and limit 15.
   * The query is wrapped in single quotes, so bob is sent as 'bob', and the page number is passed
   * on as an int for getFriendsPage.
   */
  @Override
  public List<FriendItem> search(Bundle extras) throws AdapterException {
    int pageNum = extras.getInt("page");
    Bundle bundle = new Bundle();
    bundle.putString("method", "GET");
    bundle.putString("q", new StringBuilder("'").append(extras.getString("q")).append("'").toString());
    bundle.putString("offset", new StringBuilder(String.valueOf((pageNum - 1) * 15)).toString());
    bundle.putString("limit", "15");
    bundle.putString("url", "search");
    bundle.putString("type", "user");
    bundle.putString("fields", "name, picture");
    bundle.putInt("page", pageNum);
    return adapter.getFriendsPage(bundle);
  }

  /**
   * Always a new, default-valued count; this method reports no unread items.
   */
  @Override
  public RemindUnreadCount getUnreadCount()
  {
    return new RemindUnreadCount();
  }

  @Override
  public FriendItem getUserProfile(Bundle bundle) {
    return null;
  }
  
  @Override
  public String getServiceName() {
    return "facebook";
  }
  
  @Override
  public void setRefreshMode(int mode){}

  @Override
  public void unfollow(Message2 request)
  {
  }

  @Override
  public String getTitle() {
    return ZteApp.getInstance().getString(R.string.facebook_title);
  }
}
