/*
 * Adapts the Qweibo microblog backend to the SourceProvider interface. Most methods copy fields of
 * a Message2 filter or a caller's Bundle into a new query Bundle of string parameters and pass it
 * to the Qweibo MicroblogService taken from ZteApp. Paging fields come from putPagingParams, which
 * reads page, lastTime and lastId from the filter, and list results are wrapped into a ResultPage
 * by toFeedResult. Friend and follower lists load asynchronously through a QweiboQueryTask kept in
 * the task field, which cancelLoad cancels. The other adapter calls run on the caller's thread,
 * and every one except getGroups lets AdapterException propagate.
 */
package com.talletia.main.mblog.source;

import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

import com.talletia.hub.R;
import com.talletia.hub.Qweibo.task.QweiboQueryTask;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.ItemPage;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.OutgoingMessage;
import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.adapter.data.Topic;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.util.StringUtil;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.AccountEntry;
import com.talletia.main.model.Message2;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

public final class QweiboProvider implements SourceProvider {

    /**
     * Holds the most recent friend or follower task; each loadFriends or loadFollowers call
     * overwrites it, so cancelLoad reaches only the last one started.
     */
    private QweiboQueryTask task;
    
    /**
     * Fetched once when the provider is constructed, so every query method uses this same
     * reference; handleError instead asks ZteApp for the adapter again.
     */
    private MicroblogService adapter = ZteApp.getInstance().getQweiboAdapter();

    @Override
    public AccountEntry getAccount() {
        AccountManager mAccountManager = AccountManager.get(ZteApp.getInstance().getApplicationContext());
        AccountEntry accountEntry = null;
        // Returns null unless at least one account of this type is registered; the name, id and
        // avatar are read from the shared sync parameters, not from the Account object.
        if (mAccountManager != null && mAccountManager.getAccountsByType("com.talletia.android.sync.tencent").length != 0) {
            accountEntry = new AccountEntry();
            accountEntry.userName = ZteApp.qweiboSyncParamsManager.getUserName();
            accountEntry.userId = ZteApp.qweiboSyncParamsManager.getUserId();
            accountEntry.photoUrl = ZteApp.qweiboSyncParamsManager.getAvatarUrl();
            accountEntry.title = ZteApp.getInstance().getApplicationContext().getString(R.string.qweibo_title);
            accountEntry.accountType = "com.talletia.android.sync.tencent";
        }

        return accountEntry;
    }

    @Override
    public String getTitle() {
        return ZteApp.getInstance().getString(R.string.qweibo_title);
    }

    @Override
    public String getServiceName() {
        return "qweibo";
    }

    @Override
    public List<Topic> getGroups() {
        List<Topic> result = null;
        // An AdapterException is logged and replaced by an empty list, so callers get a non-null
        // list unless loadTopics itself returns null.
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
        // Page 1 sends pageflag 0 with twitterid 0; later pages page from lastTime and lastId, and
        // flag "1" with rootid = filter.id is added on top.
        Bundle qweiboQuery = buildQueryBundle(filter, "1");
        ItemPage result = adapter.loadMicroblogPage(qweiboQuery);

        return result;
    }

    @Override
    public ItemPage loadHistory(Message2 filter) throws AdapterException {
        // Builds the same query as loadPosts except that flag is "0", and reads it through
        // loadCommentPage.
        Bundle qweiboQuery = buildQueryBundle(filter, "0");
        ItemPage result = adapter.loadCommentPage(qweiboQuery);

        return result;
    }

    @Override
    public ResultPage loadMentions(Message2 filter) throws AdapterException {
        Bundle qweiboQuery = new Bundle();
        // Paging here uses the lastid key, whereas loadPosts and loadHistory use twitterid; every
        // request asks for 20 items.
        putPagingParams(filter.page, qweiboQuery, filter, "lastid");
        qweiboQuery.putString("format", "json");
        qweiboQuery.putString("reqnum", String.valueOf(20));
        qweiboQuery.putString("type", "0");
        qweiboQuery.putString("contenttype", "0"); // 0-全部 1-原创发表 2-转载
          List<Microblog> list = adapter.searchMicroblogs(qweiboQuery);
        return toFeedResult(list);
    }

