/*
 * Part of the local stand-in for the servers the app talks to (the five networks' APIs and
 * sign-in, the vendor's cloud): the state it keeps in memory. Tests seed it through StandInServer.
 */
package com.talletia.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users of each network, whom they follow, the tokens issued to them and the accounts registered
 * with the vendor's cloud. Every method is called with the server's lock held.
 */
public final class Model {

    /** A user of one network. id is numeric; name is the login or screen name; nick is shown. */
    public static final class User {
        public final String network;
        public final String id;
        public final String name;
        public String nick;
        public String description = "";
        public String location = "";
        /** Ids of the users this one follows. */
        public final Set<String> following = new LinkedHashSet<String>();

        User(String network, String id, String name) {
            this.network = network;
            this.id = id;
            this.name = name;
            this.nick = name;
        }

        /** Tencent's open id for the user. */
        public String openId() {
            return "OPENID" + id;
        }
    }

    /** A token issued at sign-in; a refused one is answered with the network's expiry error. */
    static final class Token {
        final User user;
        final String access;
        final String refresh = UUID.randomUUID().toString().replace("-", "");
        final String secret = UUID.randomUUID().toString().replace("-", "");
        boolean refused;

        Token(User user) {
            this.user = user;
            // Twitter's tokens start with the user id, which twitter4j reads back.
            this.access = user.id + "-" + UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * A status of one network: a post, a tweet or a feed entry; a comment is a status with
     * commentOn set, a repost one with reposted set.
     */
    public static final class Status {
        public final String network;
        public final String id;
        public final User author;
        public final String text;
        public final long createdAt = System.currentTimeMillis();
        public Status reposted;
        public Status commentOn;
        /** The picture's URL on this server, or null. */
        public String picture;
        /** Ids of the users who favourited or liked it. */
        public final Set<String> favouritedBy = new LinkedHashSet<String>();
        public final Set<String> likedBy = new LinkedHashSet<String>();

        Status(User author, String id, String text) {
            this.network = author.network;
            this.id = id;
            this.author = author;
            this.text = text;
        }
    }

    final List<User> users = new ArrayList<User>();
    /** Every status of every network, oldest first. */
    final List<Status> statuses = new ArrayList<Status>();
    // Later state goes below, one field a line, and is cleared in StandInServer.reset().
    final List<AlbumEndpoints.Album> albums = new ArrayList<AlbumEndpoints.Album>();
    /** Per "network:userId", that user's friend groups by name, each the member ids in order. */
    final Map<String, Map<String, List<String>>> groups = new LinkedHashMap<String, Map<String, List<String>>>();
    /** Per "network:userId", how many avatars the user has uploaded. */
    final Map<String, Integer> avatarVersions = new LinkedHashMap<String, Integer>();
    final List<MessageEndpoints.Message> messages = new ArrayList<MessageEndpoints.Message>();
    /** The app release the vendor's cloud offers: version code, page URL and summary; empty before one is published. */
    final List<Object> release = new ArrayList<Object>();
    /** Per "network:userId:kind" (mention, cmt, dm, follower), the mark up to which that count was read. */
    final Map<String, Long> unreadMarks = new LinkedHashMap<String, Long>();
    /** Long URLs the vendor's cloud has shortened, in order; a short URL ends with its index. */
    final List<String> shortened = new ArrayList<String>();
    final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
    /** Per network, the user whom the sign-in page accepts instead of the one asked for. */
    final Map<String, String> signInAs = new LinkedHashMap<String, String>();
    /** Accounts registered with the vendor's cloud, each the form it was posted with. */
    final List<Map<String, String>> registrations = new ArrayList<Map<String, String>>();
    private long nextId = 1000001;

    User addUser(String network, String id, String name) {
        User user = new User(network, id != null ? id : String.valueOf(nextId++), name);
        users.add(user);
        return user;
    }

    /** The user of the network whose id, name or open id is key, or null. */
    User find(String network, String key) {
        for (User user : users) {
            if (user.network.equals(network) && key != null
                    && (key.equals(user.id) || key.equals(user.name) || key.equalsIgnoreCase(user.openId()))) {
                return user;
            }
        }
        return null;
    }

    Status addStatus(User author, String text) {
        Status status = new Status(author, String.valueOf(nextId++), text);
        statuses.add(status);
        return status;
    }

    /** The status of the network with that id, or null. */
    Status status(String network, String id) {
        for (Status status : statuses) {
            if (status.network.equals(network) && status.id.equals(id)) {
                return status;
            }
        }
        return null;
    }

    Token issue(User user) {
        Token token = new Token(user);
        tokens.put(token.access, token);
        return token;
    }

    /** The live token, or null when it is unknown or refused. */
    Token valid(String access) {
        Token token = access != null ? tokens.get(access) : null;
        return token != null && !token.refused ? token : null;
    }

    Token byRefresh(String refresh) {
        for (Token token : tokens.values()) {
            if (!token.refused && token.refresh.equals(refresh)) {
                return token;
            }
        }
        return null;
    }

    /**
     * Marks every token of the network refused at once, unlike the real networks, which expire
     * each token on its own. byRefresh skips refused tokens too, so a refresh after this also
     * fails.
     */
    void refuse(String network) {
        for (Token token : tokens.values()) {
            if (token.user.network.equals(network)) {
                token.refused = true;
            }
        }
    }

    int followers(User user) {
        int n = 0;
        for (User other : users) {
            n += other.following.contains(user.id) ? 1 : 0;
        }
        return n;
    }

    /** The user's own statuses, reposts among them, comments not. */
    int statuses(User user) {
        int n = 0;
        for (Status status : statuses) {
            n += status.author == user && status.commentOn == null ? 1 : 0;
        }
        return n;
    }

    /** The statuses of the user's network that the user favourited. */
    int favourites(User user) {
        int n = 0;
        for (Status status : statuses) {
            n += status.network.equals(user.network) && status.favouritedBy.contains(user.id) ? 1 : 0;
        }
        return n;
    }
}
