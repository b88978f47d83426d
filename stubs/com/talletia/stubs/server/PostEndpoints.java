/*
 * Part of the local stand-in for the servers the app talks to: posting a status, with or without a
 * picture, to Sina Weibo (statuses/update, statuses/upload, statuses/upload_url_text), Tencent Weibo
 * (t/add, t/add_pic, t/add_pic_url), Twitter (statuses/update, statuses/update_with_media) and
 * Facebook (me/photos, then me/feed). Each post is added to the Model, so it shows in the timelines.
 */
package com.talletia.stubs.server;

import static com.talletia.stubs.server.Handlers.obj;

import com.talletia.stubs.server.StandInServer.Call;
import com.talletia.stubs.server.StandInServer.Reply;

import java.util.Arrays;

/** The networks' status-update endpoints; each network's handler has checked the token already. */
final class PostEndpoints implements StandInServer.Endpoints {

    @Override
    public Reply serve(Model model, Call call) {
        switch (call.network + " " + call.path) {
        case "sina 2/statuses/update.json":
        case "sina upload/2/statuses/upload.json":
        case "sina 2/statuses/upload_url_text.json":
            Model.Token sina = model.valid(call.get("access_token"));
            if (empty(call.get("status"))) {
                return Reply.json(400, obj("error", "content is null!", "error_code", 20008));
            }
            Model.Status posted = post(model, sina.user, call.get("status"), picture(call, "pic", "url"));
            return Reply.json(200, TimelineEndpoints.sinaStatus(model, sina.user, posted));
        case "qweibo api/t/add":
        case "qweibo api/t/add_pic":
        case "qweibo api/t/add_pic_url":
            Model.Token qweibo = model.valid(call.get("access_token"));
            if (empty(call.get("content"))) {
                return Handlers.Qweibo.reply(1, 4, "content is empty", null);
            }
            posted = post(model, qweibo.user, call.get("content"), picture(call, "pic", "pic_url"));
            return Handlers.Qweibo.reply(0, 0, "ok", obj("id", posted.id, "time", posted.createdAt / 1000));
        case "twitter 1.1/statuses/update.json":
        case "twitter 1.1/statuses/update_with_media.json":
            Model.User author = twitterCaller(model, call);
            if (empty(call.get("status"))) {
                return Reply.json(403, obj("errors", Arrays.asList(obj("message",
                        "Missing required parameter: status.", "code", 170))));
            }
            // Twitter refuses a status identical to one the user just posted, but this stub adds a
            // duplicate as a new status.
            posted = post(model, author, call.get("status"), picture(call, "media[]", "media"));
            posted.commentOn = model.status("twitter", call.get("in_reply_to_status_id"));
            return Reply.json(200, TimelineEndpoints.tweet(model, author, posted));
        case "facebook me/photos":
            // On Facebook, me/photos publishes the photo itself. This stub only hands out an id,
            // and the Model gets nothing until me/feed names that id.
            if (call.get("photo") == null) {
                return Reply.json(400, obj("error", obj("message", "(#324) Requires upload file",
                        "type", "OAuthException", "code", 324)));
            }
            // The photo's id names its picture on this server; me/feed attaches it by that id.
            return Reply.json(200, obj("id", "photo" + System.nanoTime()));
        case "facebook me/feed":
            Model.Token facebook = model.valid(call.get("access_token"));
            String photo = call.get("object_attachment");
            if (empty(call.get("message")) && empty(photo)) {
                return Reply.json(400, obj("error", obj("message", "(#100) Missing message or attachment",
                        "type", "OAuthException", "code", 100)));
            }
            posted = post(model, facebook.user, call.get("message") != null ? call.get("message") : "",
                    empty(photo) ? null : StandInServer.start().url() + "facebook/" + photo + ".jpg");
            return Reply.json(200, obj("id", facebook.user.id + "_" + posted.id));
        default:
            return null;
        }
    }

    private static Model.Status post(Model model, Model.User author, String text, String picture) {
        Model.Status status = model.addStatus(author, text);
        status.picture = picture;
        return status;
    }

    /**
     * The picture's URL: for an uploaded file, one on this server named for the network and the
     * upload; for a picture given by address, that address; null without a picture.
     */
    private static String picture(Call call, String fileKey, String urlKey) {
        String value = call.get(fileKey) != null ? call.get(fileKey) : call.get(urlKey);
        if (empty(value)) {
            return null;
        }
        return value.startsWith("http") ? value
                : StandInServer.start().url() + call.network + "/pic/" + System.nanoTime() + ".jpg";
    }

    /** The user whose OAuth token signs a Twitter call. */
    private static Model.User twitterCaller(Model model, Call call) {
        String header = call.authorization;
        int at = header.indexOf("oauth_token=\"");
        return model.valid(header.substring(at + 13, header.indexOf('"', at + 13))).user;
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
