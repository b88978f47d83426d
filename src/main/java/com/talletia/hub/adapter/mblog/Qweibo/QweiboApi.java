/*
 * Exposes static calls against the com.tencent.weibo client classes, each returning the JSON text
 * those classes produce. Most public methods follow one pattern. Each creates a fresh client
 * object with "2.a" and fetches the shared session object from ZteApp.mQweibo.c(). It then reads
 * values from the caller's Bundle by fixed keys, makes a single client call with the shared format
 * string, and calls a() on the client. Exceptions from the client call are printed and replaced by
 * AdapterException, and most methods also turn a null result into AdapterException.
 * refreshAccessToken instead posts a name-value list to the address built from
 * QweiboClient.authUrl(), and rethrows failures through sneakyThrow so its signature declares
 * nothing.
 */
package com.talletia.hub.adapter.mblog.Qweibo;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.weibo.a.b;
import com.tencent.weibo.a.d;
import com.tencent.weibo.a.e;
import com.tencent.weibo.a.g;
import com.tencent.weibo.a.h;
import com.tencent.weibo.a.i;
import com.tencent.weibo.a.j;
import com.tencent.weibo.f.a_2;
import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.RequestHandler;
import com.talletia.hub.application.ZteApp;

import org.apache.http.message.BasicNameValuePair;

public final class QweiboApi {
    /**
     * Passed as the format argument to every client call except the one in refreshAccessToken.
     * Because it is a shared static, changing it affects all of those calls at once.
     */
    private static String format = "json";
    /**
     * Only postMessage reads this value; it is passed to h.b right after format and before the
     * bundle's name value.
     */
    private static String category = "18";
    private RequestHandler<Bundle> adapter = new QweiboFetcher();

