/*
 * Part of the local stand-in for the servers the app talks to: profiles, follow lists, friend
 * groups, user and status search, favourites and profile editing of Sina Weibo, Tencent Weibo and
 * Twitter, and Facebook's user search, answered from the Model.
 */
package com.talletia.stubs.server;

import static com.talletia.stubs.server.Handlers.obj;

import com.talletia.stubs.server.StandInServer.Call;
import com.talletia.stubs.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The profile endpoints; the network's handler has checked the token already. */
final class ProfileEndpoints implements StandInServer.Endpoints {

    @Override
    public Reply serve(Model model, Call call) {
        switch (call.network) {
        case "sina":
            return sina(model, call, model.valid(call.get("access_token")).user);
        case "qweibo":
            return qweibo(model, call, model.valid(call.get("access_token")).user);
        case "twitter":
            return twitter(model, call);
        case "facebook":
            return facebook(model, call, model.valid(call.get("access_token")).user);
        default:
            return null;
        }
    }

    private static Reply sina(Model model, Call call, Model.User me) {
        Model.User user = call.get("uid") != null ? model.find("sina", call.get("uid")) : me;
        switch (call.path) {
        case "2/friendships/friends.json":
        case "2/friendships/followers.json":
            List<Model.User> all = call.path.contains("friends.") ? following(model, user) : followers(model, user);
            int count = number(call.get("count"), 50);
            // A cursor is the index to go on from; a page counts from 1.
            int start = call.get("cursor") != null ? number(call.get("cursor"), 0)
                    : (number(call.get("page"), 1) - 1) * count;
            int end = Math.min(all.size(), start + count);
            List<Object> users = new ArrayList<Object>();
            for (int i = start; i < end; i++) {
                users.add(Handlers.Sina.user(model, me, all.get(i)));
            }
            return Reply.json(200, obj("users", users, "next_cursor", end < all.size() ? end : 0,
                    "previous_cursor", 0, "total_number", all.size()));
        case "2/friendships/groups.json":
            List<Object> lists = new ArrayList<Object>();
            int id = 1;
            for (Map.Entry<String, List<String>> group : groups(model, me).entrySet()) {
                lists.add(obj("id", id, "idstr", String.valueOf(id++), "name", group.getKey(),
                        "member_count", group.getValue().size()));
            }
            return Reply.json(200, obj("lists", lists, "total_number", lists.size()));
        case "2/friendships/groups/members/ids.json":
            // List 0 holds the friends in no group.
            Set<String> ids = new LinkedHashSet<String>();
            int listId = number(call.get("list_id"), 0);
            int index = 1;
            for (List<String> members : groups(model, me).values()) {
                if (listId == 0 || index++ == listId) {
                    ids.addAll(members);
                }
            }
            if (listId == 0) {
                Set<String> grouped = ids;
                ids = new LinkedHashSet<String>(me.following);
                ids.removeAll(grouped);
            }
            return Reply.json(200, obj("users", new ArrayList<String>(ids), "next_cursor", 0,
                    "total_number", ids.size()));
        case "2/search/users.json":
            List<Object> found = new ArrayList<Object>();
            for (Model.User other : search(model, "sina", call.get("q"))) {
                found.add(Handlers.Sina.user(model, me, other));
            }
            return Reply.json(200, obj("users", found, "total_number", found.size()));
        case "2/search/topics.json":
            List<Object> statuses = new ArrayList<Object>();
            for (Model.Status status : page(matching(model, "sina", call.get("q")), call.get("page"), call.get("count"))) {
                statuses.add(TimelineEndpoints.sinaStatus(model, me, status));
            }
            return Reply.json(200, obj("statuses", statuses, "total_number", statuses.size()));
        default:
            return null;
        }
    }