    @Override
    public ResultPage loadDrafts(Message2 filter) throws AdapterException {
        Bundle qweiboQuery = new Bundle();
        putPagingParams(filter.page, qweiboQuery, filter, "lastid");
        qweiboQuery.putString("format", "json");
        qweiboQuery.putString("reqnum", String.valueOf(20));
        // The comments on the user's tweets are the mentions of type 0x40.
        qweiboQuery.putString("type", "0x40");
        qweiboQuery.putString("contenttype", "0");
        // Same paging and size as loadMentions; only the type value differs, and the list is read
        // through loadFriends.
        return toFeedResult(adapter.loadFriends(qweiboQuery));
    }

    @Override
    public ResultPage loadTimeline(Message2 filter) throws AdapterException {

        // loadFeed builds this identical bundle but reads it through loadUserPosts instead of
        // loadFavorites.
        Bundle qweiboQuery = buildHomeQuery(filter);
        List<Microblog> list = adapter.loadFavorites(qweiboQuery);
        return toFeedResult(list);
    }

    @Override
    public ResultPage loadContactFeed(Message2 filter) throws AdapterException {

        Bundle qweiboQuery = new Bundle();
        // The names parameter is built from the source ids of contacts synced under this
        // provider's account type, passed to StringUtil.join with a comma separator.
        List<String> ids = ContactManager.getSourceIdsByAccountType("com.talletia.android.sync.tencent");
        putPagingParams(filter.page, qweiboQuery, filter, "lastid");
        qweiboQuery.putString("format", "json");
        qweiboQuery.putString("reqnum", String.valueOf(20));
        qweiboQuery.putString("type", "3"); // 1-获取自己发表的广播列表 3-获取自己收听的广播列表
        qweiboQuery.putString("contenttype", "0x80"); // 0-全部 0x80-含视频URL的微博（仅获取type为1或3的含视频URL的微博内容） 
        qweiboQuery.putString("names", StringUtil.join(ids, ","));

        List<Microblog> list = adapter.loadHomeTimeline(qweiboQuery);

        ResultPage result = toFeedResult(list);
        return result;
    }

    @Override
    public ResultPage loadBookmarks(Message2 filter) {

        // Makes no request and returns a page with an empty item list.
        return toFeedResult(new ArrayList<Microblog>());
    }

    @Override
    public ResultPage loadFeed(Message2 filter) throws AdapterException {

        Bundle qweiboQuery = buildHomeQuery(filter);
        return toFeedResult(adapter.loadUserPosts(qweiboQuery));
    }

    @Override
    public ResultPage loadFavorites(Message2 filter) {
        // Returns null rather than an empty page, so callers must check for null.
        return null;
    }

    @Override
    public List<AlbumPhoto> getPhotos(Bundle param) {

        return null;
    }

    @Override
    public List<OutgoingMessage> getComments(Bundle param) throws AdapterException {
        // Tencent's inbox and outbox page on from the last message's time and id, which the screen
        // does not pass: the conversation is their first pages, and a later page is empty.
        if (param.getString("page") != null && !"1".equals(param.getString("page"))) {
            return new ArrayList<OutgoingMessage>();
        }
        Bundle qweiboQuery = new Bundle();
        // A fresh Message2 with page 1 takes the first-page branch, so lastTime and lastId are
        // never read and no timestamp is cut.
        putPagingParams(1, qweiboQuery, new Message2(), "lastid");
        qweiboQuery.putString("format", "json");
        qweiboQuery.putString("reqnum", String.valueOf(20));
        qweiboQuery.putString("contenttype", "0");
        qweiboQuery.putString("name", param.getString("uid"));
        // since_id is copied from the caller as is; a missing key stores null.
        qweiboQuery.putString("since_id", param.getString("since_id"));
        return adapter.loadDrafts(qweiboQuery);
    }

