/*
 * Part of the local stand-in for the servers the app talks to: the vendor cloud's update check
 * (appupgrade/multiupdate, whose request and reply are Java-serialised Strings holding a JSON
 * array), URL shortener (mp/long2short.do) and usage statistics report, and the unread counts that
 * RemindUnreadService polls from Sina Weibo (remind/unread_count, reset by remind/set_count) and
 * Tencent Weibo (info/update, op 1 clears).
 */
package com.talletia.stubs.server;

import static com.talletia.stubs.server.Handlers.obj;

import com.talletia.stubs.server.StandInServer.Call;
import com.talletia.stubs.server.StandInServer.Reply;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The cloud's endpoints and the two networks' unread counts; the networks' handlers checked the token. */
final class CloudEndpoints implements StandInServer.Endpoints {

    private static final Pattern VERSION_CODE = Pattern.compile("\"versionCode\"\\s*:\\s*(\\d+)");

    @Override
    public Reply serve(Model model, Call call) {
        switch (call.network + " " + call.path) {
        case "cloud appupgrade/multiupdate":
            return update(model, call.get(""));
        case "cloud mp/long2short.do":
            String longUrl = call.get("longurl");
            if (longUrl == null || longUrl.isEmpty()) {
                return Reply.json(200, obj("code", 400));
            }
            model.shortened.add(longUrl);
            return Reply.json(200, obj("code", 200, "url", StandInServer.start().url() + "cloud/s/"
                    + (model.shortened.size() - 1)));
        case "cloud statistics/report":
            String batch = call.get("");
            return batch != null && batch.startsWith("[") ? Reply.json(200, obj("code", 200))
                    : Reply.json(400, obj("code", 400));
        case "sina 2/remind/unread_count.json":
            Model.User sina = model.valid(call.get("access_token")).user;
            // The reply holds only cmt, follower, dm and mention_status. Sina's
            // remind/unread_count also returns other counts, such as status and mention_cmt, so a
            // client reading those keys finds none here.
            return Reply.json(200, obj("cmt", count(model, sina, "cmt"), "follower", count(model, sina, "follower"),
                    "dm", count(model, sina, "dm"), "mention_status", count(model, sina, "mention")));
        case "sina 2/remind/set_count.json":
            String type = call.get("type");
            if (!"mention_status".equals(type) && !"cmt".equals(type) && !"dm".equals(type)) {
                return Reply.json(400, obj("error", "type is invalid", "error_code", 10008));
            }
            markRead(model, model.valid(call.get("access_token")).user, type.equals("mention_status") ? "mention" : type);
            return Reply.json(200, obj("result", true));
        case "qweibo api/info/update":
            Model.User qweibo = model.valid(call.get("access_token")).user;
            Map<String, Object> counts = obj("mentions", count(model, qweibo, "mention"),
                    "private", count(model, qweibo, "dm"), "fans", count(model, qweibo, "follower"));
            if ("1".equals(call.get("op"))) {
                // Type 6 is the @ page's count.
                markRead(model, qweibo, "6".equals(call.get("type")) ? "mention" : "dm");
            }
            return Handlers.Qweibo.reply(0, 0, "ok", counts);
        default:
            return null;
        }
    }

    /**
     * One reply element per asked-for app: an update when the published release's version code is
     * above the one sent.
     */
    private static Reply update(Model model, String body) {
        String query;
        try {
            query = (String) new ObjectInputStream(new ByteArrayInputStream(
                    body.getBytes(StandardCharsets.ISO_8859_1))).readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException | NullPointerException e) {
            return Reply.json(400, obj("error", "not a serialised String"));
        }
        List<Object> apps = new ArrayList<Object>();
        Matcher version = VERSION_CODE.matcher(query);
        while (version.find()) {
            boolean offered = !model.release.isEmpty()
                    && (Integer) model.release.get(0) > Integer.parseInt(version.group(1));
            apps.add(offered ? obj("hasUpdate", true, "ZTE_AutoUpdate_Url", model.release.get(1),
                    "summary", model.release.get(2)) : obj("hasUpdate", false));
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(StandInServer.json(apps));
            out.close();
            return new Reply(200, new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1),
                    "application/x-java-serialized-object");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unread of one kind since it was last read: mentions of @name and comments on the user's
     * statuses by others, new followers, and direct messages to the user.
     */
    private static int count(Model model, Model.User user, String kind) {
        long mark = mark(model, user, kind);
        if (kind.equals("follower")) {
            return (int) Math.max(0, model.followers(user) - mark);
        }
        if (kind.equals("dm")) {
            int n = 0;
            for (int i = (int) mark; i < model.messages.size(); i++) {
                n += model.messages.get(i).recipient == user ? 1 : 0;
            }
            return n;
        }
        int n = 0;
        for (Model.Status status : model.statuses) {
            boolean counted = kind.equals("mention") ? status.network.equals(user.network)
                    && status.text.contains("@" + user.name)
                    : kind.equals("cmt") && status.commentOn != null && status.commentOn.author == user;
            n += counted && status.author != user && Long.parseLong(status.id) > mark ? 1 : 0;
        }
        return n;
    }

    private static long mark(Model model, Model.User user, String kind) {
        Long mark = model.unreadMarks.get(user.network + ":" + user.id + ":" + kind);
        return mark != null ? mark : 0;
    }

    /** The mark is the number of messages for direct messages, else the last status id. */
    private static void markRead(Model model, Model.User user, String kind) {
        long last = kind.equals("dm") ? model.messages.size() : 0;
        for (int i = 0; !kind.equals("dm") && i < model.statuses.size(); i++) {
            last = Math.max(last, Long.parseLong(model.statuses.get(i).id));
        }
        model.unreadMarks.put(user.network + ":" + user.id + ":" + kind, last);
    }
}