    private static Reply qweibo(Model model, Call call, Model.User me) {
        switch (call.path) {
        case "api/user/update":
            me.nick = call.get("nick");
            me.description = call.get("introduction");
            return Handlers.Qweibo.reply(0, 0, "ok", qweiboUser(model, me, me));
        case "api/user/update_head":
            // As on Twitter, the picture itself is dropped: only the version that qweiboUser
            // appends to head changes.
            model.avatarVersions.merge("qweibo:" + me.id, 1, Integer::sum);
            return Handlers.Qweibo.reply(0, 0, "ok", null);
        case "api/search/user":
            List<Object> found = new ArrayList<Object>();
            for (Model.User other : search(model, "qweibo", call.get("keyword"))) {
                found.add(qweiboUser(model, me, other));
            }
            return Handlers.Qweibo.reply(0, 0, "ok", found.isEmpty() ? null
                    : obj("info", found, "totalnum", found.size(), "hasnext", 1));
        case "api/search/t":
            List<Object> tweets = new ArrayList<Object>();
            for (Model.Status status : page(matching(model, "qweibo", call.get("keyword")), call.get("page"),
                    call.get("pagesize"))) {
                tweets.add(TimelineEndpoints.qweiboTweet(model, me, status));
            }
            return Handlers.Qweibo.reply(0, 0, "ok", tweets.isEmpty() ? null
                    : obj("info", tweets, "totalnum", tweets.size(), "hasnext", 1));
        case "api/friends/idollist":
        case "api/friends/user_idollist":
        case "api/friends/user_fanslist":
            // Tencent's hasnext is 0 while more pages follow.
            Model.User user = call.get("name") != null ? model.find("qweibo", call.get("name")) : me;
            List<Model.User> all = call.path.endsWith("idollist") ? following(model, user) : followers(model, user);
            int start = number(call.get("startindex"), 0);
            int end = Math.min(all.size(), start + number(call.get("reqnum"), 30));
            List<Object> users = new ArrayList<Object>();
            for (int i = start; i < end; i++) {
                users.add(qweiboUser(model, me, all.get(i)));
            }
            return Handlers.Qweibo.reply(0, 0, "ok", users.isEmpty() ? null
                    : obj("info", users, "totalnum", all.size(), "hasnext", end < all.size() ? 0 : 1));
        default:
            return null;
        }
    }

    private static Reply twitter(Model model, Call call) {
        String header = call.authorization;
        int at = header.indexOf("oauth_token=\"");
        // Only oauth_token is read from the Authorization header, and the request's OAuth
        // signature, nonce and timestamp are never checked, unlike Twitter, which refuses requests
        // that are not correctly signed.
        Model.User me = model.valid(header.substring(at + 13, header.indexOf('"', at + 13))).user;
        switch (call.path) {
        // Other fields Twitter takes here, such as url, are ignored; only name, description and
        // location are kept, and each one that is absent leaves the old value in place.
        case "1.1/account/update_profile.json":
            me.nick = call.get("name") != null ? call.get("name") : me.nick;
            me.description = call.get("description") != null ? call.get("description") : me.description;
            me.location = call.get("location") != null ? call.get("location") : me.location;
            return Reply.json(200, twitterUser(model, me));
        case "1.1/account/update_profile_image.json":
            // The uploaded image is not stored, unlike Twitter: the call only raises the avatar
            // version, so later profile_image_url values change their "v" suffix.
            model.avatarVersions.merge("twitter:" + me.id, 1, Integer::sum);
            return Reply.json(200, twitterUser(model, me));
        case "1.1/favorites/list.json":
            Model.User owner = model.find("twitter", call.get("user_id"));
            List<Model.Status> favourites = new ArrayList<Model.Status>();
            for (int i = model.statuses.size() - 1; owner != null && i >= 0; i--) {
                if (model.statuses.get(i).network.equals("twitter")
                        && model.statuses.get(i).favouritedBy.contains(owner.id)) {
                    favourites.add(model.statuses.get(i));
                }
            }
            List<Object> tweets = new ArrayList<Object>();
            for (Model.Status status : page(favourites, call.get("page"), call.get("count"))) {
                tweets.add(TimelineEndpoints.tweet(model, me, status));
            }
            return Reply.json(200, tweets);
        case "1.1/search/tweets.json":
            // max_id is inclusive.
            long maxId = call.get("max_id") != null ? Long.parseLong(call.get("max_id")) : Long.MAX_VALUE;
            List<Object> found = new ArrayList<Object>();
            for (Model.Status status : matching(model, "twitter", call.get("q"))) {
                if (Long.parseLong(status.id) <= maxId && found.size() < number(call.get("count"), 15)) {
                    found.add(TimelineEndpoints.tweet(model, me, status));
                }
            }
            // The search_metadata values are fixed (max_id and since_id 0, completed_in 0.01, an
            // empty refresh_url) instead of coming from the results, as Twitter's do.
            return Reply.json(200, obj("statuses", found, "search_metadata", obj("completed_in", 0.01,
                    "count", found.size(), "max_id", 0, "since_id", 0, "query", call.get("q"), "refresh_url", "")));
        case "1.1/users/search.json":
            List<Object> users = new ArrayList<Object>();
            // The page size is always 20 and the request's count is ignored, unlike Twitter, which
            // honours count up to 20.
            for (Model.User other : page(search(model, "twitter", call.get("q")), call.get("page"), "20")) {
                users.add(Handlers.Twitter.user(model, me, other));
            }
            return Reply.json(200, users);
        case "1.1/friends/ids.json":
        case "1.1/followers/ids.json":
            Model.User user = model.find("twitter", call.get("user_id"));
            List<Object> ids = new ArrayList<Object>();
            // The whole list comes back in one reply with next_cursor 0, and cursor and count are
            // ignored; Twitter pages these ids in pages of at most 5000.
            for (Model.User other : call.path.startsWith("1.1/friends") ? following(model, user) : followers(model, user)) {
                ids.add(Long.valueOf(other.id));
            }
            return Reply.json(200, obj("ids", ids, "next_cursor", 0, "previous_cursor", 0));
        case "1.1/users/lookup.json":
            List<Object> looked = new ArrayList<Object>();
            for (String id : String.valueOf(call.get("user_id")).split(",")) {
                if (model.find("twitter", id) != null) {
                    looked.add(Handlers.Twitter.user(model, me, model.find("twitter", id)));
                }
            }
            return Reply.json(200, looked);
        default:
            return null;
        }
    }