    @Override
    public void loadFriends(ResultCallback<List<FriendItem>> callback, Message2 filter) {

        Bundle qweiboQuery = new Bundle();

        qweiboQuery.putString("friend_type", "friend");
        qweiboQuery.putString("name", filter.id);
        // page is stored with putInt here, whereas the other queries in this class store it as a
        // string.
        qweiboQuery.putInt("page", filter.page);

        // Any earlier task is dropped from the field without being cancelled.
        task = newQweiboTask(callback);
        task.execute(qweiboQuery);
    }

    @Override
    public void loadFollowers(ResultCallback<List<FriendItem>> callback, Message2 filter) {

        Bundle qweiboQuery = new Bundle();

        qweiboQuery.putString("friend_type", "follower");
        qweiboQuery.putString("name", filter.id);
        qweiboQuery.putInt("page", filter.page);

        task = newQweiboTask(callback);
        task.execute(qweiboQuery);
    }

    @Override
    public List<FriendItem> loadFollowerIds(Message2 filter) {

        return null;
    }

    @Override
    public OutgoingMessage loadUserInfo(Bundle param) throws AdapterException {
        return adapter.loadDraft(param);
    }

    @Override
    public Microblog getPostDetail(Message2 filter) throws AdapterException {

        Bundle qweiboQuery = new Bundle();
        qweiboQuery.putString("id", filter.id);
        qweiboQuery.putString("format", "json");
        Microblog microblog = adapter.loadMicroblog(qweiboQuery);

        return microblog;
    }

    @Override
    public FriendItem getUserByName(Message2 filter) throws AdapterException {
        Bundle qweiboQuery = new Bundle();

        // Without an id, the screen name is looked up in ZteApp's QweiboName2NickMap and the
        // mapped value is sent as name; with an id, the id is sent directly.
        if (filter.id == null) {
            qweiboQuery.putString("name", ZteApp.getInstance().QweiboName2NickMap.get(filter.screenName));
        } else {
            qweiboQuery.putString("name", filter.id);
        }
        return adapter.loadComment(qweiboQuery);
    }

    @Override
    public FriendItem getUserProfile(Bundle param) throws AdapterException {
        return adapter.loadReply(param);
    }

    @Override
    public ResultPage searchPosts(Message2 filter) throws AdapterException {
        Bundle qweiboQuery = new Bundle();
        qweiboQuery.putString("keyword", filter.id);
        qweiboQuery.putString("page", String.valueOf(filter.page));
        qweiboQuery.putString("last_time", filter.lastTime);

        return toFeedResult(adapter.loadMentions(qweiboQuery));
    }

    @Override
    public List<FriendItem> search(Bundle params) throws AdapterException {

        return adapter.loadDirectMessages(params);
    }

    @Override
    public List<FriendItem> getFriendList(Bundle params) throws AdapterException {

        return adapter.searchComments(params);
    }

    @Override
    public void follow(Message2 filter) throws AdapterException {
        Bundle qweiboQuery = new Bundle();
        qweiboQuery.putString("name", filter.id);
        // Only the name parameter is sent, through the adapter's markAsRead; unfollow sends the
        // same bundle through logout.
        adapter.markAsRead(qweiboQuery);
    }

    @Override
    public void unfollow(Message2 filter) throws AdapterException {
        Bundle qweiboQuery = new Bundle();
        qweiboQuery.putString("name", filter.id);
        adapter.logout(qweiboQuery);
    }

    @Override
    public void setRefreshMode(int mode) throws AdapterException {
        // Only mode 1 reaches the adapter and every other mode is ignored, whereas SinaProvider
        // forwards every mode except 4.
        if (mode == 1) {
            adapter.removeMicroblog(mode);
        }

    }

    @Override
    public void handleError(Exception e, Activity context) {

        ZteApp.getInstance().getQweiboAdapter().showError(e, context);
    }

    @Override
    public int getSyncType() {
        return 1;
    }

    @Override
    public int getSourceType() {
        return 8;
    }

    @Override
    public Boolean isEnabled(Message2 filter) {
        // Returns null rather than a Boolean value, so a caller that unboxes it throws
        // NullPointerException.
        return null;
    }

