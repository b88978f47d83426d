/*
 * Part of the local stand-in for the servers the app talks to: each network's status in its own
 * JSON (used by the other endpoint files too), and the timelines, mentions, comments to me,
 * Facebook notifications and unread counts, answered from the Model's users and statuses.
 */
package com.talletia.stubs.server;

import static com.talletia.stubs.server.Handlers.obj;

import com.talletia.stubs.server.StandInServer.Call;
import com.talletia.stubs.server.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Answers the timeline, mention, comments-to-me, Graph feed and FQL notification requests of five
 * networks from the Model's statuses, and builds each network's status JSON for the other endpoint
 * files. Reposts, comments and likes are recomputed from the statuses on every call, and
 * Facebook's paging goes by status ids, where the real Graph API uses times.
 */
final class TimelineEndpoints implements StandInServer.Endpoints {

    /** The statuses that comment on the status, oldest first. */
    static List<Model.Status> comments(Model model, Model.Status status) {
        List<Model.Status> list = new ArrayList<Model.Status>();
        for (Model.Status other : model.statuses) {
            if (other.commentOn == status) {
                list.add(other);
            }
        }
        return list;
    }

    /** How many statuses repost the status. */
    static int reposts(Model model, Model.Status status) {
        int n = 0;
        for (Model.Status other : model.statuses) {
            n += other.reposted == status ? 1 : 0;
        }
        return n;
    }

