/*
 * Implements MicroblogService by turning each call into a request against the remote REST
 * endpoints under SinaApiConfig. Each method writes "method" and "url" (and sometimes uid, count,
 * page or cursor) into a Bundle, passes it to the shared SinaRequester, and hands the returned
 * JSON text to a parser held in a field or created per call. Bundles supplied by callers are
 * changed in place, so after a call they also carry these added keys. Several methods page through
 * results by looping on page numbers or next_cursor until a page comes back empty, the cursor is
 * zero or a reported total is reached.
 */
package com.talletia.hub.adapter.mblog.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.ItemPage;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.OutgoingMessage;
import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.adapter.data.Topic;
import com.talletia.hub.adapter.facebook.json.FacebookAlbum;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.adapter.mblog.sina.parser.AlbumParser;
import com.talletia.hub.adapter.mblog.sina.parser.CommentParser;
import com.talletia.hub.adapter.mblog.sina.parser.GroupParser;
import com.talletia.hub.adapter.mblog.sina.parser.LargeUserParser;
import com.talletia.hub.adapter.mblog.sina.parser.MessageParser;
import com.talletia.hub.adapter.mblog.sina.parser.PhotoParser;
import com.talletia.hub.adapter.mblog.sina.parser.RemindParser;
import com.talletia.hub.adapter.mblog.sina.parser.RepostParser;
import com.talletia.hub.adapter.mblog.sina.parser.ResultParser;
import com.talletia.hub.adapter.mblog.sina.parser.StatusParser;
import com.talletia.hub.adapter.mblog.sina.parser.UserParser;
import com.talletia.hub.adapter.mblog.sina.parser.UserSearchParser;
import com.talletia.hub.adapter.mblog.sina.android.SinaApiConfig;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.sina.view.activity.SinaAuthActivity;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SinaMblogAdapter implements MicroblogService {
  /**
   * Every network call in this class goes through this one requester, with the Bundle carrying
   * both the query parameters and the routing keys "method" and "url".
   */
  protected SinaRequester requester = new SinaRequester();
  /**
   * Chosen over largeUserParser whenever the caller's Bundle has no "large_pic" value; methods
   * that always parse users use this one.
   */
  protected UserParser userParser = new UserParser();
  protected LargeUserParser largeUserParser = new LargeUserParser();
  protected ResultParser resultParser = new ResultParser();
  protected PhotoParser photoParser = new PhotoParser();
  protected StatusParser statusParser = new StatusParser();

  /**
   * Collects the ids of one group's members (list_id set by the caller) into a string where every
   * id is followed by a comma, e.g. "11,22,". It follows next_cursor and stops when a page has no
   * users, the cursor comes back 0, or the running count reaches total_number. For a total of 250
   * sent as pages of 200 and 50, the count is 250 after the second page, so the loop ends. On a
   * JSONException the trace is printed and the ids gathered so far are returned.
   */
  private String fetchGroupMemberIds(Bundle args) throws AdapterException {
    StringBuilder ids = new StringBuilder();
    int total = 0;
    int count = 0;
    int result_num = 0;
    int cursor = 0;
    try {
      do {
        // The same Bundle is reused for every page, so cursor, method and url are rewritten on
        // each pass; the first request sends cursor 0.
        args.putString("cursor", String.valueOf(cursor));
        args.putString("method", "GET");
        args.putString("url", SinaApiConfig.BASE_URL + "friendships/groups/members/ids.json");
        String result = requester.request(args);
        JSONObject res = new JSONObject(result);
        result_num = appendUserIds(res, ids);
        count += result_num;
        if (result_num == 0) {
          break;
        }

        cursor = res.getInt("next_cursor");
        if (cursor == 0) {
          break;
        }

        // total_number is read only from the first page that gets this far; values on later pages
        // are ignored.
        if (total == 0) {
          total = res.getInt("total_number");
        }
      } while (count < total);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return ids.toString();
  }

  /**
   * Appends every entry of the "users" array followed by a comma and returns how many it appended,
   * so zero tells the caller to stop. It throws JSONException if the response has no "users"
   * array.
   */
  private static int appendUserIds(JSONObject res, StringBuilder ids) throws JSONException {
    JSONArray array = res.getJSONArray("users");
    for (int i = 0; i < array.length(); i++) {
      ids.append(array.getString(i)).append(",");
    }

    return array.length();
  }

  @Override
  public final List<FriendItem> loadReplies(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "friendships/friends/bilateral.json");
    int page = 1;
    List<FriendItem> list = new ArrayList<FriendItem>();
    List<FriendItem> page_list;
    do {
      args.putString("page", String.valueOf(page));
      String result = requester.request(args);
      page_list = userParser.parseUsers(result);
      list.addAll(page_list); // combine each page result to result list
      page++;
      // The url is written again before each following request, so every page is fetched from the
      // same endpoint.
      args.putString("url", SinaApiConfig.BASE_URL + "friendships/friends/bilateral.json");
    } while (!page_list.isEmpty());
    return list;
  }

  @Override
  public final List<OutgoingMessage> loadDrafts(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "direct_messages/conversation.json");
    String result = requester.request(args);
    return new MessageParser().parseMessages(result);
  }

  @Override
  public final Microblog loadMicroblog(Bundle parameters) throws AdapterException {
    parameters.putString("method", "GET");
    parameters.putString("url", SinaApiConfig.BASE_URL + "statuses/show.json");
    String result = requester.request(parameters);
    return statusParser.parseStatus(result);
  }

  @Override
  public final OutgoingMessage loadOutgoing(Bundle parameters) throws AdapterException {
    parameters.putString("method", "POST");
    parameters.putString("url", SinaApiConfig.BASE_URL + "direct_messages/destroy.json");
    String result = requester.request(parameters);
    return new MessageParser().parseMessage(result);
  }

  @Override
  public final Boolean checkFollowing(Bundle parameters) throws AdapterException {
    parameters.putString("method", "POST");
    parameters.putString("url", SinaApiConfig.BASE_URL + "direct_messages/destroy_batch.json");
    String result = requester.request(parameters);
    try {
      JSONObject json = new JSONObject(result);
      return json.getBoolean("result");
    } catch (JSONException e) {
    }

    return false;
  }

  @Override
  public final List<Microblog> loadHomeTimeline(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "statuses/timeline_batch.json");
    String result = requester.request(args);
    return statusParser.parseStatuses(result);
  }

  @Override
  public final RemindUnreadCount getUnreadCount() throws AdapterException {
    Bundle parameter = new Bundle();
    parameter.putString("method", "GET");
    parameter.putString("url", SinaApiConfig.BASE_URL + "remind/unread_count.json");
    parameter.putString("uid", ZteApp.sinaSyncParamsManager.getUid());
    String result = requester.request(parameter);
    Log.d("lzg", "sina res:" + result);
    return new RemindParser().parse(result);
  }

  @Override
  public final FriendItem loadComment(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "users/show.json");
    String result = requester.request(args);
    return args.getString("large_pic") != null ? largeUserParser.parseUser(result) : userParser.parseUser(result);
  }

  @Override
  public final void removeMicroblog(int type) throws AdapterException {
    Bundle args = new Bundle();
    args.putString("method", "POST");
    args.putString("url", SinaApiConfig.BASE_URL + "remind/set_count.json");
    String tyeString = null;
    if (type == 1) {
      tyeString = "mention_status";
    } else if (type == 2) {
      tyeString = "cmt";
    } else if (type == 3) {
      tyeString = "dm";
    }
    args.putString("type", tyeString);
    requester.request(args);
  }

  @Override
  public final void showError(Exception exception, Activity activity) {
    System.out.println("jxy SinaRequestAdapter isAccessTokenInvalid statusCode = "
        + ((AdapterException) exception).getErrorCode());
    // access_token is invalid
    if (((AdapterException) exception).getErrorCode() == 21327
        || ((AdapterException) exception).getErrorCode() == 21332
        || ((AdapterException) exception).getErrorCode() == 21316
        || ((AdapterException) exception).getErrorCode() == 21315
        || ((AdapterException) exception).getErrorCode() == 21317) {
      // shows notice for expired.
      String msg = String.format(ZteApp.getInstance().getApplicationContext().getString(R.string.expire_notice),
          ZteApp.getInstance().getApplicationContext().getString(R.string.sina_title));
      Toast.makeText(ZteApp.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
      // open the authorization page again.
      Intent authPage = new Intent(ZteApp.getInstance().getApplicationContext(), SinaAuthActivity.class);
      // The activity is started from the application Context rather than from an Activity, which
      // Android allows only with FLAG_ACTIVITY_NEW_TASK.
      authPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      authPage.putExtra("token_expire", true);
      ZteApp.getInstance().getApplicationContext().startActivity(authPage);
      if (activity != null) {
        activity.finish();
      }
    }
  }

  @Override
  public final boolean verifyToken(String picId) throws AdapterException {
    Bundle parameter = new Bundle();
    parameter.putString("picid", picId);
    parameter.putString("method", "POST");
    parameter.putString("url", SinaApiConfig.BASE_URL + "photos/photo/like.json");
    String result = requester.request(parameter);
    // only a response that is not valid JSON counts as a failure
    try {
      new JSONObject(result).has("error");
      return true;
    } catch (JSONException e) {
      e.printStackTrace();
      throw new AdapterException(e, -2);
    }
  }

  @Override
  public final FriendItem loadReply(Bundle paramBundle) {
    return null;
  }

  @Override
  public final List<FriendItem> loadCommentList(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    int page = args.getInt("page");
    args.putString("page", String.valueOf(page + 1));
    args.putString("uid", ZteApp.sinaSyncParamsManager.getUid());
    args.putString("url", SinaApiConfig.BASE_URL + "friendships/friends.json");
    args.putString("count", String.valueOf(200));
    String result = requester.request(args);
    return args.getString("large_pic") != null ? largeUserParser.parseUsers(result) : userParser.parseUsers(result);
  }

  @Override
  public final List<FriendItem> searchComments(Bundle args) throws AdapterException {
    List<FriendItem> returnList = new ArrayList<FriendItem>();
    args.putString("method", "GET");
    args.putString("uid", ZteApp.sinaSyncParamsManager.getUid());
    args.putString("count", String.valueOf(200));
    int cursor = 0;
    int count = 0;
    do {
      List<FriendItem> list;
      args.putString("url", SinaApiConfig.BASE_URL + "friendships/friends.json");
      args.putString("cursor", String.valueOf(cursor));
      String result = requester.request(args);
      list = args.getString("large_pic") != null ? largeUserParser.parseUsers(result) : userParser.parseUsers(result);
      returnList.addAll(list);
      // The cursor check comes before the total is read, so a one-page result never needs
      // total_number.
      cursor = resultParser.parseInt(result, "next_cursor");
      if (cursor == 0) {
        break;
      }
      if (count == 0) {
        count = resultParser.parseInt(result, "total_number");
      }
    } while (returnList.size() < count);
    return returnList;
  }

  @Override
  public final List<Microblog> loadUserPosts(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "statuses/user_timeline.json");
    String result = requester.request(args);
    Log.d("hub", "sina getUserStatusList:" + result);
    return statusParser.parseStatuses(result);
  }

  @Override
  public final List<Microblog> loadMentions(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "search/topics.json");
    args.putString("count", String.valueOf(20));
    String result = requester.request(args);
    return statusParser.parseStatuses(result);
  }

  @Override
  public final List<Microblog> loadFavorites(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "statuses/home_timeline.json");
    String result = requester.request(args);
    return statusParser.parseStatuses(result);
  }

  @Override
  public final List<Microblog> searchMicroblogs(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "statuses/mentions.json");
    String result = requester.request(args);
    return statusParser.parseStatuses(result);
  }

  @Override
  public final List<Topic> loadTopics(Bundle parameters) throws AdapterException {
    parameters.putString("method", "GET");
    parameters.putString("url", SinaApiConfig.BASE_URL + "friendships/groups.json");
    String result = requester.request(parameters);
    List<Topic> list = new GroupParser().parseGroups(result);
    Topic topic = new Topic();
    topic.name = "0";
    topic.url = ZteApp.getInstance().getString(R.string.nogrouped);
    list.add(topic);
    for (Topic item : list) {
      // Topics whose type is 0 are skipped, except the made-up one, so their summary stays as
      // GroupParser left it.
      if (item.type != 0 || item.name.equals("0")) {
        Bundle args = new Bundle();
        args.putString("list_id", item.name);
        item.summary = fetchGroupMemberIds(args);
        // get group numbers for non grouped friends
        if (item.name.equals("0")) {
          // For the made-up topic, type becomes the member count. For example, "5,8," splits into
          // two parts because String.split drops the trailing empty string, and an empty summary
          // gives 0.
          item.type = TextUtils.isEmpty(item.summary) ? 0 : item.summary.split(",").length;
        }
      }
    }
    return list;
  }

  @Override
  public final boolean addFavorite(Bundle args) throws AdapterException {
    String nopicString = ZteApp.getInstance().getResources().getString(R.string.share_pic);
    args.putString("method", "POST");
    args.remove("clientIp");
    if (TextUtils.isEmpty(args.getString("pic"))) {
      args.putString("url", SinaApiConfig.BASE_URL + "statuses/update.json");
    } else {
      if (TextUtils.isEmpty(args.getString("status"))) {
        args.putString("status", nopicString);
      }
      if (args.getString("pic").startsWith("http://") || args.getString("pic").startsWith("https://")) {
        args.putString("url", SinaApiConfig.BASE_URL + "statuses/upload_url_text.json");
      } else {
        args.putString("url", SinaApiConfig.UPLOAD_URL + "statuses/upload.json");
      }
    }
    String result = requester.request(args);
    return resultParser.parseResult(result);
  }

  @Override
  public final boolean removeFavorite(Bundle args) throws AdapterException {
    boolean isCreate = args.getBoolean("favorited");
    args.remove("favorited");
    args.putString("method", "POST");
    args.putString("url", SinaApiConfig.BASE_URL + (isCreate ? "favorites/create.json" : "favorites/destroy.json"));
    String result = requester.request(args);
    return resultParser.parseResult(result);
  }

  @Override
  public final boolean deleteStatus(Bundle args) throws AdapterException {
    args.putString("method", "POST");
    args.putString("url", SinaApiConfig.BASE_URL + "statuses/destroy.json");
    String result = requester.request(args);
    return resultParser.parseResult(result);
  }

  @Override
  public final boolean deleteComment(Bundle parameters) throws AdapterException {
    parameters.putString("method", "POST");
    parameters.putString("url", SinaApiConfig.BASE_URL + "comments/destroy.json");
    String result = requester.request(parameters);
    return resultParser.parseResult(result);
  }

  @Override
  public final boolean repost(Bundle parameters) throws AdapterException {
    String result = requester.request(parameters);
    return resultParser.parseResult(result);
  }

  @Override
  public final ItemPage loadMicroblogPage(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "comments/show.json");
    String result = requester.request(args);
    CommentParser parser = new CommentParser();
    ItemPage itempage = new ItemPage();
    List<Microblog> items = parser.parse(result);
    itempage.items = items;
    itempage.nextCursor = parser.nextCursor;
    return itempage;
  }

  @Override
  public final ItemPage loadCommentPage(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "statuses/repost_timeline.json");
    String result = requester.request(args);
    RepostParser parser = new RepostParser();
    ItemPage itempage = new ItemPage();
    List<Microblog> items = parser.parse(result);
    itempage.items = items;
    itempage.nextCursor = parser.nextCursor;
    return itempage;
  }

  @Override
  public final List<FriendItem> loadCommentsByPage(Bundle args) throws AdapterException {
    String result = requester.request(args);
    return userParser.parseUsers(result);
  }

  @Override
  public final void markAsRead(Bundle args) throws AdapterException {
    args.putString("method", "POST");
    args.putString("url", SinaApiConfig.BASE_URL + "friendships/create.json");
    String result = requester.request(args);
    userParser.parseUser(result);
  }

  @Override
  public final void logout(Bundle args) throws AdapterException {
    args.putString("method", "POST");
    args.putString("url", SinaApiConfig.BASE_URL + "friendships/destroy.json");
    String result = requester.request(args);
    userParser.parseUser(result);

  }

  @Override
  public final List<Microblog> loadFollowers(Bundle paramBundle) {
    return null;
  }

  @Override
  public final Object loadRaw(Bundle bundle) throws AdapterException {
    // get all album list.
    AlbumParser albumParser = new AlbumParser();
    Bundle tmpbundle = new Bundle();
    tmpbundle.putString("url", SinaApiConfig.BASE_URL + "photos/album.json");
    tmpbundle.putString("uid", bundle.getString("uid"));
    tmpbundle.putString("method", "GET");
    tmpbundle.putString("source", "YOUR_SINA_APP_KEY");
    String result = requester.request(tmpbundle);
    Log.d("hub", "sina getDefaultAlbumsList:" + result);

    Bundle weiboBundle = new Bundle();
    weiboBundle.putString("url", SinaApiConfig.BASE_URL + "photos/album/weibo.json");
    weiboBundle.putString("uid", bundle.getString("uid"));
    weiboBundle.putString("method", "GET");
    weiboBundle.putString("source", "YOUR_SINA_APP_KEY");
    // The second request is sent before the first response is parsed, so both requests complete
    // before any album parsing begins.
    FacebookAlbum defaultAlbum = albumParser.parseWeiboAlbum(requester.request(weiboBundle));
    List<FacebookAlbum> entries = albumParser.parseAlbums(result);

    entries.add(0, defaultAlbum);
    return entries;
  }

  @Override
  public final List<AlbumPhoto> loadPhotos(Bundle bundle) throws AdapterException {
    String albumid = bundle.getString("id");
    if (TextUtils.isEmpty(albumid)) {
      String uid = bundle.getString("uid");
      String next = bundle.getString("page");

      Bundle tmpbundle = new Bundle();
      tmpbundle.putString("url", SinaApiConfig.BASE_URL + "statuses/user_timeline.json");
      tmpbundle.putString("feature", "2");
      tmpbundle.putString("page", next);
      tmpbundle.putString("count", "18");
      tmpbundle.putString("method", "GET");
      tmpbundle.putString("source", "YOUR_SINA_APP_KEY");
      tmpbundle.putString("uid", uid);
      tmpbundle.putString("trim_user", "1");
      String result = requester.request(tmpbundle);
      return photoParser.parseTimelinePhotos(result);
    }

    Bundle tmpbundle = new Bundle();
    tmpbundle.putString("url", SinaApiConfig.BASE_URL + "photos/album/photo.json");
    tmpbundle.putString("album_id", albumid);
    tmpbundle.putString("method", "GET");
    tmpbundle.putString("source", "YOUR_SINA_APP_KEY");
    String result = requester.request(tmpbundle);
    return photoParser.parseAlbumPhotos(result);
  }

  @Override
  public final OutgoingMessage loadDraft(Bundle args) throws AdapterException {
    args.putString("method", "POST");
    args.putString("url", SinaApiConfig.BASE_URL + "direct_messages/new.json");
    args.putString("uid", args.getString("uid"));
    args.putString("text", args.getString("text"));
    String result = requester.request(args);
    return new MessageParser().parseMessage(result);
  }

  @Override
  public final List<FriendItem> loadDirectMessages(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "search/users.json");
    args.putString("count", String.valueOf(15));
    String result = requester.request(args);
    Log.d("sina", "searchUser res:" + result);
    return new UserSearchParser().parseUsers(result);
  }

  @Override
  public final List<Microblog> loadFriends(Bundle args) throws AdapterException {
    args.putString("method", "GET");
    args.putString("url", SinaApiConfig.BASE_URL + "comments/timeline.json");
    String result = requester.request(args);
    return new CommentParser().parse(result);
  }

  @Override
  public final List<Microblog> loadFans(Bundle parameters) throws AdapterException {
    parameters.putString("method", "GET");
    parameters.putString("url", SinaApiConfig.BASE_URL + "direct_messages/user_list.json");
    String result = requester.request(parameters);
    return new MessageParser().parseUserList(result);
  }
}
