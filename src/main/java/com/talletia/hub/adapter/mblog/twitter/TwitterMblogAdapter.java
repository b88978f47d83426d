/*
 * Implements the microblog service on top of the twitter4j client held by the application
 * singleton, turning twitter4j statuses and users into the app's Microblog and FriendItem records
 * through toTweetInfo and toUserInfo. Methods that call Twitter read their inputs from Bundle keys
 * such as "id", "uid" and "page". On failure they either wrap the TwitterException in an
 * AdapterException, mostly with its HTTP status code, or print it and return false, zero or what
 * was collected. The friendIds array carries state between calls: page 0 of loadCommentList and
 * every loadCommentsByPage call replace it, and pageIds cuts it into slices of 100 ids for user
 * lookups. showError reacts to an HTTP 401 by sending the user back to Twitter authorization.
 */
package com.talletia.hub.adapter.mblog.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.ItemPage;
import com.talletia.hub.adapter.data.OutgoingMessage;
import com.talletia.hub.adapter.data.Topic;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.NameValue;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.util.HtmlUtil;
import com.talletia.hub.util.PinyinUtils;
import com.talletia.hub.twitter.view.activity.TwitterAuthActivity;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import twitter4j.IDs;
import twitter4j.MediaEntity;
import twitter4j.Paging;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.UserList;
import twitter4j.auth.AccessToken;
import twitter4j.json.DataObjectFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class TwitterMblogAdapter implements MicroblogService {
    // 分页查询用的用户 ID 列表
    private long[] friendIds;
    /**
     * Created along with each adapter; its constructor builds the token-fetching request handler.
     */
    FetcherHolder holder;

    public TwitterMblogAdapter() {
        holder = new FetcherHolder();
    }

    /**
     * Maps a twitter4j User to a FriendItem. Platform and source type are both fixed to "twitter",
     * and pinyin is derived from the display name, not the screen name.
     */
    private static FriendItem toUserInfo(User user) {
        FriendItem i = new FriendItem();
        i.name = user.getName();
        i.screenName = user.getScreenName();
        i.pinyin = PinyinUtils.toPinyin(i.name);
        i.id = String.valueOf(user.getId());
        // Both avatar fields get the same profile image URL here; unlike loadComment, no "bigger"
        // variant is derived.
        i.avatarUrl = user.getProfileImageURL().toString();
        i.largeAvatarUrl = user.getProfileImageURL().toString();
        i.platform = "twitter";
        i.sourceType = "twitter";
        // The follow flag comes from the user's stored raw JSON, so it is false whenever that JSON
        // wasn't kept.
        i.following = isFollowing(user);
        // A user object can arrive without an embedded latest status, in which case latestStatus
        // is left at FriendItem's default.
        if (user.getStatus() != null) {
            i.latestStatus = user.getStatus().getText();
        }
        return i;
    }

    /**
     * Maps a Status to a Microblog. It is called for every timeline, search and retweet list, and
     * recursively for the status that a retweet points to.
     */
    private Microblog toTweetInfo(Status t) {
        Microblog tweet = new Microblog();
        tweet.platform = "twitter";
        tweet.id = String.valueOf(t.getId());
        tweet.text = t.getText();
        // Epoch milliseconds, for ordering, while createdAt keeps the Date.toString() text.
        tweet.createdTime = t.getCreatedAt().getTime();
        // getSource returns the posting client as HTML link markup; only its text is kept.
        tweet.source = HtmlUtil.stripHtml(t.getSource());
        tweet.repostCount = String.valueOf(t.getRetweetCount());
        tweet.createdAt = t.getCreatedAt().toString();
        tweet.user = toUserInfo(t.getUser());
        // the feed shows the poster from latestComment
        tweet.latestComment = tweet.user;
        tweet.retweetedByMe = t.isRetweetedByMe();
        // twitter4j gives -1 here when the signed-in user has not retweeted this status.
        tweet.currentUserRetweetId = t.getCurrentUserRetweetId();
        // For a retweet, the displayed text is replaced by a localized label and the original post
        // is kept in retweetedPost.
        Status retweetStatus = t.getRetweetedStatus();
        if (retweetStatus != null) {
            tweet.retweetedPost = toTweetInfo(retweetStatus);
            tweet.text = ZteApp.getInstance().getString(R.string.retwitter);
        }
        // Only the first media entity whose expanded URL contains "photo" is used; when there is
        // none, the three image URL fields stay unset.
        MediaEntity[] me = t.getMediaEntities();
        if (me != null) {
            for (int i = 0; i < me.length; i++) {
                if (me[i].getExpandedURL().toString().contains("photo")) {
                    // 只提取其中一个photo
                    tweet.thumbnailUrl = me[i].getMediaURL().toString() + ":thumb";
                    tweet.imageUrl = me[i].getMediaURL().toString() + ":medium";
                    tweet.originalUrl = me[i].getMediaURL().toString() + ":large";
                    break;
                }
            }
        }
        tweet.favorited = t.isFavorited();
        return tweet;
    }

    /**
     * Resolves a batch of user ids to FriendItems with a single lookupUsers request through the
     * shared client. Its only caller passes one pageIds slice, so the batch holds at most 100 ids.
     */
    private static ArrayList<FriendItem> lookupUsers2(long[] ids) throws TwitterException {
        ResponseList<User> userList = ZteApp.getInstance().mTwitter.getTwitter().lookupUsers(ids);
        ArrayList<FriendItem> users = new ArrayList<FriendItem>();

        for (int i = 0; i < userList.size(); i++) {
            users.add(toUserInfo(userList.get(i)));
        }
        return users;
    }

    /**
     * Returns the page-th slice of up to 100 ids from friendIds, or null when that slice would
     * start at or past the end. For 250 ids, page 0 gives ids 0 to 99, page 2 gives the 50 ids 200
     * to 249, and page 3 gives null. friendIds must have been filled first, by loadCommentList
     * page 0 or by loadCommentsByPage.
     */
    private long[] pageIds(int page) {
        long ids[] = null;
        if (friendIds.length > page * 100) {
            int size = (friendIds.length - page * 100 >= 100) ? 100
                    : friendIds.length - page * 100;
            ids = new long[size];
            System.arraycopy(friendIds, page * 100, ids, 0, size);
        }
        return ids;
    }

    /**
     * twitter4j 3.0.6 has no User.isFollowing(), so the "following" flag is read from the user's
     * raw JSON, which the client keeps when JSON store is enabled. Without it this gives false.
     */
    private static boolean isFollowing(User user) {
        String json = DataObjectFactory.getRawJSON(user);
        if (json == null) {
            return false;
        }
        try {
            return new JSONObject(json).optBoolean("following");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Fetches one status by the numeric string under "id" and converts it. A missing or
     * non-numeric id fails with NumberFormatException rather than AdapterException.
     */
    @Override
    public Microblog loadMicroblog(Bundle arguments) throws AdapterException {
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            Status status = twitter.showStatus((Long.valueOf(arguments.getString("id"))));
            return toTweetInfo(status);
        } catch (TwitterException e) {
            // Keeps the HTTP status code so that showError can detect an expired authorization
            // (401).
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
    }

    /**
     * Builds a full profile FriendItem for one user, with counts, bio, location and whether the
     * signed-in account follows them. The user is chosen by screen name, by uid, or else is the
     * signed-in user.
     */
    @Override
    public FriendItem loadComment(Bundle arguments) throws AdapterException {
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        FriendItem info = new FriendItem();
        try {
            String userID = arguments.getString("uid");
            long uid = -1;
            // Without "uid", the id comes from the current access token, which is the signed-in
            // user.
            if (userID == null) {
                AccessToken token = twitter.getOAuthAccessToken();
                uid = token.getUserId();
            } else {
                uid = Long.valueOf(userID);
            }
            User user;
            String screen_name = arguments.getString("screen_name");
            // A "screen_name" wins over the uid. The uid is still parsed first, so a non-numeric
            // "uid" throws even then.
            if (null != screen_name) {
                user = twitter.showUser(screen_name);
            } else {
                user = twitter.showUser(uid);
            }

            info.name = user.getName();
            info.screenName = user.getScreenName();
            info.id = String.valueOf(user.getId());
            info.avatarUrl = user.getProfileImageURL().toString();
            info.friendsNum = user.getFriendsCount();

            String largePic = arguments.getString("large_pic");
            // With "large_pic" set, the avatar URL is switched to Twitter's bigger variant by
            // replacing every "normal" in it, so a file ending in _normal.png becomes _bigger.png.
            if (largePic != null) {
                info.avatarUrl = info.avatarUrl.replace("normal", "bigger");
            }
            // Computed from avatarUrl after the swap above, so when "large_pic" is set both fields
            // end up equal.
            info.largeAvatarUrl = info.avatarUrl.replace("normal", "bigger");
            info.description = user.getDescription();
            info.location = user.getLocation();
            info.favouritesCount = String.valueOf(user.getFavouritesCount());
            info.friendsCount = String.valueOf(user.getFriendsCount());
            info.followersCount = String.valueOf(user.getFollowersCount());
            info.statusesCount = String.valueOf(user.getStatusesCount());
            // showFriendship asks Twitter whether the signed-in account follows this user, which
            // costs an extra request on every call.
            info.following = twitter.showFriendship(twitter.getId(), user.getId()).isSourceFollowingTarget();
            return info;
        } catch (TwitterException e) {
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
    }

    /**
     * Returns the retweets of the status under "id" as Microblog items, with totalCount set to
     * that status's retweet count.
     */
    @Override
    public ItemPage loadCommentPage(Bundle data) throws AdapterException {
        String id = data.getString("id");
        ItemPage itemPage = new ItemPage();
        itemPage.items = new ArrayList<Microblog>();
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            ResponseList<Status> list = twitter.getRetweets(Long.valueOf(id));
            for (int i = 0; i < list.size(); i++) {
                itemPage.items.add(toTweetInfo(list.get(i)));
            }
            // A second showStatus request supplies this count, so totalCount can differ from the
            // number of items in the list.
            itemPage.totalCount = String.valueOf(twitter.showStatus(Long.valueOf(id)).getRetweetCount());
            return itemPage;
        } catch (TwitterException e) {
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
    }

    @Override
    public List<FriendItem> loadReplies(Bundle data) {
        return null;
    }

    /**
     * Returns one page of up to 100 accounts that the signed-in user follows, as FriendItems with
     * their pinyin fields filled. Page 0 reloads the followed-id list into friendIds and higher
     * pages reuse it, so page 0 must come first.
     */
    @Override
    public List<FriendItem> loadCommentList(Bundle data) throws AdapterException {
        ArrayList<FriendItem> list = new ArrayList<FriendItem>();
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        int page = data.getInt("page");
        try {
            // getInt gives 0 when "page" is absent, so a call without it also reloads the id list.
            if (page == 0) {
                AccessToken token = twitter.getOAuthAccessToken();
                long userId = token.getUserId();

                // Cursor -1 requests only the first block of ids; later cursors are not followed.
                IDs ids = twitter.getFriendsIDs(userId, -1);
                friendIds = ids.getIDs();
            }
            // Past the last id, pageIds gives null and the method returns an empty list, which is
            // the stop signal that searchComments relies on.
            long[] pageIds = pageIds(page);
            if (pageIds != null) {
                ResponseList<User> ul = twitter.lookupUsers(pageIds);
                for (User user : ul) {
                    FriendItem info = new FriendItem();
                    info.name = new String(user.getName());
                    info.originalName = new String(user.getName());
                    info.pinyinList = new ArrayList<NameValue>();
                    info.pinyin = PinyinUtils.toPinyinList(user.getName(), info.pinyinList);
                    info.id = String.valueOf(user.getId());
                    info.avatarUrl = user.getProfileImageURL().toString();
                    info.screenName = user.getScreenName();
                    info.snsType = "twitter";
                    // The same "large_pic" avatar swap as in loadComment, applied to each user.
                    String largePic = data.getString("large_pic");
                    if (largePic != null) {
                        info.avatarUrl = info.avatarUrl.replace("normal", "bigger");
                    }
                    list.add(info);
                }
            }
            return list;
        } catch (TwitterException e) {
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
    }

    /**
     * Pages through loadCommentList from 0 until a page comes back empty, then returns all collected
     * items. Writes "page" into the caller's Bundle as a side effect.
     */
    @Override
    public List<FriendItem> searchComments(Bundle data) throws AdapterException {
        List<FriendItem> fans = new ArrayList<FriendItem>();
        List<FriendItem> currentFans;
        int page = 0;
        do {
            data.putInt("page", page);
            currentFans = loadCommentList(data);
            fans.addAll(currentFans);
            page++;
        } while (!currentFans.isEmpty());
        return fans;
    }

    /**
     * Returns the timeline of the user with the numeric "userId". The twitter4j Paging object
     * stored as a Serializable under "page" sets the count and position.
     */
    @Override
    public List<Microblog> loadUserPosts(Bundle data) throws AdapterException {
        String userId = data.getString("userId");
        Paging page = (Paging) data.getSerializable("page");
        List<Microblog> statuses = new ArrayList<Microblog>();
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            ResponseList<Status> sl = twitter.getUserTimeline((Long.valueOf(userId)), page);
            for (int i = 0; i < sl.size(); i++) {
                statuses.add(toTweetInfo(sl.get(i)));
            }
            return statuses;
        } catch (TwitterException e) {
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
    }

    /**
     * Returns the statuses that the user under "id" has favorited, paged the same way as
     * loadUserPosts.
     */
    @Override
    public List<Microblog> loadFollowers(Bundle data) throws AdapterException {
        String id = data.getString("id");
        Paging page = (Paging) data.getSerializable("page");
        List<Microblog> statuses = new ArrayList<Microblog>();
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            ResponseList<Status> sl = twitter.getFavorites(Long.valueOf(id), page);
            for (int i = 0; i < sl.size(); i++) {
                statuses.add(toTweetInfo(sl.get(i)));
            }
            return statuses;
        } catch (TwitterException e) {
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
    }

    /**
     * Runs a Twitter search for "keywords", 20 most recent tweets at a time. Errors are only
     * printed and the list is returned as is, so a failure looks the same as having no results.
     */
    @Override
    public List<Microblog> loadMentions(Bundle data) {
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        String keywords = data.getString("keywords");
        String max_id = data.getString("max_id");
        List<Microblog> list = new ArrayList<Microblog>();
        Query query = new Query(keywords);
        query.setCount(20);
        query.setResultType(Query.RECENT);
        if (!TextUtils.isEmpty(max_id)) {
            // Twitter's max_id is inclusive, so subtracting 1 starts the next page just below the
            // last tweet already shown without repeating it. For max_id 1000, the query asks for
            // ids up to 999.
            query.setMaxId(Long.parseLong(max_id) - 1);
        }
        try {
            QueryResult result = twitter.search(query);
            List<Status> ls = result.getTweets();
            for (int i = 0; i < ls.size(); i++) {
                list.add(toTweetInfo(ls.get(i)));
            }
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Posts a new status with the text under "status" and an optional image file path under "pic".
     * It returns false, after printing the error, if Twitter rejects the post.
     */
    @Override
    public boolean addFavorite(Bundle data) {
        boolean isOk = true;
        String content = data.getString("status");
        String pic = data.getString("pic");
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        StatusUpdate status = new StatusUpdate(content);
        if (!TextUtils.isEmpty(pic)) {
            status.setMedia(new File(pic));
        }
        try {
            twitter.updateStatus(status);
        } catch (TwitterException e) {
            isOk = false;
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * Favorites the status under "id" when "favorited" is true and unfavorites it otherwise; a
     * missing "favorited" counts as false. Success is read from the flag on the status that
     * Twitter returns, and any parse or Twitter error gives false.
     */
    @Override
    public boolean removeFavorite(Bundle data) {
        boolean favorited = data.getBoolean("favorited");
        String statusId = data.getString("id");
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        if (favorited) {// 收藏
            try {
                Status status = twitter.createFavorite(Long.valueOf(statusId));
                if (status != null && status.isFavorited()) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return false;
        } else {// 取消收藏
            try {
                Status status = twitter.destroyFavorite(Long.valueOf(statusId));
                if (status != null && !status.isFavorited()) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Deletes the status under "id" (a numeric string) and returns true only when Twitter hands
     * back the deleted status.
     */
    @Override
    public boolean deleteStatus(Bundle data) {
        boolean result = false;
        String id = data.getString("id");
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            Status status = twitter.destroyStatus(Long.valueOf(id));
            if (status != null) {
                result = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public OutgoingMessage loadDraft(Bundle data) {
        return null;
    }

    @Override
    public boolean verifyToken(String aToken) {
        return false;
    }

    @Override
    public boolean deleteComment(Bundle data) {
        return false;
    }

    @Override
    public Object loadRaw(Bundle data) {
        return null;
    }

    /**
     * Returns the signed-in user's tweets that others have retweeted, paged by the Paging under
     * "page".
     */
    @Override
    public List<Microblog> loadFriends(Bundle bundle) throws AdapterException {
        Paging page = (Paging) bundle.getSerializable("page");
        List<Microblog> statuses = new ArrayList<Microblog>();
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            ResponseList<Status> sl = twitter.getRetweetsOfMe(page);
            for (int i = 0; i < sl.size(); i++) {
                statuses.add(toTweetInfo(sl.get(i)));
            }
            return statuses;
        } catch (TwitterException e) {
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
    }

    @Override
    public List<Microblog> loadFans(Bundle bundle) {
        return null;
    }

    /**
     * Searches users by the query under "q" and returns the requested result page as FriendItems.
     */
    @Override
    public List<FriendItem> loadDirectMessages(Bundle bundle) throws AdapterException {
        String query = bundle.getString("q");
        int currentPage = bundle.getInt("page");
        List<FriendItem> friends = new ArrayList<FriendItem>();
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            ResponseList<User> users = twitter.searchUsers(query, currentPage);
            for (User user : users) {
                friends.add(toUserInfo(user));
            }
            return friends;
        } catch (TwitterException e) {
            e.printStackTrace();
            // This AdapterException is built from the exception's toString and without the HTTP
            // status code, unlike most methods in this class.
            throw new AdapterException(e.toString(), e);
        }
    }

    @Override
    public ItemPage loadMicroblogPage(Bundle data) {
        return null;
    }

    /**
     * "page" is 1-based here, unlike loadCommentList. Page 1 maps to pageIds(0). A missing page (0)
     * maps to -1, which selects the start of the list like page 0.
     */
    @Override
    public List<FriendItem> loadCommentsByPage(Bundle arguments) throws AdapterException {
        List<FriendItem> friendList = new ArrayList<FriendItem>();
        String type = arguments.getString("friend_type");
        int currentPageShow = arguments.getInt("page");
        long[] pageIds = null;
        long[] currentids = null;
        IDs ids = null;
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            // Any "friend_type" other than "friend" loads followers instead; the key must be
            // present.
            if (type.equals("friend")) {// 好友
                // As in loadCommentList, only the first cursor block of ids is fetched.
                ids = twitter.getFriendsIDs(Long.valueOf(arguments.getString("uid")), -1);
            } else {
                ids = twitter.getFollowersIDs(Long.valueOf(arguments.getString("uid")), -1);
            }

            currentids = ((IDs) ids).getIDs();

            // This overwrites the id list shared with loadCommentList.
            friendIds = currentids;
            // Page 1 maps to slice 0 and page 3 to slice 2 (ids 200 to 299); a page of 0 or below
            // is clamped to slice 0.
            pageIds = pageIds(Math.max(currentPageShow - 1, 0));
            if (pageIds != null) {
                // When the page lies past the end, friendList stays the empty list created above.
                friendList = lookupUsers2(pageIds);
            }
        } catch (TwitterException e) {
            throw new AdapterException(e.toString(), e);
        }
        return friendList;
    }

    @Override
    public List<OutgoingMessage> loadDrafts(Bundle arguments) {
        return null;
    }

    /**
     * Retweets the status under "id" and returns the new retweet's id, or 0 when the id can't be
     * parsed or Twitter fails.
     */
    public static long retweet(final Bundle data) {
        String statusId01 = data.getString("id");
        long retweetId = 0L;
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            Status status = twitter.retweetStatus(Long.valueOf(statusId01));
            if (status != null) {
                retweetId = status.getId();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return retweetId;
    }

    /**
     * Posts the text under "status", with an optional image from "pic", as a reply to the status
     * under "id". It returns false when Twitter rejects the post.
     */
    @Override
    public boolean repost(Bundle data) {
        boolean isOk = true;
        String content = data.getString("status");
        String pic = data.getString("pic");
        String statusId = data.getString("id");
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        StatusUpdate status = new StatusUpdate(content);
        if (!TextUtils.isEmpty(pic)) {
            status.setMedia(new File(pic));
        }
        // This parse runs outside the try, so a missing or non-numeric "id" throws
        // NumberFormatException to the caller instead of returning false.
        status.setInReplyToStatusId(Long.valueOf(statusId));
        try {
            twitter.updateStatus(status);
        } catch (TwitterException e) {
            isOk = false;
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * Deletes a status whose id is stored as a long, not as a string as in deleteStatus. It
     * returns that id on success and 0 otherwise.
     */
    public static long deleteStatusById(final Bundle data) {
        // getLong gives 0 when "id" is absent, and that 0 is then passed to destroyStatus.
        long statusId = data.getLong("id");
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            Status status = twitter.destroyStatus(statusId);
            if (status != null) {
                return statusId;
            }
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Updates the signed-in user's profile from "name", "url", "location", "introduction" and an
     * optional image path "pic". It returns the name, screen name and avatar of the updated user.
     */
    @Override
    public FriendItem loadReply(Bundle data) throws AdapterException {
        FriendItem info = new FriendItem();
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        String pic = data.getString("pic");
        String name = data.getString("name");
        String website = data.getString("url");
        String profile = data.getString("introduction");
        String city = data.getString("location");
        try {
            if (!TextUtils.isEmpty(pic)) {
                // The image upload runs first and on its own, so it stays applied even if the
                // profile update below fails.
                twitter.updateProfileImage(new FileInputStream(pic));
            }
            // twitter4j's argument order is name, URL, location, description, which is why city
            // comes before profile here.
            User user = twitter.updateProfile(name, website, city, profile);
            info.name = user.getName();
            info.screenName = user.getScreenName();
            info.avatarUrl = user.getProfileImageURL().toString();
            String largePic = data.getString("large_pic");
            if (largePic != null) {
                info.avatarUrl = info.avatarUrl.replace("normal", "bigger");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new AdapterException(e.getMessage(), e);
        } catch (TwitterException e) {
            e.printStackTrace();
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
        return info;
    }

    /**
     * Follows the user whose numeric id is under "uid".
     */
    @Override
    public void markAsRead(Bundle data) throws AdapterException {
        String userId = data.getString("uid");
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            twitter.createFriendship(Long.valueOf(userId));
        } catch (TwitterException e) {
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
    }

    @Override
    public RemindUnreadCount getUnreadCount() {
        return null;
    }

    /**
     * Unfollows the user whose numeric id is under "uid".
     */
    @Override
    public void logout(Bundle data) throws AdapterException {
        String userId = data.getString("uid");
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            twitter.destroyFriendship(Long.valueOf(userId));
        } catch (TwitterException e) {
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
    }

    @Override
    public Boolean checkFollowing(Bundle data) {
        return null;
    }

    /**
     * Expects an AdapterException; any other Exception type fails the cast with
     * ClassCastException. Only error code 401 gets a response: a toast naming Twitter, a new
     * authorization screen flagged with token_expire, and finishing the given activity. Every
     * other code is ignored.
     */
    @Override
    public void showError(Exception e, Activity activity) {
        AdapterException ee = (AdapterException) e;
        // 401：授权过期，重新登录
        if (ee.getErrorCode() == 401) {
            ZteApp app = ZteApp.getInstance();
            String warn = app.getApplicationContext().getString(R.string.expire_notice);
            warn = String.format(warn, app.getApplicationContext().getString(R.string.twitter_title));
            Toast.makeText(app.getApplicationContext(), warn, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(app.getApplicationContext(), TwitterAuthActivity.class);
            // Required because the authorization screen is started from the application context,
            // not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("token_expire", true);
            app.getApplicationContext().startActivity(intent);
            // activity may be null, in which case only the authorization screen is opened.
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public List<Microblog> loadHomeTimeline(Bundle arguments) {
        return null;
    }

    @Override
    public OutgoingMessage loadOutgoing(Bundle data) {
        return null;
    }

    @Override
    public List<AlbumPhoto> loadPhotos(Bundle arguments) {
        return null;
    }

    /**
     * Returns the signed-in user's mentions timeline, paged by the Paging under "page".
     */
    @Override
    public List<Microblog> searchMicroblogs(Bundle bundle) throws AdapterException {
        Paging page = (Paging) bundle.getSerializable("page");
        List<Microblog> statuses = new ArrayList<Microblog>();
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();

        try {
            ResponseList<Status> sl = twitter.getMentionsTimeline(page);
            for (int i = 0; i < sl.size(); i++) {
                statuses.add(toTweetInfo(sl.get(i)));
            }
            return statuses;
        } catch (TwitterException e) {
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
    }

    /**
     * Returns the signed-in user's home timeline, paged by the Paging under "page".
     */
    @Override
    public List<Microblog> loadFavorites(Bundle bundle) throws AdapterException {
        Paging page = (Paging) bundle.getSerializable("page");
        List<Microblog> statuses = new ArrayList<Microblog>();
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();

        try {
            ResponseList<Status> sl = twitter.getHomeTimeline(page);
            for (int i = 0; i < sl.size(); i++) {
                statuses.add(toTweetInfo(sl.get(i)));
            }
            return statuses;
        } catch (TwitterException e) {
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }

    }

    /**
     * Returns the Twitter lists of the user under "uid" as Topic entries with id, name and member
     * count.
     */
    @Override
    public List<Topic> loadTopics(Bundle bundle) throws AdapterException {
        String userId = bundle.getString("uid");
        List<Topic> topics = new ArrayList<Topic>();
        Twitter twitter = ZteApp.getInstance().mTwitter.getTwitter();
        try {
            ResponseList<UserList> list = twitter.getUserLists((Long.valueOf(userId)));
            for (int i = 0; i < list.size(); i++) {
                Topic topic = new Topic();
                topic.id = String.valueOf(list.get(i).getId());
                topic.name = list.get(i).getName();
                topic.memberCount = list.get(i).getMemberCount();
                topics.add(topic);
            }
            return topics;
        } catch (TwitterException e) {
            throw new AdapterException(e.getMessage(), e, e.getStatusCode());
        }
    }

    @Override
    public void removeMicroblog(int where) {
    }
}