    /**
     * 发表微博
     *
     * @param text
     * @param longitude
     * @param latitude
     * @param paramBundle
     * @return 发表微博返回的JSON字符串
     * @throws AdapterException
     */
    public static String postMessage(String text, String longitude, String latitude, Bundle paramBundle) throws AdapterException {
        h api = new h("2.a");
        // The session lookup sits outside the try, so if ZteApp.mQweibo is null a
        // NullPointerException leaves the method instead of AdapterException.
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        // The bundle's "name" string, held in jingdu, is passed on unchanged; a missing key gives
        // null.
        String jingdu = paramBundle.getString("name");
        String result = null;
        try {
            // Only the client call is inside the try, so any exception it throws, checked or not,
            // is printed and replaced by a plain AdapterException that carries no cause.
            result = api.b(qWeiboInfo, format, category, jingdu, text, longitude, latitude);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        // a() runs only after the call has returned; when the call threw, the method leaves
        // through the catch and a() is skipped. It runs before the null test, so it also runs when
        // the result is null.
        api.a();

        // A null result is reported with the same AdapterException as a thrown one, so callers
        // cannot tell the two cases apart.
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 获取收听或听众列表，每页30条
     *
     * @param page        页码，从1开始
     * @param paramBundle
     * @return 返回JSON字符串
     * @throws AdapterException
     */
    public static String fetchRelationList(int page, Bundle paramBundle) throws AdapterException {
        // Converts the 1-based page to a zero-based offset at 30 entries per page: page 1 gives 0,
        // and page 3 gives (3 - 1) * 30 = 60. A page of 0 or below yields a negative offset, which
        // is passed on as is.
        int startIndex = (page - 1) * 30;
        com.tencent.weibo.a.c api = new com.tencent.weibo.a.c("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String friendType = paramBundle.getString("friend_type");
        String name = paramBundle.getString("name");
        // TextUtils.isEmpty treats both null and "" as no name, so an empty name takes the no-name
        // branches.
        boolean noName = TextUtils.isEmpty(name);
        String result = null;
        try {
            // The branch depends on friendType and on whether a name was given. "friend" with a
            // name uses c, and "follower" with a name uses b. Without a name both use a, and the
            // follower case adds an extra "0". Any other friendType leaves result null, which
            // becomes AdapterException below. A null friendType throws NullPointerException inside
            // the try, which also becomes AdapterException.
            if (friendType.equals("friend") && !noName) {
                result = api.c(qWeiboInfo, format, "30", String.valueOf(startIndex), name);
            } else if (friendType.equals("follower") && !noName) {
                result = api.b(qWeiboInfo, format, "30", String.valueOf(startIndex), name);
            } else if (friendType.equals("friend") && noName) {
                result = api.a(qWeiboInfo, format, "30", String.valueOf(startIndex), "0");
            } else if (friendType.equals("follower") && noName) {
                result = api.a(qWeiboInfo, format, "30", String.valueOf(startIndex), "0", "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 获取用户信息
     *
     * @param paramBundle
     * @return 用户信息返回的JSON字符串
     * @throws AdapterException
     */
    public static String fetchUserInfo(Bundle paramBundle) throws AdapterException {

        j api = new j("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String name = paramBundle.getString("name");
        String result = null;
        // The session is checked before the call, and a null from c() fails with AdapterException
        // rather than reaching the client.
        if (qWeiboInfo == null) {
            throw new AdapterException();
        }
        try {
            // Only a null name selects the two-argument overload. An empty string still goes to
            // the three-argument overload, unlike fetchRelationList, which treats empty as absent.
            if (name == null) {
                result = api.a(qWeiboInfo, format);
            } else {
                result = api.a(qWeiboInfo, format, name);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 获取个人资料
     *
     * @return 个人资料返回的JSON字符串
     * @throws AdapterException
     */
    public static String fetchUserProfile(String user) throws AdapterException {
        // The user argument goes straight to j.b instead of being read from a Bundle.
        j api = new j("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String result = null;
        if (qWeiboInfo == null) {
            throw new AdapterException();
        }
        try {
            result = api.b(qWeiboInfo, format, user);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 获取用户时间线上的所有消息
     *
     * @param paramBundle
     * @return 用户时间线上的所有消息返回的JSON字符串
     * @throws AdapterException
     */
    public static String fetchTimelinePage(Bundle paramBundle) throws AdapterException {

        // Each of the eight keys is read as a String, and a missing key is passed to the call as
        // null.
        h api = new h("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String pageFlag = paramBundle.getString("pageflag");
        String pageTime = paramBundle.getString("pagetime");
        String reqNum = paramBundle.getString("reqnum");
        String lastID = paramBundle.getString("lastid");
        String name = paramBundle.getString("name");
        String fopenid = paramBundle.getString("fopenid");
        String type = paramBundle.getString("type");
        String contenttype = paramBundle.getString("contenttype");

        String result = null;
        if (qWeiboInfo == null) {
            throw new AdapterException();
        }
        try {
            // Ten arguments select this h.a overload. fetchTimelineByType calls the eight-argument
            // one without name and fopenid, and fetchTweetsByType calls the seven-argument one,
            // which also leaves out lastID.
            result = api.a(qWeiboInfo, format, pageFlag, pageTime, reqNum, lastID, name, fopenid, type, contenttype);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * The flow matches fetchTimelinePage, but lastid, name and fopenid are not passed, and the
     * session goes to the call without a null test.
     */
    public static String fetchTweetsByType(Bundle paramBundle) throws AdapterException {

        h api = new h("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String pageFlag = paramBundle.getString("pageflag");
        String pageTime = paramBundle.getString("pagetime");
        String reqNum = paramBundle.getString("reqnum");
        String type = paramBundle.getString("type");
        String contenttype = paramBundle.getString("contenttype");

        String result = null;
        try {
            result = api.a(qWeiboInfo, format, pageFlag, pageTime, reqNum, type, contenttype);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 获用户某个时间段的时间线消息
     *
     * @param paramBundle
     * @return 用户某个时间段的时间线消息
     * @throws AdapterException
     */
    public static String fetchTimelineRange(Bundle paramBundle) throws AdapterException {
        com.tencent.weibo.a.c api = new com.tencent.weibo.a.c("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String reqNum = paramBundle.getString("reqnum");
        // The "startindex" key is read into startTime and passed as the fourth argument of c.d,
        // followed by a fixed "0".
        String startTime = paramBundle.getString("startindex");
        String result = null;
        if (qWeiboInfo == null) {
            throw new AdapterException();
        }

        try {
            result = api.d(qWeiboInfo, format, reqNum, startTime, "0");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 获取@消息
     *
     * @return 返回@消息的JSON字符串
     * @throws AdapterException
     */
    public static String fetchMentions() throws AdapterException {
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        d api = new d("2.a");
        String result = null;
        try {
            // fetchMentions and clearUnreadCount make the same d.a call and differ only in the
            // third argument: "0" here and "1" there. The fourth argument, "6", is the same in
            // both.
            result = api.a(qWeiboInfo, format, "0", "6");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 清零未读数
     *
     * @return 返回未读数的JSON字符串
     * @throws AdapterException
     */
    public static String clearUnreadCount() throws AdapterException {
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        d api = new d("2.a");
        String result = null;
        try {
            // Identical to the call in fetchMentions except for the third argument, "1".
            result = api.a(qWeiboInfo, format, "1", "6");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();

        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    public static String fetchGroupTimeline(Bundle paramBundle) throws AdapterException {
        e api = new e("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String pageFlag = paramBundle.getString("pageflag");
        String groupId = paramBundle.getString("group_id");
        String result = null;
        if (qWeiboInfo == null) {
            throw new AdapterException();
        }
        try {
            // The values are read as page flag and then group id, but they are passed in the
            // reverse order: group id first, then page flag.
            result = api.a(qWeiboInfo, format, groupId, pageFlag);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 发表微博，有图片时带图发表
     *
     * @param paramBundle
     * @return 发表微博返回的JSON字符串
     * @throws AdapterException
     */
    public static String postStatus(Bundle paramBundle) throws AdapterException {
        i api = new i("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String status = paramBundle.getString("status");
        String ip = paramBundle.getString("clientIp");
        String picUrl = paramBundle.getString("pic");

        String result = null;
        try {
            // With no "pic" value, whether null or empty, the four-argument a call sends only
            // status and ip. Otherwise c also receives picUrl.
            if (TextUtils.isEmpty(picUrl)) {
                result = api.a(qWeiboInfo, format, status, ip);
            } else {
                // When a picture is present but status is empty, the text of R.string.share_pic
                // from the application's resources takes its place. In the no-picture branch an
                // empty status is passed unchanged.
                if (TextUtils.isEmpty(status)) {
                    status = ZteApp.getInstance().getResources().getString(R.string.share_pic);
                }

                result = api.c(qWeiboInfo, format, status, ip, picUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        return result;
    }

    /**
     * Six Bundle strings go to i.a in the order flag, rootid, pageflag, pagetime, reqnum,
     * twitterid, which differs from the order in which they are read.
     */
    public static String fetchTweetThread(Bundle paramBundle) throws AdapterException {
        i api = new i("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String pageFlag = paramBundle.getString("pageflag");
        String pagetime = paramBundle.getString("pagetime");
        String reqnum = paramBundle.getString("reqnum");
        String flag = paramBundle.getString("flag");
        String rootid = paramBundle.getString("rootid");
        String twitterid = paramBundle.getString("twitterid");

        String result = null;
        try {
            result = api.a(qWeiboInfo, format, flag, rootid, pageFlag, pagetime, reqnum, twitterid);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 点评和转发
     *
     * @param paramBundle
     * @return 点评和转发返回的JSON字符串
     * @throws AdapterException
     */
    public static String postCommentOrRepost(Bundle paramBundle) throws AdapterException {
        i api = new i("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String status = paramBundle.getString("status");
        String ip = paramBundle.getString("clientIp");
        String id = paramBundle.getString("id");
        String result = null;
        // getInt returns 0 when "title_id" is absent. The value is compared with string resource
        // ids, so it must be R.string.weibo_comment, weibo_reply_comment or weibo_repost. Any
        // other value runs neither branch and ends in AdapterException through the null test.
        int title_id = paramBundle.getInt("title_id");
        try {
            // Both comment ids use i.b, while the repost id uses i.a with the same status, ip and
            // id arguments.
            if (title_id == R.string.weibo_comment || title_id == R.string.weibo_reply_comment) {
                result = api.b(qWeiboInfo, format, status, ip, id);
            } else if (title_id == R.string.weibo_repost) {
                result = api.a(qWeiboInfo, format, status, ip, id);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 收藏和取消收藏
     *
     * @param paramBundle
     * @return 收藏和取消收藏返回的JSON字符串
     * @throws AdapterException
     */
    public static String toggleFavorite(Bundle paramBundle) throws AdapterException {
        b api = new b("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        // getBoolean yields false when "favorited" is absent, so a missing flag takes the b
        // branch.
        boolean favorited = paramBundle.getBoolean("favorited");
        String id = paramBundle.getString("id");

        String result = null;
        try {
            if (favorited) {
                result = api.a(qWeiboInfo, format, id);
            } else {
                result = api.b(qWeiboInfo, format, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * @param paramBundle
     * @return 返回JSON字符串
     * @throws AdapterException
     */
    public static String fetchFriendInfo(Bundle paramBundle) throws AdapterException {
        com.tencent.weibo.a.c api = new com.tencent.weibo.a.c("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        // The value under "name" is held in fopenid and passed unchanged. fetchFanInfo reads the
        // same key and differs only by calling c.b instead of c.a.
        String fopenid = paramBundle.getString("name");
        String result = null;
        if (qWeiboInfo == null) {
            throw new AdapterException();
        }
        try {
            result = api.a(qWeiboInfo, format, fopenid);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * @param paramBundle
     * @return 返回JSON字符串
     * @throws AdapterException
     */
    public static String fetchFanInfo(Bundle paramBundle) throws AdapterException {
        com.tencent.weibo.a.c api = new com.tencent.weibo.a.c("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String fopenid = paramBundle.getString("name");
        String result = null;
        if (qWeiboInfo == null) {
            throw new AdapterException();
        }
        try {
            result = api.b(qWeiboInfo, format, fopenid);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    public static String publishTweet(Bundle paramBundle) throws AdapterException {
        SyncPostApi api = new SyncPostApi("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String text = paramBundle.getString("text");
        String uid = paramBundle.getString("uid");
        String picURL = paramBundle.getString("pic");
        // Only null is tested, so any "pic" value, even an empty string, makes syncflag "2";
        // without one it is "1".
        String syncflag = picURL != null ? "2" : "1";

        String result = null;
        try {
            // postWithSync receives empty strings in the two positions after text, then uid,
            // syncflag and the picture value, which may be null.
            result = api.postWithSync(qWeiboInfo, format, text, "", "", uid, syncflag, picURL);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 获取私信收件箱或发件箱
     *
     * @param paramBundle
     * @param outbox      true 发件箱，false 收件箱
     * @return 返回JSON字符串
     * @throws AdapterException
     */
    public static String fetchPrivateMessages(Bundle paramBundle, boolean outbox) throws AdapterException {
        SyncPostApi api = new SyncPostApi("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String pageFlag = paramBundle.getString("pageflag");
        String pageTime = paramBundle.getString("pagetime");
        String reqNum = paramBundle.getString("reqnum");
        String lastID = paramBundle.getString("lastid");
        String contenttype = paramBundle.getString("contenttype");

        String result = null;
        try {
            // The outbox flag alone chooses between send and recv; both receive the same five
            // Bundle values in the same order.
            if (outbox) {
                result = api.send(qWeiboInfo, format, pageFlag, pageTime, reqNum, lastID, contenttype);
            } else {
                result = api.recv(qWeiboInfo, format, pageFlag, pageTime, reqNum, lastID, contenttype);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    public static String searchUsers(Bundle paramBundle) throws AdapterException {
        g api = new g("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String keyword = paramBundle.getString("q");
        // getInt returns 0 for a missing "page". The number is turned into text by concatenation,
        // so page 2 is sent as "2", next to a fixed "15".
        int page = paramBundle.getInt("page");
        String result = null;
        try {
            result = api.a(qWeiboInfo, format, keyword, "15", page + "");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * The only argument that sets this call apart from fetchTweetsByType is lastID, passed between
     * reqNum and type.
     */
    public static String fetchTimelineByType(Bundle paramBundle) throws AdapterException {
        h api = new h("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String pageFlag = paramBundle.getString("pageflag");
        String pageTime = paramBundle.getString("pagetime");
        String reqNum = paramBundle.getString("reqnum");
        String lastID = paramBundle.getString("lastid");
        String type = paramBundle.getString("type");
        String contenttype = paramBundle.getString("contenttype");

        String result = null;
        try {
            result = api.a(qWeiboInfo, format, pageFlag, pageTime, reqNum, lastID, type, contenttype);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 删除微博消息
     *
     * @param paramBundle
     * @return 删除之后返回的JSON字符串
     * @throws AdapterException
     */
    public static String deleteTweet(Bundle paramBundle) throws AdapterException {
        i api = new i("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String id = paramBundle.getString("id");
        String result = null;
        try {
            // This three-argument i.b takes only the id, unlike the five-argument i.b used for
            // comments in postCommentOrRepost.
            result = api.b(qWeiboInfo, format, id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 更新个人资料
     *
     * @param paramBundle
     * @return 更新资料
     * @throws AdapterException
     */
    public static String updateProfile(Bundle paramBundle) throws AdapterException {
        j api = new j("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String nick = paramBundle.getString("nick");
        String introduction = paramBundle.getString("introduction");
        String result = null;
        if (qWeiboInfo == null) {
            throw new AdapterException();
        }
        try {
            // nick and introduction are passed even when null or empty; no default is filled in
            // here.
            result = api.a(qWeiboInfo, format, nick, introduction);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 搜索微博
     *
     * @param paramBundle
     * @return 返回JSON字符串
     * @throws AdapterException
     */
    public static String searchTweets(Bundle paramBundle) throws AdapterException {
        String keyword = paramBundle.getString("keyword");
        String page = paramBundle.getString("page");
        // rpp is fixed at "20" instead of being read from the Bundle, while page is passed as
        // read, possibly null.
        String rpp = String.valueOf(20);
        String lasttime = paramBundle.getString("last_time");
        // A missing or empty "last_time" becomes "0". Otherwise its last three characters are
        // dropped, so "9876543210123" becomes "9876543210". A value of one or two characters makes
        // substring throw StringIndexOutOfBoundsException, and because this runs before the try,
        // that exception is not converted to AdapterException.
        lasttime = TextUtils.isEmpty(lasttime) ? "0" : lasttime.substring(0, lasttime.length() - 3);

        g api = new g("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String result = null;
        if (qWeiboInfo == null) {
            throw new AdapterException();
        }
        try {
            // Eleven arguments select this g.a overload; searchUsers uses the five-argument one
            // with its fixed "15".
            result = api.a(qWeiboInfo, format, keyword, rpp, page, "0", "0", "1", "1", "0", lasttime);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 根据ID获取单条微博详细内容
     *
     * @param paramBundle
     * @return 返回JSON字符串
     * @throws AdapterException
     */
    public static String fetchTweetById(Bundle paramBundle) throws AdapterException {
        i api = new i("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String result = null;
        try {
            // The "id" value is read inline and passed directly to the three-argument i.a.
            result = api.a(qWeiboInfo, format, paramBundle.getString("id"));
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 获取下行的当前用户和指定用户收听的用户的微博消息。
     *
     * @param paramBundle
     * @return 返回JSON字符串
     * @throws AdapterException
     */
    public static String fetchMultiUserTimeline(Bundle paramBundle) throws AdapterException {

        h api = new h("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String pageFlag = paramBundle.getString("pageflag");
        String pageTime = paramBundle.getString("pagetime");
        String reqNum = paramBundle.getString("reqnum");
        String lastID = paramBundle.getString("lastid");
        String names = paramBundle.getString("names");
        String fopenids = paramBundle.getString("fopenids");
        String type = paramBundle.getString("type");
        String contenttype = paramBundle.getString("contenttype");

        String result = null;
        if (qWeiboInfo == null) {
            throw new AdapterException();
        }
        try {
            // Uses h.b with the "names" and "fopenids" keys in place of fetchTimelinePage's "name"
            // and "fopenid", passing ten arguments in the same order.
            result = api.b(qWeiboInfo, format, pageFlag, pageTime, reqNum, lastID, names, fopenids, type, contenttype);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 获取当前登录用户的账户信息
     *
     * @return 返回JSON字符串
     * @throws AdapterException
     */
    public static String fetchAccountInfo() throws AdapterException {
        e api = new e("2.a");
        a_2 qWeiboInfo = ZteApp.mQweibo.c();
        String result = null;
        if (qWeiboInfo == null) {
            throw new AdapterException();
        }
        try {
            // The two-argument e.a takes only session and format; fetchGroupTimeline uses the
            // four-argument e.a.
            result = api.a(qWeiboInfo, format);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AdapterException();
        }
        api.a();
        if (result == null) {
            throw new AdapterException();
        }
        return result;
    }

    /**
     * 刷新ACCESS TOKEN过程
     *
     * @return 返回JSON字符串
     * @throws AdapterException
     */
    public static String refreshAccessToken() {
        // The outer try catches every Throwable, including the AdapterException thrown inside, and
        // hands it to sneakyThrow. Callers therefore receive the original exception object even
        // though the signature declares none.
        try {
            /*
             * 获取到用户的 access_token 和 refresh_token
             */
            a_2 qWeiboInfo = ZteApp.mQweibo.c();
            com.tencent.weibo.f.c c = new com.tencent.weibo.f.c();
            String result = null;
            // The request parameters are three name-value pairs: client_id, grant_type set to
            // "refresh_token", and refresh_token set to the session's f() value.
            com.tencent.weibo.utils.a_2 m = new com.tencent.weibo.utils.a_2();
            m.a(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
            m.a(new BasicNameValuePair("grant_type", "refresh_token"));
            // If c() returned null, f() throws NullPointerException here, outside the inner try,
            // and it reaches the caller unchanged through the outer catch.
            m.a(new BasicNameValuePair("refresh_token", qWeiboInfo.f()));
            try {
                // "access_token" is appended directly to authUrl() with no separator added, so the
                // resulting address depends on how authUrl() ends.
                result = c.a(com.talletia.hub.adapter.mblog.Qweibo.android.QweiboClient.authUrl() + "access_token", m, qWeiboInfo);
            } catch (Exception e) {
                e.printStackTrace();
                throw new AdapterException();
            }
            // As in the other methods, c.a() runs only when the post returned without throwing.
            c.a();
            if (result == null) {
                throw new AdapterException();
            }
            return result;
        } catch (Throwable thrown) {
            // sneakyThrow never returns. Putting throw before the call tells the compiler that
            // this path ends, so no return statement is needed after it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and erasure makes the cast unchecked
        // at run time, so the throwable is rethrown as is, neither wrapped nor declared.
        throw (T) thrown;
    }

}
