/*
 * Turns Facebook Graph and FQL JSON responses into the app's Microblog, FriendItem and AlbumPhoto
 * objects. Each public entry point parses the raw string, picks out the expected object or array,
 * and hands each element to a private parser. JSONExceptions raised while parsing are rethrown as
 * AdapterException with code -2, except in the paging helpers, which fall back to an empty string.
 * A feed post is built in stages on one Microblog: parsePostFromJson fills the author, text, image
 * and time fields, then applyComments, applyLikes and applyActions attach comments, likers and
 * action names. Posts from a feed list also carry the paging cursor taken from the response's
 * next-page link.
 */
package com.talletia.hub.adapter.facebook.json;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.facebook.core.rest.FacebookUrls;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.application.ZteApp;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * helper class for parsing microblog related JSON .
 * 
 * 
 */
public final class FacebookFeedParser {

    /**
     * 通过json字符串解析 Microblog
     * 
     * @param json json数据
     * @return json解析后的Microblog实例
     * @throws AdapterException 解析异常
     */
    public static Microblog parsePost(final String json) throws AdapterException {
        // The placeholder is replaced by the parsed post. Only a malformed top-level string fails
        // in this method, because parsePostFromJson wraps its own JSON errors.
        Microblog post = new Microblog();
        try {
            JSONObject obj1 = new JSONObject(json);
            post = parsePostFromJson(obj1);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return post;
    }

    /**
     * 通过json解析 Microblog
     * 
     * <p>
     * 解析包括１．发帖人姓名id，２．帖子文字，链接文字，及描述 ３．帖子创建的时间　４．评论信息，５．帖子的图片
     * </p>
     * 
     * @param json 微博帖子 json数据
     * @return json解析后的Microblog实例
     * @throws AdapterException 解析异常
     */
    private static Microblog parsePostFromJson(final JSONObject json) throws AdapterException {
        // At this level id, from.name and from.id are required, and a missing one makes the whole
        // post fail with AdapterException. The other fields are checked with isNull before they
        // are read.
        Microblog post = new Microblog();
        try {
            post.platform = "facebook";
            post.id = json.getString("id");
            // The feed lists key a post by author, as the Sina and Tencent parsers set it.
            post.author = post.id;

            String title = json.getJSONObject("from").getString("name");
            post.title = title;
            // 作者id
            String topic = json.getJSONObject("from").getString("id");
            post.topic = topic;
            if (!json.isNull("picture")) {
                post.imageUrl = json.getString("picture");
                // The larger and thumbnail variants are made by swapping the size suffix, so
                // photo_s.jpg becomes photo_q.jpg and photo_n.jpg. A URL without "s.jpg" is copied
                // unchanged into both fields.
                post.originalUrl = post.imageUrl.replace("s.jpg", "q.jpg");
                post.thumbnailUrl = post.imageUrl.replace("s.jpg", "n.jpg");
            }
            // 文字部分
            if (!json.isNull("type") && json.getString("type").equals("link")
                    && (json.isNull("status_type") || !json.getString("status_type").equals("approved_friend"))) {
                // Link posts that are not friend approvals join message, link name and description
                // with <br>, skipping absent parts. For example, message Hi, name News and no
                // description give "Hi<br>News<br>". If none is present, the text stays empty.
                post.text = "";
                if (!json.isNull("message")) {
                    post.text += json.getString("message") + "<br>";
                }
                if (!json.isNull("name")) {
                    post.text += json.getString("name") + "<br>";
                }
                if (!json.isNull("description")) {
                    post.text += json.getString("description");
                }
            } else {
                // Other posts prefer the generated story. Otherwise the message is prefixed with
                // the author name, as in "<from name>: <message>". If neither exists, text is not
                // assigned here.
                if (!json.isNull("story")) {
                    post.text = json.getString("story");
                } else if (!json.isNull("message")) {
                    post.text = post.title + ": " + json.getString("message");
                }
            }
            // 创建时间
            if (!json.isNull("created_time")) {
                // The Z in the pattern expects a numeric offset such as +0000 after the seconds.
                // createdTime holds epoch milliseconds, while source holds Date.toString() in the
                // default time zone.
                Date time = parseDate(json.getString("created_time"), "yyyy-MM-dd'T'HH:mm:ssZ");
                post.createdTime = time.getTime();
                post.source = time.toString();
            }
            // 评论
            applyComments(json, post);
            // LIKE
            applyLikes(json, post);

            // actions
            applyActions(json, post);
        } catch (JSONException e) {
            // The apply* helpers also throw JSONException, so a malformed comment, like or action
            // entry lands here too and fails the whole post.
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return post;
    }

    /**
     * parseFqlComment
     * 
     * @param result result
     * @param nameMap nameMap
     * @return post
     * @throws AdapterException adapter exception
     */
    private static Microblog parseFqlComment(final JSONObject result, final HashMap<String, String> nameMap)
            throws AdapterException {
        Microblog post = new Microblog();

        try {
            post.id = result.getString("id");

            String topic = result.getString("fromid");
            post.topic = topic;

            // The comment row carries only the author's uid, so the name is looked up in nameMap.
            // It is null when that uid is not among the user rows.
            String title = nameMap.get(topic);
            post.title = title;

            String content = result.getString("text");
            post.text = content;

            boolean verified = result.getBoolean("user_likes");
            // verified carries the viewer's like flag for this comment, as it does in parseComment
            // and applyLikes.
            post.verified = verified;
            // 创建时间
            Long time = result.getLong("time") * 1000L;
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            post.createdTime = time;
            post.source = format.format(date);

            FriendItem latestComment = new FriendItem();
            latestComment.id = topic;
            latestComment.name = title;
            // latestComment repeats the commenter's id and name as a FriendItem.
            post.latestComment = latestComment;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return post;
    }

    /**
     * Returns null when dateStr is null or cannot be parsed, because the ParseException is
     * swallowed. A new SimpleDateFormat is created on each call, so no instance is shared between
     * calls.
     */
    private static Date parseDate(String dateStr, String format) {
        Date date = null;
        if (dateStr != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                date = sdf.parse(dateStr);
            } catch (ParseException pe) {
            }
        }
        return date;
    }

    /**
     * applyFqlComments
     * 
     * @param results results
     * @param users users
     * @param post post
     * @throws AdapterException adapter exception
     * @throws JSONException json exception
     */
    private static void applyFqlComments(final JSONArray results, final JSONArray users, Microblog post)
            throws AdapterException, JSONException {
        List<Microblog> comments = new ArrayList<Microblog>();
        // retweets holds the comments.
        post.commentCount = String.valueOf(results.length());
        // Maps uid to name so each comment can find its author's name. A repeated uid keeps the
        // last name seen.
        HashMap<String, String> nameMap = new HashMap<String, String>();

        for (int i = 0; i < users.length(); i++) {

            JSONObject user = users.getJSONObject(i);
            try {
                String key = user.getString("uid");
                String value = user.getString("name");
                nameMap.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new AdapterException(e, -2);
            }
        }

        // Comments keep the order of the result rows and are stored in retweets, replacing any
        // earlier list.
        for (int k = 0; k < results.length(); k++) {
            JSONObject result = results.getJSONObject(k);
            Microblog Comment = parseFqlComment(result, nameMap);
            comments.add(Comment);
        }
        post.retweets = comments;
    }

    /**
     * applyComments
     * 
     * @param json json
     * @param post post
     * @throws AdapterException adapter exception
     * @throws JSONException json exception
     */
    private static void applyComments(final JSONObject json, Microblog post) throws AdapterException, JSONException {
        int i;
        // retweets is always replaced, and it is empty when the post has no comments block or no
        // data array. commentCount is set only when data is present and counts the entries
        // delivered with this post.
        ArrayList<Microblog> comments = new ArrayList<Microblog>();
        if (!json.isNull("comments")) {
            if (!json.getJSONObject("comments").isNull("data")) {
                JSONArray commentJson = json.getJSONObject("comments").getJSONArray("data");
                post.commentCount = String.valueOf(commentJson.length());
                for (i = 0; i < commentJson.length(); i++) {
                    JSONObject jobject = commentJson.getJSONObject(i);
                    Microblog Comment = parseComment(jobject);
                    comments.add(Comment);
                }
            }
        }
        post.retweets = comments;
    }

    /**
     * parseComment
     * 
     * @param json json
     * @return post
     * @throws AdapterException adapter exception
     */
    private static Microblog parseComment(final JSONObject json) throws AdapterException {
        // Unlike the FQL variant, the name comes from the nested from object. user_likes is
        // optional and read as a string, so only "true" in any letter case yields true.
        // created_time is required, so a comment without it fails the whole post.
        Microblog post = new Microblog();

        try {
            post.id = json.getString("id");
            String title = json.getJSONObject("from").getString("name");
            post.title = title;
            if (!json.isNull("message")) {
                post.text = json.getString("message");
            }
            if (!json.isNull("user_likes")) {
                post.verified = Boolean.valueOf(json.getString("user_likes"));
            }
            // 作者
            String topic = json.getJSONObject("from").getString("id");
            post.topic = topic;

            Date time = parseDate(json.getString("created_time"), "yyyy-MM-dd'T'HH:mm:ssZ");
            post.createdTime = time.getTime();
            post.source = time.toString();

            FriendItem latestComment = new FriendItem();
            latestComment.id = topic;
            latestComment.name = title;
            post.latestComment = latestComment;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return post;
    }

    /**
     * Parse Facebook feed from GraphAPI.
     * 
     * @param json json string
     * @return instance of Facebook Feed
     * @throws AdapterException adapter exception
     */
    public static List<Microblog> parsePostList(final String json) throws AdapterException {
        List<Microblog> posts = new ArrayList<Microblog>();
        try {
            // The paging cursor comes from a separate parse of the same string and is copied into
            // pictureUrl of every post on this page. An empty cursor means no usable next link was
            // found.
            String pictureUrl = getNextPageCursor(json);
            JSONObject r = new JSONObject(json);
            JSONArray feed = r.getJSONArray("data");
            for (int i = 0; i < feed.length(); i++) {
                // Each entry goes through parsePostFromJson, and one bad entry fails the whole
                // list.
                Microblog post = parsePostFromJson(feed.getJSONObject(i));
                post.pictureUrl = pictureUrl;
                posts.add(post);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }

        return posts;
    }

    /**
     * applyLikes
     * 
     * @param json json
     * @param post post
     * @throws AdapterException adapter exception
     * @throws JSONException json exception
     */
    private static void applyLikes(final JSONObject json, Microblog post) throws AdapterException, JSONException {
        int i;
        // comments is always replaced, and it stays empty when there are no likes.
        ArrayList<FriendItem> likes = new ArrayList<FriendItem>();
        if (!json.isNull("likes")) {
            if (!json.getJSONObject("likes").isNull("data")) {
                JSONArray likesJson = json.getJSONObject("likes").getJSONArray("data");
                // Likes take the place of reposts: the like count is stored in repostCount and
                // likers in comments.
                post.repostCount = String.valueOf(likesJson.length());

                for (i = 0; i < likesJson.length(); i++) {
                    JSONObject jobject = likesJson.getJSONObject(i);
                    FriendItem like = parseLiker(jobject);
                    String likerId = like.id;
                    ZteApp.getInstance();
                    // verified becomes true when a liker matches the user id held by
                    // ZteApp.facebookSyncParamsManager. It is never set back to false here.
                    if (likerId.equals(ZteApp.facebookSyncParamsManager.getUserId())) {
                        post.verified = true;
                    }
                    likes.add(like);
                }
            }
        }
        post.comments = likes;
    }

    /**
     * parseLiker
     * 
     * @param json 点赞信息
     * @return like点赞信息
     * @throws AdapterException adapter exception
     */
    private static FriendItem parseLiker(final JSONObject json) throws AdapterException {
        FriendItem like = new FriendItem();
        try {
            like.id = json.getString("id");
            like.name = json.getString("name");
            like.source = "facebook";
            // Both avatar URLs are the same Graph picture endpoint built from the liker id, such
            // as baseUrl + 42 + /picture. id and name are required.
            like.pictureUrl = FacebookUrls.baseUrl + like.id + "/picture";
            like.largePictureUrl = FacebookUrls.baseUrl + like.id + "/picture";
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }

        return like;
    }

    /**
     * parseCommentsInfo
     * 
     * @param json 返回结果
     * @return post holding the parsed comments
     * @throws AdapterException adapter exception
     */
    public static Microblog parseCommentsInfo(final String json) throws AdapterException {
        // Expects an FQL multi-query reply whose data array holds the comment rows at index 0 and
        // the user rows at index 1, each under fql_result_set, so the order matters. Only
        // commentCount and retweets are filled on the returned post.
        Microblog post = new Microblog();

        try {

            JSONObject obj = new JSONObject(json);

            JSONArray data = obj.getJSONArray("data");

            JSONObject comments = data.getJSONObject(0);
            JSONArray commentjsonArray = comments.getJSONArray("fql_result_set");

            JSONObject users = data.getJSONObject(1);
            JSONArray userjsonArray = users.getJSONArray("fql_result_set");
            applyFqlComments(commentjsonArray, userjsonArray, post);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return post;
    }

    /**
     * applyActions
     * 
     * @param json json
     * @param post post
     * @throws JSONException json exception
     */
    private static void applyActions(final JSONObject json, Microblog post) throws JSONException {
        // Action names go into imageUrls. When actions is absent the field is left untouched, and
        // an entry without a name throws.
        if (!json.isNull("actions")) {
            List<String> actions = new ArrayList<String>();
            JSONArray actionJson = json.getJSONArray("actions");

            for (int i = 0; i < actionJson.length(); i++) {

                actions.add(actionJson.getJSONObject(i).getString("name"));
            }

            post.imageUrls = actions;
        }
    }

    /**
     * 解析相册中的图片
     * 
     * @param json json
     * @throws AdapterException adapter exception
     * @return Photos
     */
    public static List<AlbumPhoto> parsePhotos(final String json) throws AdapterException {
        List<AlbumPhoto> photos = new ArrayList<AlbumPhoto>();
        try {
            JSONObject r = new JSONObject(json);
            // A missing data key throws and becomes AdapterException, while an explicit JSON null
            // gives an empty list. Each photo needs object_id, src_big, src_small and
            // like_info.user_likes, and one incomplete entry fails the whole list.
            if (r.get("data") != JSONObject.NULL) {
                JSONArray jarray = r.getJSONArray("data");
                for (int i = 0; i < jarray.length(); i++) {
                    AlbumPhoto photo = new AlbumPhoto();
                    JSONObject obj = jarray.getJSONObject(i);
                    // 相册中图片的ID
                    photo.id = obj.getString("object_id");
                    // 相册中图片的大图地址
                    photo.pictureUrl = obj.getString("src_big");
                    // 相册中图片的小图地址
                    photo.smallUrl = obj.getString("src_small");
                    boolean isLike = obj.getJSONObject("like_info").getBoolean("user_likes");
                    photo.liked = isLike;
                    photos.add(photo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return photos;
    }

    /**
     * Returns "" when there is no paging object, no next link, or no until parameter in that link.
     * JSON errors are only printed, not rethrown, so a feed without paging still parses.
     */
    private static String getNextPageCursor(final String json) {
        String result = "";
        try {
            JSONObject r = new JSONObject(json);
            JSONObject jobject = r.getJSONObject("paging");
            if (!jobject.isNull("next")) {
                result = jobject.getString("next");
                result = extractUntilParam(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes the first query parameter that contains "until" and drops its first six characters,
     * the length of "until=". For example, limit=25&until=12345 gives 12345. Returns "" for a
     * malformed URL or one without a query.
     */
    private static String extractUntilParam(final String nextPageUrl) {
        String result = "";
        try {
            URL url = new URL(nextPageUrl);
            String params = url.getQuery();
            if (params != null) {
                String[] paramarray = params.split("&");
                for (int i = 0; i < paramarray.length; i++) {
                    if (paramarray[i].contains("until")) {
                        result = paramarray[i].substring(6);
                        break;
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

}
