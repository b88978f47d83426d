/*
 * Part of the local stand-in for the servers the app talks to: albums and photos. Facebook
 * (<uid>/albums, the fql query of an album's photos, <id>/likes, <id>/comments, an album's cover
 * <id>/picture), Tencent Weibo (the picture timeline: statuses/user_timeline with contenttype 4) and
 * Sina Weibo (photos/album, photos/album/weibo, photos/album/photo, photos/photo/like, and
 * statuses/user_timeline with feature 2). A photo is a status with a picture; an album lists some.
 */
package com.talletia.stubs.server;

import static com.talletia.stubs.server.Handlers.obj;

import com.talletia.stubs.server.StandInServer.Call;
import com.talletia.stubs.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The album endpoints; each network's handler has checked the token already. */
final class AlbumEndpoints implements StandInServer.Endpoints {

    /** A user's album: its photos, oldest first. */
    static final class Album {
        final String id;
        final Model.User owner;
        final String name;
        final List<Model.Status> photos = new ArrayList<Model.Status>();

        Album(String id, Model.User owner, String name) {
            this.id = id;
            this.owner = owner;
            this.name = name;
        }
    }

    private static final Pattern FQL_ALBUM = Pattern.compile("album_object_id = (\\S+)");

    /** Adds an empty album of the owner's and returns its id. */
    static String addAlbum(Model model, Model.User owner, String name) {
        Album album = new Album(String.valueOf(8000001 + model.albums.size()), owner, name);
        model.albums.add(album);
        return album.id;
    }

    /** Adds a status by the owner with a picture on this server; into the album unless its id is null. */
    static Model.Status addPhoto(Model model, Model.User owner, String albumId, String caption) {
        Model.Status photo = model.addStatus(owner, caption);
        photo.picture = StandInServer.start().url() + owner.network + "/pic/" + photo.id + ".png";
        Album album = album(model, owner.network, albumId);
        if (album != null) {
            album.photos.add(photo);
        }
        return photo;
    }

    @Override
    public Reply serve(Model model, Call call) {
        Model.Token token = model.valid(call.get("access_token"));
        Model.User me = token != null ? token.user : null;
        switch (call.network) {
        case "facebook":
            return facebook(model, me, call);
        case "qweibo":
            return call.path.equals("api/statuses/user_timeline") && "4".equals(call.get("contenttype"))
                    ? qweiboPhotos(model, me, call) : null;
        case "sina":
            return sina(model, me, call);
        default:
            return null;
        }
    }

    private static Reply facebook(Model model, Model.User me, Call call) {
        String[] parts = call.path.split("/");
        if (call.path.equals("fql")) {
            // Only the album_object_id condition is read from q, and each row carries the same
            // fixed fields; Facebook's FQL evaluated the whole query and returned just the fields
            // it selected.
            Matcher matcher = FQL_ALBUM.matcher(String.valueOf(call.get("q")));
            if (!matcher.find()) {
                return null;
            }
            Album album = album(model, "facebook", matcher.group(1));
            List<Object> data = new ArrayList<Object>();
            for (Model.Status photo : album != null ? album.photos : new ArrayList<Model.Status>()) {
                data.add(obj("object_id", photo.id, "src_big", photo.picture, "src_small", photo.picture,
                        "like_info", obj("user_likes", photo.likedBy.contains(me.id), "like_count",
                                photo.likedBy.size())));
            }
            return Reply.json(200, obj("data", data));
        }
        if (parts.length != 2) {
            return null;
        }
        if (parts[1].equals("albums")) {
            Model.User owner = parts[0].equals("me") ? me : model.find("facebook", parts[0]);
            if (owner == null) {
                return Reply.json(404, obj("error", obj("message", "Unsupported get request.",
                        "type", "GraphMethodException", "code", 100)));
            }
            List<Object> data = new ArrayList<Object>();
            for (Album album : model.albums) {
                if (album.owner == owner) {
                    data.add(obj("id", album.id, "name", album.name, "count", album.photos.size(),
                            "cover_photo", album.photos.isEmpty() ? null : album.photos.get(0).id,
                            "link", StandInServer.start().url() + "facebook/album/" + album.id));
                }
            }
            // The whole list comes in one reply with no paging object, whereas the Graph API
            // splits long lists into pages and adds paging links.
            return Reply.json(200, obj("data", data));
        }
        Album album = album(model, "facebook", parts[0]);
        if (album != null && parts[1].equals("picture")) {
            return DetailEndpoints.picture(parts[0] + ".png");
        }
        Model.Status photo = photo(model, "facebook", parts[0]);
        if (photo == null) {
            return null;
        }
        if (parts[1].equals("likes") && call.method.equals("POST")) {
            photo.likedBy.add(me.id);
            return new Reply(200, "true", "application/json");
        }
        if (parts[1].equals("likes") && call.method.equals("DELETE")) {
            photo.likedBy.remove(me.id);
            return new Reply(200, "true", "application/json");
        }
        if (parts[1].equals("comments") && call.method.equals("POST")) {
            Model.Status comment = model.addStatus(me, call.get("message"));
            comment.commentOn = photo;
            return Reply.json(200, obj("id", photo.id + "_" + comment.id));
        }
        return null;
    }

