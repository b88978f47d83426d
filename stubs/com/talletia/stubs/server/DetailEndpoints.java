/*
 * Part of the local stand-in for the servers the app talks to: one status and the actions on it.
 * Sina Weibo (statuses/show, comments/show, statuses/repost_timeline, comments/create|reply|destroy,
 * statuses/repost, favorites/create|destroy, statuses/destroy), Tencent Weibo (t/show, t/re_list,
 * t/comment, t/re_add, fav/addt|delt, t/del), Twitter 1.1 (statuses/show, statuses/retweets,
 * statuses/retweet, favorites/create|destroy, statuses/destroy), Facebook (a post, its comments by
 * FQL, comments and likes on it) and the pictures statuses point at.
 * Every answer comes from the Model and every action changes it.
 */
package com.talletia.stubs.server;

import static com.talletia.stubs.server.Handlers.obj;

import com.talletia.stubs.server.StandInServer.Call;
import com.talletia.stubs.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The detail endpoints; each network's handler has checked the token already. */
final class DetailEndpoints implements StandInServer.Endpoints {

    @Override
    public Reply serve(Model model, Call call) {
        if (call.network.equals("sina")) {
            return sina(model, model.valid(call.get("access_token")).user, call);
        }
        if (call.network.equals("qweibo")) {
            return qweibo(model, model.valid(call.get("access_token")).user, call);
        }
        if (call.network.equals("twitter")) {
            String header = call.authorization;
            int at = header.indexOf("oauth_token=\"");
            return twitter(model, model.valid(header.substring(at + 13, header.indexOf('"', at + 13))).user, call);
        }
        if (call.network.equals("facebook")) {
            return facebook(model, model.valid(call.get("access_token")).user, call);
        }
        return null;
    }

    /** Tencent Weibo v2: errors come back as ret/errcode with HTTP 200. */
    private static Reply qweibo(Model model, Model.User me, Call call) {
        String key = call.path.equals("api/t/re_list") ? call.get("rootid")
                : call.path.equals("api/t/comment") || call.path.equals("api/t/re_add") ? call.get("reid") : call.get("id");
        Model.Status status = model.status("qweibo", key);
        if (!call.path.matches("api/(t/(show|re_list|comment|re_add|del)|fav/(addt|delt))")) {
            return null;
        }
        if (status == null) {
            return Handlers.Qweibo.reply(1, 20, "tweet not exist", null);
        }
        switch (call.path) {
        case "api/t/show":
            return Handlers.Qweibo.reply(0, 0, "ok", TimelineEndpoints.qweiboTweet(model, me, status));
        case "api/t/re_list":
            // flag 0 the reposts, 1 the comments, 2 both; newest first, pageflag 1 goes on below
            // twitterid.
            List<Model.Status> all = new ArrayList<Model.Status>();
            for (Model.Status s : model.statuses) {
                boolean comment = s.commentOn == status;
                boolean repost = s.reposted == status;
                if ("0".equals(call.get("flag")) ? repost : "1".equals(call.get("flag")) ? comment : repost || comment) {
                    all.add(0, s);
                }
            }
            int from = "1".equals(call.get("pageflag")) ? all.indexOf(model.status("qweibo", call.get("twitterid"))) + 1 : 0;
            if ("1".equals(call.get("pageflag")) && (from == 0 || !String.valueOf(call.get("pagetime")).matches("\\d+"))) {
                return Handlers.Qweibo.reply(1, 4, "bad twitterid or pagetime", null);
            }
            // Next to the last one shown, the page goes on with those no newer than pagetime.
            while ("1".equals(call.get("pageflag")) && from < all.size()
                    && all.get(from).createdAt / 1000 > Long.parseLong(call.get("pagetime"))) {
                from++;
            }
            // reqnum has no upper bound in this stub, whereas Tencent Weibo takes between 1 and
            // 100 per page.
            int count = Integer.parseInt(call.get("reqnum"));
            List<Object> info = new ArrayList<Object>();
            for (int i = from; i < all.size() && info.size() < count; i++) {
                info.add(TimelineEndpoints.qweiboTweet(model, me, all.get(i)));
            }
            return Handlers.Qweibo.reply(0, 0, "ok", info.isEmpty() ? null : obj("info", info,
                    "hasnext", from + count < all.size() ? 0 : 1, "totalnum", all.size(),
                    "timestamp", System.currentTimeMillis() / 1000));
        case "api/t/comment":
        case "api/t/re_add":
            String text = call.get("content");
            if (text == null || text.trim().isEmpty()) {
                return Handlers.Qweibo.reply(1, 4, "content is empty", null);
            }
            Model.Status added = model.addStatus(me, text);
            if (call.path.endsWith("comment")) {
                added.commentOn = status;
            } else {
                added.reposted = status;
            }
            return Handlers.Qweibo.reply(0, 0, "ok", obj("id", added.id, "time", added.createdAt / 1000));
        case "api/fav/addt":
        case "api/fav/delt":
            boolean done = call.path.endsWith("addt") ? status.favouritedBy.add(me.id) : status.favouritedBy.remove(me.id);
            return done ? Handlers.Qweibo.reply(0, 0, "ok", obj("id", status.id))
                    : Handlers.Qweibo.reply(1, 4, "favourite unchanged", null);
        default:
            if (status.author != me) {
                return Handlers.Qweibo.reply(1, 3, "not your tweet", null);
            }
            model.statuses.remove(status);
            return Handlers.Qweibo.reply(0, 0, "ok", obj("id", status.id));
        }
    }