    static String time(Model.Status status, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(status.createdAt));
    }

    /**
     * A Sina API v2 status (a comment carries the status it is on under "status", a repost the
     * reposted one under "retweeted_status"), seen by me.
     */
    static Map<String, Object> sinaStatus(Model model, Model.User me, Model.Status status) {
        Map<String, Object> json = obj("id", Long.valueOf(status.id), "idstr", status.id, "mid", status.id,
                "created_at", time(status, "EEE MMM dd HH:mm:ss Z yyyy"), "text", status.text,
                "source", "<a href=\"http://app.example/\">Talletia</a>",
                "favorited", status.favouritedBy.contains(me.id),
                "reposts_count", reposts(model, status), "comments_count", comments(model, status).size(),
                "user", Handlers.Sina.user(model, me, status.author));
        if (status.picture != null) {
            json.put("thumbnail_pic", status.picture);
            json.put("bmiddle_pic", status.picture);
            json.put("original_pic", status.picture);
        }
        if (status.reposted != null) {
            json.put("retweeted_status", sinaStatus(model, me, status.reposted));
        }
        if (status.commentOn != null) {
            json.put("status", sinaStatus(model, me, status.commentOn));
        }
        return json;
    }

    /**
     * A Tencent Weibo v2 tweet: the poster's name, nick and head with it, timestamp in seconds,
     * the picture's base URL (the app adds the size), the forwarded or commented tweet as "source".
     */
    static Map<String, Object> qweiboTweet(Model model, Model.User me, Model.Status status) {
        Model.User author = status.author;
        Map<String, Object> json = obj("id", status.id, "text", status.text, "origtext", status.text,
                "timestamp", status.createdAt / 1000, "from", "Talletia",
                "type", status.commentOn != null ? 7 : status.reposted != null ? 2 : 1,
                "count", reposts(model, status), "mcount", comments(model, status).size(),
                "name", author.name, "nick", author.nick, "openid", author.openId(),
                "head", StandInServer.start().url() + "qweibo/head/" + author.id,
                "isvip", 0, "self", author == me ? 1 : 0,
                "image", status.picture != null ? Arrays.asList(status.picture) : null);
        Model.Status source = status.commentOn != null ? status.commentOn : status.reposted;
        if (source != null) {
            json.put("source", qweiboTweet(model, me, source));
        }
        return json;
    }

    /** A Twitter 1.1 tweet as twitter4j reads it; a reply is in reply to the tweet it comments. */
    static Map<String, Object> tweet(Model model, Model.User me, Model.Status status) {
        List<Object> media = new ArrayList<Object>();
        if (status.picture != null) {
            String page = StandInServer.start().url() + "twitter/" + status.author.name + "/status/" + status.id
                    + "/photo/1";
            // Every photo size here is a fixed 600 by 400 fit, and the indices are 0,0 whatever
            // the text. Twitter instead gives each size's real dimensions and the position of the
            // media URL in the text.
            Map<String, Object> size = obj("w", 600, "h", 400, "resize", "fit");
            media.add(obj("id", Long.valueOf(status.id), "id_str", status.id, "indices", Arrays.asList(0, 0),
                    "media_url", status.picture, "media_url_https", status.picture, "url", page,
                    "display_url", page, "expanded_url", page, "type", "photo",
                    "sizes", obj("thumb", size, "small", size, "medium", size, "large", size)));
        }
        // Twitter fills entities from the text and sets retweeted when the authenticating user has
        // retweeted the tweet. This stub always sends empty hashtag, URL and mention lists and
        // retweeted false, even when current_user_retweet is set below.
        Map<String, Object> json = obj("id", Long.valueOf(status.id), "id_str", status.id,
                "created_at", time(status, "EEE MMM dd HH:mm:ss Z yyyy"), "text", status.text,
                "source", "<a href=\"http://app.example/\">Talletia</a>", "truncated", false,
                "favorited", status.favouritedBy.contains(me.id), "retweeted", false,
                "retweet_count", reposts(model, status), "user", Handlers.Twitter.user(model, me, status.author),
                "entities", obj("hashtags", new ArrayList<Object>(), "urls", new ArrayList<Object>(),
                        "user_mentions", new ArrayList<Object>(), "media", media));
        if (status.commentOn != null) {
            json.put("in_reply_to_status_id", Long.valueOf(status.commentOn.id));
            json.put("in_reply_to_user_id", Long.valueOf(status.commentOn.author.id));
            json.put("in_reply_to_screen_name", status.commentOn.author.name);
        }
        if (status.reposted != null) {
            json.put("retweeted_status", tweet(model, me, status.reposted));
        }
        for (Model.Status other : model.statuses) {
            if (other.reposted == status && other.author == me) {
                json.put("current_user_retweet", obj("id", Long.valueOf(other.id), "id_str", other.id));
            }
        }
        return json;
    }

    /** A Facebook Graph feed entry with its comments and likes. */
    static Map<String, Object> facebookPost(Model model, Model.Status status) {
        List<Object> comments = new ArrayList<Object>();
        for (Model.Status comment : comments(model, status)) {
            // Here user_likes is always false, whereas the Graph API says whether the viewer likes
            // the comment.
            comments.add(obj("id", comment.id, "from", obj("id", comment.author.id, "name", comment.author.nick),
                    "message", comment.text, "created_time", time(comment, "yyyy-MM-dd'T'HH:mm:ssZ"),
                    "user_likes", false));
        }
        List<Object> likes = new ArrayList<Object>();
        for (String id : status.likedBy) {
            Model.User liker = model.find("facebook", id);
            likes.add(obj("id", id, "name", liker != null ? liker.nick : id));
        }
        String link = StandInServer.start().url() + "facebook/" + status.id;
        Map<String, Object> json = obj("id", status.id,
                "from", obj("id", status.author.id, "name", status.author.nick),
                "message", status.text, "type", status.picture != null ? "photo" : "status",
                "created_time", time(status, "yyyy-MM-dd'T'HH:mm:ssZ"),
                "comments", obj("data", comments, "count", comments.size()),
                "likes", obj("data", likes, "count", likes.size()),
                "actions", Arrays.asList(obj("name", "Comment", "link", link), obj("name", "Like", "link", link)));
        if (status.picture != null) {
            json.put("picture", status.picture);
        }
        return json;
    }

    /**
     * A Netease status: flag NORMAL, RETWEET (with the root status's text) or REPLY (with the
     * commented status's text).
     */
    static Map<String, Object> neteaseStatus(Model model, Model.Status status) {
        Map<String, Object> json = obj("id", status.id, "text", status.text,
                "flag", status.reposted != null ? "RETWEET" : status.commentOn != null ? "REPLY" : "NORMAL",
                "created_at", time(status, "EEE MMM dd HH:mm:ss Z yyyy"),
                "user", Handlers.Netease.user(model, status.author));
        if (status.reposted != null) {
            Model.Status root = status.reposted;
            while (root.reposted != null) {
                root = root.reposted;
            }
            json.put("root_in_reply_to_status_text", root.text);
        }
        if (status.commentOn != null) {
            json.put("in_reply_to_status_text", status.commentOn.text);
        }
        return json;
    }

    @Override
    public Reply serve(Model model, Call call) {
        switch (call.network) {
        case "sina":
            return sina(model, model.valid(call.get("access_token")).user, call);
        case "qweibo":
            return qweibo(model, model.valid(call.get("access_token")).user, call);
        case "twitter":
            String header = call.authorization;
            int at = header.indexOf("oauth_token=\"");
            return twitter(model, model.valid(header.substring(at + 13, header.indexOf('"', at + 13))).user, call);
        case "facebook":
            return facebook(model, model.valid(call.get("access_token")).user, call);
        case "netease":
            return netease(model, call);
        default:
            return null;
        }
    }

    /** Statuses of the network, newest first: the posts (not comments) of the users, by id. */
    private static List<Model.Status> posts(Model model, String network, List<String> authors) {
        List<Model.Status> list = new ArrayList<Model.Status>();
        for (int i = model.statuses.size() - 1; i >= 0; i--) {
            Model.Status status = model.statuses.get(i);
            if (status.network.equals(network) && status.commentOn == null && authors.contains(status.author.id)) {
                list.add(status);
            }
        }
        return list;
    }

    /** The user and those the user follows. */
    private static List<String> home(Model.User user) {
        List<String> ids = new ArrayList<String>(user.following);
        ids.add(user.id);
        return ids;
    }

    /** Statuses of the network by others that mention @name, newest first. */
    private static List<Model.Status> mentions(Model model, Model.User user) {
        List<Model.Status> list = new ArrayList<Model.Status>();
        for (int i = model.statuses.size() - 1; i >= 0; i--) {
            Model.Status status = model.statuses.get(i);
            if (status.network.equals(user.network) && status.author != user
                    && status.text.contains("@" + user.name)) {
                list.add(status);
            }
        }
        return list;
    }

    /**
     * The page of a newest-first list: ids at most max_id (Sina's max_id is inclusive) and above
     * since_id, count of them from page.
     */
    private static List<Model.Status> page(List<Model.Status> all, Call call, int defaultCount) {
        long maxId = number(call.get("max_id"), Long.MAX_VALUE);
        long sinceId = number(call.get("since_id"), 0);
        int count = (int) number(call.get("count"), defaultCount);
        int skip = ((int) number(call.get("page"), 1) - 1) * count;
        List<Model.Status> page = new ArrayList<Model.Status>();
        for (Model.Status status : all) {
            long id = Long.parseLong(status.id);
            if (id <= maxId && id > sinceId && skip-- <= 0 && page.size() < count) {
                page.add(status);
            }
        }
        return page;
    }

    private static long number(String value, long otherwise) {
        return value == null || value.isEmpty() || value.equals("0") && otherwise != 0 ? otherwise
                : Long.parseLong(value);
    }

    private static Reply sina(Model model, Model.User me, Call call) {
        List<Model.Status> all;
        switch (call.path) {
        case "2/statuses/home_timeline.json":
            all = posts(model, "sina", home(me));
            break;
        case "2/statuses/mentions.json":
            all = mentions(model, me);
            break;
        case "2/statuses/timeline_batch.json":
            all = posts(model, "sina", Arrays.asList(String.valueOf(call.get("uids")).split(",")));
            break;
        case "2/comments/timeline.json":
            all = new ArrayList<Model.Status>();
            for (int i = model.statuses.size() - 1; i >= 0; i--) {
                Model.Status status = model.statuses.get(i);
                if (status.network.equals("sina") && status.commentOn != null
                        && (status.author == me || status.commentOn.author == me)) {
                    all.add(status);
                }
            }
            break;
        default:
            return null;
        }
        List<Object> list = new ArrayList<Object>();
        for (Model.Status status : page(all, call, 20)) {
            list.add(sinaStatus(model, me, status));
        }
        return Reply.json(200, obj(call.path.startsWith("2/comments") ? "comments" : "statuses", list,
                "total_number", all.size(), "previous_cursor", 0, "next_cursor", 0));
    }

    /**
     * Tencent's timelines: user_timeline is the named user's own broadcasts, home_timeline mine and
     * those of the users I follow; type filters by kind (bits 1 original, 2 repost, 0x40 comment; 0
     * all); pageflag 1 goes on after the tweet lastid, or pagetime. An empty page has a null data.
     */
    private static Reply qweibo(Model model, Model.User me, Call call) {
        List<Model.Status> all;
        switch (call.path) {
        case "api/statuses/user_timeline":
            if ("4".equals(call.get("contenttype"))) {
                // the photo timeline, which AlbumEndpoints answers
                return null;
            }
            Model.User owner = model.find("qweibo", call.get("name") != null ? call.get("name") : call.get("fopenid"));
            all = posts(model, "qweibo", owner != null ? Arrays.asList(owner.id) : new ArrayList<String>());
            break;
        case "api/statuses/home_timeline":
            all = posts(model, "qweibo", home(me));
            break;
        case "api/statuses/mentions_timeline":
            // Tencent's mentions take in the comments on my tweets, which type 0x40 picks out.
            all = mentions(model, me);
            for (Model.Status status : model.statuses) {
                if (status.commentOn != null && status.commentOn.author == me && status.author != me
                        && !all.contains(status)) {
                    all.add(status);
                }
            }
            all.sort(Comparator.comparingInt(model.statuses::indexOf).reversed());
            break;
        case "api/statuses/users_timeline":
            List<String> ids = new ArrayList<String>();
            for (String name : String.valueOf(call.get("names")).split(",")) {
                Model.User user = model.find("qweibo", name);
                if (user != null) {
                    ids.add(user.id);
                }
            }
            all = posts(model, "qweibo", ids);
            break;
        default:
            return null;
        }
        int type = call.get("type") == null ? 0 : Integer.decode(call.get("type"));
        all.removeIf(status -> type != 0
                && (type & (status.commentOn != null ? 0x40 : status.reposted != null ? 2 : 1)) == 0);
        int from = 0;
        if ("1".equals(call.get("pageflag"))) {
            Model.Status last = model.status("qweibo", call.get("lastid"));
            from = all.indexOf(last) + 1;
            // without a lastid (home_timeline takes none) the page goes on after pagetime
            while (last == null && from < all.size()
                    && all.get(from).createdAt / 1000 >= number(call.get("pagetime"), 0)) {
                from++;
            }
        }
        int count = (int) number(call.get("reqnum"), 20);
        List<Object> info = new ArrayList<Object>();
        for (int i = from; i < all.size() && info.size() < count; i++) {
            info.add(qweiboTweet(model, me, all.get(i)));
        }
        return Handlers.Qweibo.reply(0, 0, "ok", info.isEmpty() ? null : obj("info", info,
                "hasnext", from + count < all.size() ? 0 : 1, "timestamp", System.currentTimeMillis() / 1000,
                "totalnum", all.size()));
    }

    private static Reply twitter(Model model, Model.User me, Call call) {
        List<Model.Status> all = new ArrayList<Model.Status>();
        switch (call.path) {
        case "1.1/statuses/home_timeline.json":
            all = posts(model, "twitter", home(me));
            break;
        case "1.1/statuses/mentions_timeline.json":
            all = mentions(model, me);
            break;
        case "1.1/statuses/user_timeline.json":
            Model.User user = model.find("twitter", call.get("user_id") != null ? call.get("user_id")
                    : call.get("screen_name"));
            if (user == null) {
                return Reply.json(404, obj("errors", Arrays.asList(obj("message", "User not found.", "code", 50))));
            }
            all = posts(model, "twitter", Arrays.asList(user.id));
            break;
        case "1.1/statuses/retweets_of_me.json":
            for (Model.Status status : posts(model, "twitter", Arrays.asList(me.id))) {
                if (reposts(model, status) > 0) {
                    all.add(status);
                }
            }
            break;
        default:
            return null;
        }
        // Twitter's max_id is inclusive too; twitter4j sends page and count.
        List<Object> list = new ArrayList<Object>();
        for (Model.Status status : page(all, call, 20)) {
            list.add(tweet(model, me, status));
        }
        return Reply.json(200, list);
    }

    /**
     * The Graph feed of a user ("me" or an id): feed is the user's own posts, home those of the
     * user and friends; "until" is the id the next page goes on below. FQL reads notifications.
     */
    private static Reply facebook(Model model, Model.User me, Call call) {
        String[] parts = call.path.split("/");
        if (call.path.equals("fql")) {
            return facebookNotifications(model, String.valueOf(call.get("q")));
        }
        if (parts.length != 2 || !parts[1].equals("feed") && !parts[1].equals("home") || !call.method.equals("GET")) {
            return null;
        }
        Model.User user = parts[0].equals("me") ? me : model.find("facebook", parts[0]);
        if (user == null) {
            return Reply.json(404, obj("error", obj("message", "Unsupported get request.",
                    "type", "GraphMethodException", "code", 100)));
        }
        List<Model.Status> all = posts(model, "facebook", parts[1].equals("home") ? home(user) : Arrays.asList(user.id));
        // The Graph API reads until as a time. This stub compares it with status ids and puts the
        // last id sent into the next link, so a real time passed in is matched against ids.
        long until = number(call.get("until"), Long.MAX_VALUE);
        int limit = (int) number(call.get("limit"), 25);
        List<Object> data = new ArrayList<Object>();
        String last = null;
        for (Model.Status status : all) {
            if (Long.parseLong(status.id) < until && data.size() < limit) {
                data.add(facebookPost(model, status));
                last = status.id;
            }
        }
        String next = StandInServer.start().url() + "facebook/" + call.path + "?limit=" + limit + "&until=" + last;
        return Reply.json(200, obj("data", data, "paging", last == null ? obj() : obj("next", next)));
    }

    /**
     * Notifications of the recipient: each comment by another user on the recipient's posts, and
     * each like of them.
     */
    private static Reply facebookNotifications(Model model, String fql) {
        // Only a query holding exactly this recipient_id clause is answered, and every other FQL
        // query gives null. The rest of the query, such as its selected fields or further filters,
        // is ignored, whereas Facebook runs the whole query.
        int at = fql.indexOf("FROM notification WHERE recipient_id=\"");
        if (at < 0) {
            return null;
        }
        int from = at + "FROM notification WHERE recipient_id=\"".length();
        Model.User user = model.find("facebook", fql.substring(from, fql.indexOf('"', from)));
        List<Object> data = new ArrayList<Object>();
        for (int i = model.statuses.size() - 1; user != null && i >= 0; i--) {
            Model.Status status = model.statuses.get(i);
            if (status.network.equals("facebook") && status.commentOn != null
                    && status.commentOn.author == user && status.author != user) {
                data.add(notification(status.id, status.author, status.author.nick + " commented on your post.",
                        status.commentOn, status.createdAt));
            }
            if (status.network.equals("facebook") && status.author == user) {
                for (String id : status.likedBy) {
                    Model.User liker = model.find("facebook", id);
                    if (liker != null && liker != user) {
                        data.add(notification(status.id + "_" + id, liker, liker.nick + " likes your post.", status,
                                status.createdAt));
                    }
                }
            }
        }
        return Reply.json(200, obj("data", data));
    }

    private static Map<String, Object> notification(String id, Model.User sender, String title, Model.Status object,
            long time) {
        return obj("notification_id", id, "sender_id", sender.id, "title_text", title, "body_text", object.text,
                "created_time", String.valueOf(time / 1000), "icon_url",
                StandInServer.start().url() + "facebook/" + sender.id + "/picture_q.jpg",
                "object_id", object.id, "object_type", "stream");
    }

    /** Netease's user_timeline: the user's latest count statuses, a bare array. */
    private static Reply netease(Model model, Call call) {
        if (!call.path.equals("statuses/user_timeline.json")) {
            return null;
        }
        Model.User user = model.find("netease", call.get("user_id"));
        if (user == null) {
            return Reply.json(404, obj("error", "user not found", "message_code", "user_not_found",
                    "error_code", "404"));
        }
        List<Object> list = new ArrayList<Object>();
        for (Model.Status status : page(posts(model, "netease", Arrays.asList(user.id)), call, 30)) {
            list.add(neteaseStatus(model, status));
        }
        return Reply.json(200, list);
    }
}
