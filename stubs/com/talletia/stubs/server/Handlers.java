/*
 * Part of the local stand-in for the servers the app talks to: one handler per network, each
 * answering that network's endpoints in its JSON from the Model, with its own token checks and
 * expiry errors. A later endpoint is one more case in its network's serve().
 */
package com.talletia.stubs.server;

import com.talletia.stubs.server.StandInServer.Call;
import com.talletia.stubs.server.StandInServer.Reply;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Handlers {

    /** Seconds an issued token lasts. */
    static final String EXPIRES_IN = "2592000";

    private Handlers() {
    }

    static List<Network> all() {
        return Arrays.asList(new Sina(), new Qweibo(), new Twitter(), new Facebook(), new Netease(), new Cloud());
    }

    /** A map of the keys and values in turn, in that order. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** One network's endpoints; serve returns null for a path it does not know. */
    abstract static class Network {
        final String name;

        Network(String name) {
            this.name = name;
        }

        abstract Reply serve(Model model, Call call);

        /** The user the sign-in page accepts: the one set by signInAs, else the one asked for. */
        final Model.User signInUser(Model model, Call call) {
            String chosen = model.signInAs.get(name);
            return model.find(name, chosen != null ? chosen : call.get("user"));
        }

        /** Makes me follow the other user, or stop following. */
        static void follow(Model.User me, Model.User other, boolean follow) {
            if (follow) {
                me.following.add(other.id);
            } else {
                me.following.remove(other.id);
            }
        }

        /** The signed-in user of the call's access_token, or null when it is refused. */
        final Model.User caller(Model model, Call call) {
            Model.Token token = model.valid(call.get("access_token"));
            return token != null ? token.user : null;
        }
    }

    /** Sina Weibo: sign-in under oauth2/, API v2 under 2/. */
    static final class Sina extends Network {
        Sina() {
            super("sina");
        }

        @Override
        Reply serve(Model model, Call call) {
            if (call.path.equals("oauth2/token")) {
                Model.User user = signInUser(model, call);
                if (user == null) {
                    return Reply.json(400, obj("error", "invalid_user", "error_code", 21324));
                }
                Model.Token token = model.issue(user);
                return Reply.json(200, obj("access_token", token.access, "expires_in", EXPIRES_IN,
                        "refresh_token", token.refresh, "uid", user.id));
            }
            Model.User me = caller(model, call);
            if (me == null) {
                return Reply.json(400, obj("error", "expired_token", "error_code", 21327, "request", call.path));
            }
            Model.User other = model.find(name, call.get("uid") != null ? call.get("uid") : call.get("screen_name"));
            switch (call.path) {
            case "2/users/show.json":
                return other == null ? noUser() : Reply.json(200, user(model, me, other));
            case "2/friendships/create.json":
            case "2/friendships/destroy.json":
                if (other == null) {
                    return noUser();
                }
                follow(me, other, call.path.contains("create"));
                return Reply.json(200, user(model, me, other));
            default:
                return null;
            }
        }

        private static Reply noUser() {
            return Reply.json(400, obj("error", "User does not exists!", "error_code", 20003));
        }

        static Map<String, Object> user(Model model, Model.User me, Model.User user) {
            return obj("id", Long.valueOf(user.id), "idstr", user.id, "screen_name", user.name, "name", user.nick,
                    "description", user.description, "location", user.location,
                    "profile_image_url", StandInServer.start().url() + "sina/avatar/" + user.id + "/50",
                    "avatar_large", StandInServer.start().url() + "sina/avatar/" + user.id + "/180",
                    "followers_count", model.followers(user), "friends_count", user.following.size(),
                    "statuses_count", model.statuses(user), "favourites_count", model.favourites(user),
                    "following", me.following.contains(user.id),
                    "follow_me", user.following.contains(me.id));
        }
    }

    /** Tencent Weibo: sign-in and token refresh under oauth2/, API v2 under api/. */
    static final class Qweibo extends Network {
        Qweibo() {
            super("qweibo");
        }

        @Override
        Reply serve(Model model, Call call) {
            if (call.path.equals("oauth2/token")) {
                Model.User user = signInUser(model, call);
                if (user == null) {
                    return Reply.json(400, obj("error", "invalid user", "errcode", 4));
                }
                Model.Token token = model.issue(user);
                return Reply.json(200, obj("access_token", token.access, "openid", user.openId(),
                        "expires_in", EXPIRES_IN, "refresh_token", token.refresh));
            }
            if (call.path.equals("oauth2/access_token")) {
                Model.Token old = model.byRefresh(call.get("refresh_token"));
                if (old == null) {
                    return new Reply(200, "errorCode=10039&errorMsg=refresh_token_invalid", "text/plain");
                }
                old.refused = true;
                Model.Token token = model.issue(old.user);
                return new Reply(200, "access_token=" + token.access + "&expires_in=" + EXPIRES_IN
                        + "&refresh_token=" + token.refresh + "&openid=" + old.user.openId(), "text/plain");
            }
            Model.User me = caller(model, call);
            if (me == null || !me.openId().equalsIgnoreCase(String.valueOf(call.get("openid")))) {
                return reply(3, 36, "access token invalid", null);
            }
            Model.User other = model.find(name, call.get("name") != null ? call.get("name") : call.get("fopenid"));
            switch (call.path) {
            case "api/user/info":
                return reply(0, 0, "ok", user(model, me, me));
            case "api/user/other_info":
                return other == null ? noUser() : reply(0, 0, "ok", user(model, me, other));
            case "api/friends/add":
            case "api/friends/del":
                if (other == null) {
                    return noUser();
                }
                follow(me, other, call.path.endsWith("add"));
                return reply(0, 0, "ok", null);
            default:
                return null;
            }
        }

        private static Reply noUser() {
            return reply(1, 4, "user not exist", null);
        }

        static Reply reply(int ret, int errcode, String msg, Object data) {
            return Reply.json(200, obj("ret", ret, "errcode", errcode, "msg", msg, "data", data));
        }

        static Map<String, Object> user(Model model, Model.User me, Model.User user) {
            return obj("name", user.name, "nick", user.nick, "openid", user.openId(),
                    "head", StandInServer.start().url() + "qweibo/head/" + user.id,
                    "location", user.location, "introduction", user.description,
                    "fansnum", model.followers(user), "idolnum", user.following.size(),
                    "tweetnum", model.statuses(user), "favnum", model.favourites(user),
                    "ismyidol", me.following.contains(user.id) ? 1 : 0,
                    "ismyfans", user.following.contains(me.id) ? 1 : 0);
        }
    }

    /** Twitter: sign-in under oauth/, REST API 1.1 under 1.1/ with the OAuth 1.0a header. */
    static final class Twitter extends Network {
        Twitter() {
            super("twitter");
        }

        @Override
        Reply serve(Model model, Call call) {
            // This stub hands out the token as JSON at oauth/token, whereas Twitter's OAuth 1.0a
            // sign-in returns oauth_token and oauth_token_secret form-encoded from
            // oauth/access_token.
            if (call.path.equals("oauth/token")) {
                Model.User user = signInUser(model, call);
                if (user == null) {
                    return Reply.json(401, obj("error", "Could not authenticate you"));
                }
                Model.Token token = model.issue(user);
                return Reply.json(200, obj("access_token", token.access, "access_token_secret", token.secret,
                        "screen_name", user.name));
            }
            String header = call.authorization != null ? call.authorization : "";
            int at = header.indexOf("oauth_token=\"");
            Model.Token token = at < 0 ? null
                    : model.valid(header.substring(at + 13, header.indexOf('"', at + 13)));
            if (token == null) {
                return Reply.json(401, obj("errors", Arrays.asList(obj("message", "Invalid or expired token",
                        "code", 89))));
            }
            Model.User me = token.user;
            Model.User other = model.find(name, call.get("user_id") != null ? call.get("user_id")
                    : call.get("screen_name"));
            switch (call.path) {
            case "1.1/account/verify_credentials.json":
                return Reply.json(200, user(model, me, me));
            case "1.1/users/show.json":
                return other == null ? noUser() : Reply.json(200, user(model, me, other));
            case "1.1/friendships/show.json":
                Model.User source = model.find(name, call.get("source_id"));
                Model.User target = model.find(name, call.get("target_id"));
                if (source == null || target == null) {
                    return noUser();
                }
                // Only following and followed_by are given, whereas Twitter's relationship also
                // carries fields such as blocking and notifications_enabled.
                return Reply.json(200, obj("relationship", obj(
                        "source", obj("id", Long.valueOf(source.id), "screen_name", source.name,
                                "following", source.following.contains(target.id),
                                "followed_by", target.following.contains(source.id)),
                        "target", obj("id", Long.valueOf(target.id), "screen_name", target.name,
                                "following", target.following.contains(source.id),
                                "followed_by", source.following.contains(target.id)))));
            case "1.1/friendships/create.json":
            case "1.1/friendships/destroy.json":
                if (other == null) {
                    return noUser();
                }
                follow(me, other, call.path.contains("create"));
                return Reply.json(200, user(model, me, other));
            default:
                return null;
            }
        }

        private static Reply noUser() {
            return Reply.json(404, obj("errors", Arrays.asList(obj("message", "User not found.", "code", 50))));
        }

        static Map<String, Object> user(Model model, Model.User me, Model.User user) {
            // created_at is the same fixed time for every user, whereas Twitter gives each
            // account's own creation time.
            return obj("id", Long.valueOf(user.id), "id_str", user.id, "name", user.nick, "screen_name", user.name,
                    "location", user.location, "description", user.description,
                    "profile_image_url", StandInServer.start().url() + "twitter/avatar/" + user.id + "_normal.png",
                    "followers_count", model.followers(user), "friends_count", user.following.size(),
                    "favourites_count", model.favourites(user), "statuses_count", model.statuses(user),
                    "created_at", "Mon Jan 02 10:00:00 +0000 2012",
                    "following", me.following.contains(user.id));
        }
    }

    /** Facebook: sign-in at oauth/token, the Graph API at the root. */
    static final class Facebook extends Network {
        Facebook() {
            super("facebook");
        }

        @Override
        Reply serve(Model model, Call call) {
            if (call.path.equals("oauth/token")) {
                Model.User user = signInUser(model, call);
                if (user == null) {
                    return Reply.json(400, obj("error", "invalid user"));
                }
                return Reply.json(200, obj("access_token", model.issue(user).access, "expires_in", EXPIRES_IN));
            }
            Model.User me = caller(model, call);
            if (me == null) {
                return Reply.json(400, obj("error", obj("message", "Error validating access token",
                        "type", "OAuthException", "code", 190)));
            }
            Model.User other = call.path.equals("me") ? me : model.find(name, call.path);
            if (other != null) {
                return Reply.json(200, obj("id", other.id, "name", other.nick,
                        "picture", obj("data", obj("url", StandInServer.start().url() + "facebook/" + other.id
                                + "/picture_q.jpg")),
                        "link", StandInServer.start().url() + "facebook/profile/" + other.id));
            }
            return null;
        }
    }

    /** Netease Weibo: sign-in under oauth2/, the API at the root. */
    static final class Netease extends Network {
        Netease() {
            super("netease");
        }

        @Override
        Reply serve(Model model, Call call) {
            if (call.path.equals("oauth2/token")) {
                Model.User user = signInUser(model, call);
                if (user == null) {
                    return Reply.json(400, obj("error", "invalid user"));
                }
                Model.Token token = model.issue(user);
                return Reply.json(200, obj("access_token", token.access, "expires_in", EXPIRES_IN,
                        "refresh_token", token.refresh));
            }
            Model.User me = caller(model, call);
            if (me == null) {
                return Reply.json(401, obj("error", "token invalid", "message_code", "token_invalid",
                        "error_code", "401"));
            }
            switch (call.path) {
            case "account/verify_credentials.json":
                return Reply.json(200, user(model, me));
            case "users/show.json":
                Model.User other = model.find(name, call.get("id"));
                return other == null ? Reply.json(404, obj("error", "user not found", "message_code",
                        "user_not_found", "error_code", "404")) : Reply.json(200, user(model, other));
            default:
                return null;
            }
        }

        static Map<String, Object> user(Model model, Model.User user) {
            return obj("id", user.id, "screen_name", user.name, "name", user.nick,
                    "profile_image_url", StandInServer.start().url() + "netease/avatar/" + user.id,
                    "description", user.description, "location", user.location,
                    "followers_count", model.followers(user), "friends_count", user.following.size());
        }
    }

    /** The vendor's cloud: the registration of a signed-in account. */
    static final class Cloud extends Network {
        Cloud() {
            super("cloud");
        }

        @Override
        Reply serve(Model model, Call call) {
            if (call.path.equals("authorise/snsaccount")) {
                if (!"login".equals(call.get("cmd")) || call.get("snsid") == null || call.get("acctkn") == null) {
                    return Reply.json(400, obj("code", 400));
                }
                model.registrations.add(call.params);
                return Reply.json(200, obj("code", 200));
            }
            return null;
        }
    }
}