    /** A page of reqnum picture tweets, newest first; pageflag 1 continues after the tweet lastid. */
    private static Reply qweiboPhotos(Model model, Model.User me, Call call) {
        Model.User owner = call.get("name") != null ? model.find("qweibo", call.get("name")) : me;
        if (owner == null) {
            return Handlers.Qweibo.reply(1, 4, "user not exist", null);
        }
        List<Model.Status> all = pictures(model, owner);
        int from = 0;
        if ("1".equals(call.get("pageflag"))) {
            Model.Status last = model.status("qweibo", call.get("lastid"));
            from = all.indexOf(last) + 1;
        }
        int count = call.get("reqnum") != null ? Integer.parseInt(call.get("reqnum")) : 20;
        List<Object> info = new ArrayList<Object>();
        for (int i = from; i < all.size() && info.size() < count; i++) {
            info.add(TimelineEndpoints.qweiboTweet(model, me, all.get(i)));
        }
        return Handlers.Qweibo.reply(0, 0, "ok", obj("info", info, "hasnext", from + count < all.size() ? 0 : 1,
                "timestamp", System.currentTimeMillis() / 1000, "totalnum", all.size()));
    }

    private static Reply sina(Model model, Model.User me, Call call) {
        Model.User owner = call.get("uid") != null ? model.find("sina", call.get("uid")) : me;
        switch (call.path) {
        case "2/statuses/user_timeline.json":
            if (!"2".equals(call.get("feature"))) {
                return null;
            }
            if (owner == null) {
                return sinaError(20003, "User does not exists!");
            }
            List<Model.Status> all = pictures(model, owner);
            int count = call.get("count") != null ? Integer.parseInt(call.get("count")) : 20;
            int page = call.get("page") != null ? Integer.parseInt(call.get("page")) : 1;
            List<Object> statuses = new ArrayList<Object>();
            for (int i = (page - 1) * count; i < all.size() && statuses.size() < count; i++) {
                statuses.add(TimelineEndpoints.sinaStatus(model, me, all.get(i)));
            }
            return Reply.json(200, obj("statuses", statuses, "total_number", all.size()));
        case "2/photos/album.json":
            if (owner == null) {
                return sinaError(20003, "User does not exists!");
            }
            List<Object> albums = new ArrayList<Object>();
            for (Album album : model.albums) {
                if (album.owner == owner) {
                    albums.add(obj("album_id", album.id, "caption", album.name, "count", album.photos.size(),
                            "cover_pic", album.photos.isEmpty() ? "" : album.photos.get(0).picture));
                }
            }
            return Reply.json(200, obj("albums", albums, "total", albums.size()));
        case "2/photos/album/weibo.json":
            if (owner == null) {
                return sinaError(20003, "User does not exists!");
            }
            // The album of the pictures of the user's statuses.
            List<Model.Status> pictures = pictures(model, owner);
            return Reply.json(200, obj("album_id", "0", "caption", "Weibo", "count", pictures.size(),
                    "cover_pic", pictures.isEmpty() ? "" : pictures.get(0).picture));
        case "2/photos/album/photo.json":
            Album album = album(model, "sina", call.get("album_id"));
            if (album == null) {
                return sinaError(20101, "album does not exist!");
            }
            List<Object> photos = new ArrayList<Object>();
            for (Model.Status photo : album.photos) {
                photos.add(obj("pic_id", photo.id, "thumbnail_pic", photo.picture, "bmiddle_pic", photo.picture,
                        "original_pic", photo.picture, "caption", photo.text,
                        "created_at", TimelineEndpoints.time(photo, "EEE MMM dd HH:mm:ss Z yyyy"),
                        "is_liked", photo.likedBy.contains(me.id)));
            }
            return Reply.json(200, obj("photos", photos, "total", photos.size()));
        case "2/photos/photo/like.json":
            Model.Status photo = model.status("sina", call.get("picid"));
            if (photo == null || photo.picture == null) {
                return sinaError(20101, "photo does not exist!");
            }
            photo.likedBy.add(me.id);
            return Reply.json(200, obj("result", true));
        default:
            return null;
        }
    }

    private static Reply sinaError(int code, String message) {
        return Reply.json(400, obj("error", message, "error_code", code));
    }

    /** The user's statuses with a picture, newest first. */
    private static List<Model.Status> pictures(Model model, Model.User owner) {
        List<Model.Status> list = new ArrayList<Model.Status>();
        for (int i = model.statuses.size() - 1; i >= 0; i--) {
            Model.Status status = model.statuses.get(i);
            if (status.author == owner && status.picture != null && status.commentOn == null) {
                list.add(status);
            }
        }
        return list;
    }

    private static Album album(Model model, String network, String id) {
        for (Album album : model.albums) {
            if (album.owner.network.equals(network) && album.id.equals(id)) {
                return album;
            }
        }
        return null;
    }

    /** The photo of an album of the network with that id, or null. */
    private static Model.Status photo(Model model, String network, String id) {
        for (Album album : model.albums) {
            for (Model.Status photo : album.photos) {
                if (album.owner.network.equals(network) && photo.id.equals(id)) {
                    return photo;
                }
            }
        }
        return null;
    }
}