    /** Twitter 1.1 as twitter4j 3.0.6 calls it: the status id in the path or as "id". */
    private static Reply twitter(Model model, Model.User me, Call call) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "1\\.1/(statuses/(show|retweets|retweet|destroy)|favorites/(create|destroy))(/(\\d+))?\\.json")
                .matcher(call.path);
        if (!m.matches()) {
            return null;
        }
        Model.Status status = model.status("twitter", m.group(5) != null ? m.group(5) : call.get("id"));
        if (status == null) {
            return Reply.json(404, obj("errors", java.util.Arrays.asList(obj("message",
                    "No status found with that ID.", "code", 144))));
        }
        switch (m.group(1)) {
        case "statuses/retweets":
            // Every retweet comes back, newest first, and count is never read, whereas Twitter's
            // statuses/retweets returns at most the 100 most recent, trimmed to count.
            List<Object> list = new ArrayList<Object>();
            for (Model.Status s : repostsOf(model, status)) {
                list.add(0, TimelineEndpoints.tweet(model, me, s));
            }
            return Reply.json(200, list);
        case "statuses/retweet":
            if (status.author == me || TimelineEndpoints.tweet(model, me, status).containsKey("current_user_retweet")) {
                return Reply.json(403, obj("errors", java.util.Arrays.asList(obj("message",
                        "sharing is not permissible for this status (Share validations failed)", "code", 37))));
            }
            Model.Status retweet = model.addStatus(me, "RT @" + status.author.name + ": " + status.text);
            retweet.reposted = status;
            return Reply.json(200, TimelineEndpoints.tweet(model, me, retweet));
        case "favorites/create":
        case "favorites/destroy":
            if (m.group(3).equals("create") ? !status.favouritedBy.add(me.id) : !status.favouritedBy.remove(me.id)) {
                // Destroying a status that is not a favourite also gets code 139 and the
                // already-favorited message here, whereas Twitter answers that case with code 144,
                // no status found.
                return Reply.json(403, obj("errors", java.util.Arrays.asList(obj("message",
                        "You have already favorited this status.", "code", 139))));
            }
            return Reply.json(200, TimelineEndpoints.tweet(model, me, status));
        case "statuses/destroy":
            if (status.author != me) {
                return Reply.json(403, obj("errors", java.util.Arrays.asList(obj("message",
                        "You may not delete another user's status.", "code", 183))));
            }
            Map<String, Object> gone = TimelineEndpoints.tweet(model, me, status);
            model.statuses.remove(status);
            return Reply.json(200, gone);
        default:
            return Reply.json(200, TimelineEndpoints.tweet(model, me, status));
        }
    }

    /**
     * Facebook Graph: GET a post by id, POST a comment to id/comments, POST or DELETE id/likes
     * (the old SDK sends DELETE as a POST with method=delete); FQL reads a post's comments.
     */
    private static Reply facebook(Model model, Model.User me, Call call) {
        if (call.path.equals("fql")) {
            String fql = String.valueOf(call.get("q"));
            int at = fql.indexOf("FROM comment WHERE post_id=\"");
            if (at < 0) {
                return null;
            }
            int from = at + "FROM comment WHERE post_id=\"".length();
            Model.Status post = model.status("facebook", fql.substring(from, fql.indexOf('"', from)));
            List<Object> comments = new ArrayList<Object>();
            List<Object> users = new ArrayList<Object>();
            for (Model.Status c : post == null ? new ArrayList<Model.Status>() : TimelineEndpoints.comments(model, post)) {
                // user_likes is always false here, whereas FQL's comment table reports whether the
                // viewer liked each comment.
                comments.add(0, obj("id", c.id, "fromid", c.author.id, "text", c.text, "user_likes", false,
                        "time", c.createdAt / 1000));
                users.add(obj("uid", c.author.id, "name", c.author.nick));
            }
            return Reply.json(200, obj("data", java.util.Arrays.asList(obj("name", "comments", "fql_result_set", comments),
                    obj("name", "users", "fql_result_set", users))));
        }
        String[] parts = call.path.split("/");
        Model.Status post = model.status("facebook", parts[0]);
        if (post == null || parts.length > 2 || parts.length == 2 && !parts[1].matches("comments|likes")) {
            return null;
        }
        boolean delete = call.method.equals("DELETE") || "delete".equalsIgnoreCase(call.get("method"));
        if (parts.length == 1 && call.method.equals("GET")) {
            return Reply.json(200, TimelineEndpoints.facebookPost(model, post));
        } else if (parts.length == 2 && parts[1].equals("comments") && !call.method.equals("GET")) {
            if (call.get("message") == null || call.get("message").trim().isEmpty()) {
                return Reply.json(400, obj("error", obj("message", "(#100) Missing message", "type", "OAuthException",
                        "code", 100)));
            }
            Model.Status comment = model.addStatus(me, call.get("message"));
            comment.commentOn = post;
            return Reply.json(200, obj("id", post.id + "_" + comment.id));
        } else if (parts.length == 2 && parts[1].equals("likes") && !call.method.equals("GET")) {
            boolean changed = delete ? post.likedBy.remove(me.id) : post.likedBy.add(me.id);
            return new Reply(200, String.valueOf(changed), "application/json; charset=utf-8");
        }
        return null;
    }

    private static Reply sina(Model model, Model.User me, Call call) {
        Model.Status status = model.status("sina", call.get("id"));
        switch (call.path) {
        case "2/statuses/show.json":
            return status == null ? sinaNoStatus() : Reply.json(200, TimelineEndpoints.sinaStatus(model, me, status));
        case "2/comments/show.json":
        case "2/statuses/repost_timeline.json":
            if (status == null) {
                return sinaNoStatus();
            }
            boolean comments = call.path.startsWith("2/comments");
            List<Model.Status> all = comments ? TimelineEndpoints.comments(model, status) : repostsOf(model, status);
            List<Object> page = new ArrayList<Object>();
            // Only max_id and count page this list, and since_id and page are never read, whereas
            // Sina Weibo honours both; the cursors in the reply are also fixed at 0.
            long maxId = call.get("max_id") != null ? Long.parseLong(call.get("max_id")) : Long.MAX_VALUE;
            int count = call.get("count") != null ? Integer.parseInt(call.get("count")) : 20;
            for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
                if (Long.parseLong(all.get(i).id) <= maxId) {
                    page.add(TimelineEndpoints.sinaStatus(model, me, all.get(i)));
                }
            }
            return Reply.json(200, obj(comments ? "comments" : "reposts", page, "total_number", all.size(),
                    "previous_cursor", 0, "next_cursor", 0));
        case "2/comments/create.json":
        case "2/comments/reply.json":
        case "2/statuses/repost.json":
            if (status == null) {
                return sinaNoStatus();
            }
            boolean repost = call.path.contains("repost");
            String text = call.get(repost ? "status" : "comment");
            if (!repost && (text == null || text.trim().isEmpty())) {
                return Reply.json(400, obj("error", "content is null!", "error_code", 20008));
            }
            Model.Status added = model.addStatus(me, text != null ? text : "");
            if (repost) {
                added.reposted = status;
            } else {
                added.commentOn = status;
            }
            return Reply.json(200, TimelineEndpoints.sinaStatus(model, me, added));
        case "2/favorites/create.json":
        case "2/favorites/destroy.json":
            if (status == null) {
                return sinaNoStatus();
            }
            boolean create = call.path.contains("create");
            if (create && !status.favouritedBy.add(me.id)) {
                return Reply.json(400, obj("error", "you have collected this status!", "error_code", 20704));
            }
            if (!create && !status.favouritedBy.remove(me.id)) {
                return Reply.json(400, obj("error", "not your favorite status!", "error_code", 20705));
            }
            return Reply.json(200, obj("status", TimelineEndpoints.sinaStatus(model, me, status),
                    "tags", new ArrayList<Object>()));
        case "2/statuses/destroy.json":
        case "2/comments/destroy.json":
            Model.Status gone = model.status("sina", call.path.startsWith("2/comments") ? call.get("cid")
                    : call.get("id"));
            if (gone == null) {
                return sinaNoStatus();
            }
            boolean mayDelete = gone.author == me || gone.commentOn != null && gone.commentOn.author == me;
            if (!mayDelete || call.path.startsWith("2/comments") != (gone.commentOn != null)) {
                return Reply.json(403, obj("error", "permission denied!", "error_code", 20112));
            }
            Map<String, Object> reply = TimelineEndpoints.sinaStatus(model, me, gone);
            model.statuses.remove(gone);
            return Reply.json(200, reply);
        default:
            return null;
        }
    }

    private static Reply sinaNoStatus() {
        return Reply.json(400, obj("error", "target weibo does not exist!", "error_code", 20101));
    }

    /** The statuses that repost the status, oldest first. */
    static List<Model.Status> repostsOf(Model model, Model.Status status) {
        List<Model.Status> list = new ArrayList<Model.Status>();
        for (Model.Status s : model.statuses) {
            if (s.reposted == status) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * A picture: a 2x2 GIF for a name ending in .gif, else a 2x2 PNG; the body's characters are
     * its bytes (the server writes image replies byte for byte).
     */
    static Reply picture(String path) {
        // Every picture path gets the same tiny image, whatever status it belongs to, whereas the
        // real networks serve the picture that was posted.
        boolean gif = path.endsWith(".gif");
        String base64 = gif ? "R0lGODlhAgACAPAAAP8AAAAAACH5BAAAAAAALAAAAAACAAIAAAIChF8AOw=="
                : "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";
        byte[] bytes = java.util.Base64.getDecoder().decode(base64);
        return new Reply(200, new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1),
                gif ? "image/gif" : "image/png");
    }
}