    /** Graph search of users by name (the query comes quoted), and my friends (ids, names and pictures). */
    private static Reply facebook(Model model, Call call, Model.User me) {
        List<Object> data = new ArrayList<Object>();
        if (call.path.equals("search") && "user".equals(call.get("type"))) {
            String q = String.valueOf(call.get("q")).replace("'", "");
            int offset = number(call.get("offset"), 0);
            List<Model.User> found = search(model, "facebook", q);
            for (int i = offset; i < Math.min(found.size(), offset + number(call.get("limit"), 15)); i++) {
                data.add(obj("id", found.get(i).id, "name", found.get(i).nick, "picture", obj("data",
                        obj("url", StandInServer.start().url() + "facebook/" + found.get(i).id + "/picture_q.jpg"))));
            }
        } else if (call.path.equals("me/friends")) {
            for (Model.User friend : following(model, me)) {
                data.add(obj("id", friend.id, "name", friend.nick, "picture", obj("data", obj("url",
                        StandInServer.start().url() + "facebook/" + friend.id + "/picture_q.jpg"))));
            }
        } else {
            return null;
        }
        // The reply has no paging object, unlike the Graph API, so the next page must be asked for
        // by offset.
        return Reply.json(200, obj("data", data));
    }

    /** The network's posts (not comments) whose text holds the text, ignoring case, newest first. */
    private static List<Model.Status> matching(Model model, String network, String text) {
        List<Model.Status> list = new ArrayList<Model.Status>();
        String q = text == null ? "" : text.toLowerCase();
        for (int i = model.statuses.size() - 1; i >= 0; i--) {
            Model.Status status = model.statuses.get(i);
            if (status.network.equals(network) && status.commentOn == null && !q.isEmpty()
                    && status.text.toLowerCase().contains(q)) {
                list.add(status);
            }
        }
        return list;
    }

    /** Page page (from 1) of count items. */
    private static <T> List<T> page(List<T> all, String page, String count) {
        int size = number(count, 20);
        int start = Math.min(all.size(), (Math.max(number(page, 1), 1) - 1) * size);
        return new ArrayList<T>(all.subList(start, Math.min(all.size(), start + size)));
    }

    /** Tencent's user with the head of its latest uploaded avatar. */
    static Map<String, Object> qweiboUser(Model model, Model.User me, Model.User user) {
        Map<String, Object> json = Handlers.Qweibo.user(model, me, user);
        json.put("head", json.get("head") + avatar(model, user));
        return json;
    }

    static Map<String, Object> twitterUser(Model model, Model.User me) {
        Map<String, Object> json = Handlers.Twitter.user(model, me, me);
        json.put("profile_image_url", StandInServer.start().url() + "twitter/avatar/" + me.id + avatar(model, me)
                + "_normal.png");
        return json;
    }

    private static String avatar(Model model, Model.User user) {
        Integer version = model.avatarVersions.get(user.network + ":" + user.id);
        return version == null ? "" : "v" + version;
    }

    private static List<Model.User> following(Model model, Model.User user) {
        List<Model.User> list = new ArrayList<Model.User>();
        for (String id : user.following) {
            list.add(model.find(user.network, id));
        }
        return list;
    }

    private static List<Model.User> followers(Model model, Model.User user) {
        List<Model.User> list = new ArrayList<Model.User>();
        for (Model.User other : model.users) {
            if (other.following.contains(user.id)) {
                list.add(other);
            }
        }
        return list;
    }

    /** The network's users whose name or nick holds the text, ignoring case. */
    private static List<Model.User> search(Model model, String network, String text) {
        List<Model.User> list = new ArrayList<Model.User>();
        String q = text == null ? "" : text.toLowerCase();
        for (Model.User user : model.users) {
            if (user.network.equals(network) && !q.isEmpty()
                    && (user.name.toLowerCase().contains(q) || user.nick.toLowerCase().contains(q))) {
                list.add(user);
            }
        }
        return list;
    }

    private static Map<String, List<String>> groups(Model model, Model.User owner) {
        Map<String, List<String>> groups = model.groups.get(owner.network + ":" + owner.id);
        return groups != null ? groups : new LinkedHashMap<String, List<String>>();
    }

    private static int number(String value, int otherwise) {
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }
}