    @Override
    public Boolean isLoggedIn(Message2 filter) {
        return null;
    }

    @Override
    public Object fetchRaw(Bundle param) throws AdapterException {
        Bundle qweiboQuery = new Bundle();
        qweiboQuery.putString("name", param.getString("uid"));
        qweiboQuery.putString("format", "json");
        // putAll runs last, so any key in param replaces the defaults above: a param carrying
        // format overrides "json", and param's own uid is copied alongside name.
        qweiboQuery.putAll(param);
        return adapter.loadRaw(qweiboQuery);
    }

    @Override
    public void cancelLoad() {

        // Cancels with interruption allowed and clears the field, so a second call does nothing.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public RemindUnreadCount getUnreadCount() throws AdapterException {

        return adapter.getUnreadCount();
    }

    /**
     * Shared by loadTimeline and loadFeed: lastid paging, 20 items per request, and filter.id sent
     * as name.
     */
    private static Bundle buildHomeQuery(Message2 filter) {
        Bundle qweiboQuery = new Bundle();
        putPagingParams(filter.page, qweiboQuery, filter, "lastid");
        qweiboQuery.putString("format", "json");
        qweiboQuery.putString("reqnum", String.valueOf(20));
        qweiboQuery.putString("type", "3"); // 1-获取自己发表的广播列表 3-获取自己收听的广播列表
        qweiboQuery.putString("contenttype", "0x80"); // 0-全部 0x80-含视频URL的微博（仅获取type为1或3的含视频URL的微博内容）
        qweiboQuery.putString("name", filter.id);
        return qweiboQuery;
    }

    private static QweiboQueryTask newQweiboTask(ResultCallback<List<FriendItem>> callback) {

        return new QweiboQueryTask(callback);
    }

    private static Bundle buildQueryBundle(Message2 filter, String pageflag) {
        Bundle qweiboQuery = new Bundle();
        // Posts and history page on twitterid instead of lastid; pageflag written here and the
        // caller's flag are separate parameters.
        putPagingParams(filter.page, qweiboQuery, filter, "twitterid");
        qweiboQuery.putString("format", "json");
        qweiboQuery.putString("reqnum", String.valueOf(20));
        qweiboQuery.putString("flag", pageflag);
        qweiboQuery.putString("rootid", filter.id);
        return qweiboQuery;
    }

    /**
     * 转化为ResultPage
     */
    private static ResultPage toFeedResult(List<Microblog> items) {
        ResultPage result = new ResultPage();
        result.items = new ArrayList<>();

        // A null list still yields a page with an empty item list; nextCursor is assigned only
        // when items is non-null, and then always to null.
        if (items != null) {
            result.items.addAll(items);
            result.nextCursor = null;
        }

        return result;
    }

    /**
     * 写入分页参数：第一页从头拉取，之后按上次的时间戳和id翻页。
     */
    private static void putPagingParams(int page, Bundle qweiboQuery, Message2 filter,
            String key) {
        // pageflag 0#首次拉取 1#向前翻页 2#向后翻页
        // pagetime 翻页标志历史记录的时间戳或更新记录的时间戳，当且仅当pageflag=2，用上一次返回的两个时间截中最后一个转为时间戳,其它情况下置为0
        String stamp = filter.lastTime;
        String twitterId = filter.lastId;

        // Only page 1 counts as a first fetch; page 0 or a negative page falls into the later-page
        // branch and reads lastTime.
        if (page == 1) {
            qweiboQuery.putString("pageflag", "0");
            qweiboQuery.putString("pagetime", "0");
            qweiboQuery.putString(key, "0");
        } else {
            // Later pages always send pageflag 1; the value 2 described above is never written
            // here.
            qweiboQuery.putString("pageflag", "1");
            // Drops the last three characters of lastTime, e.g. "1700000000123" becomes
            // "1700000000"; lastTime must be non-null and at least three characters long or this
            // throws.
            String time = stamp.substring(0, stamp.length() - 3);
            qweiboQuery.putString("pagetime", time);
            qweiboQuery.putString(key, twitterId);
        }
    }

}
