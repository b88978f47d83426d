/*
 * Part of the local stand-in for the servers the app talks to: direct messages. Sina Weibo's
 * direct_messages/conversation, new, destroy, destroy_batch and user_list and its mutual-friend list
 * friendships/friends/bilateral; Tencent Weibo's private/add and its inbox and outbox, private/recv
 * and private/send. Messages live in Model.messages.
 */
package com.talletia.stubs.server;

import static com.talletia.stubs.server.Handlers.obj;

import com.talletia.stubs.server.StandInServer.Call;
import com.talletia.stubs.server.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The networks' direct-message endpoints; each network's handler has checked the token already. */
final class MessageEndpoints implements StandInServer.Endpoints {

    /** Longest direct message Sina takes. */
    static final int SINA_LIMIT = 300;

    /** A direct message from one user to another of the same network. */
    static final class Message {
        final String id;
        final Model.User sender;
        final Model.User recipient;
        final String text;
        /** Size in bytes of the picture sent with it, or null. */
        final String picture;
        final long createdAt = System.currentTimeMillis();

        Message(String id, Model.User sender, Model.User recipient, String text, String picture) {
            this.id = id;
            this.sender = sender;
            this.recipient = recipient;
            this.text = text;
            this.picture = picture;
        }

        boolean between(Model.User one, Model.User other) {
            return sender == one && recipient == other || sender == other && recipient == one;
        }
    }

    private static long nextId = 5000001;

    @Override
    public Reply serve(Model model, Call call) {
        switch (call.network + " " + call.path) {
        case "sina 2/direct_messages/conversation.json":
            return conversation(model, call);
        case "sina 2/direct_messages/new.json":
            return send(model, call);
        case "sina 2/direct_messages/destroy.json":
            return destroy(model, call);
        case "sina 2/direct_messages/destroy_batch.json":
            Model.User me = model.valid(call.get("access_token")).user;
            Model.User other = model.find("sina", call.get("uid"));
            if (other == null) {
                return sinaError(20003, "User does not exists!");
            }
            for (Iterator<Message> it = model.messages.iterator(); it.hasNext();) {
                if (it.next().between(me, other)) {
                    it.remove();
                }
            }
            return Reply.json(200, obj("result", true));
        case "sina 2/direct_messages/user_list.json":
            return userList(model, call);
        case "sina 2/friendships/friends/bilateral.json":
            return bilateral(model, call);
        case "qweibo api/private/add":
            return qweiboSend(model, call);
        case "qweibo api/private/recv":
        case "qweibo api/private/send":
            return qweiboBox(model, call, call.path.endsWith("recv"));
        default:
            return null;
        }
    }

    /** Adds a message from one user to another as if sent now, and returns it. */
    static Message add(Model model, Model.User from, Model.User to, String text, String picture) {
        Message message = new Message(String.valueOf(nextId++), from, to, text, picture);
        model.messages.add(message);
        return message;
    }

    /** The texts between the two users, oldest first; one sent with a picture ends with " [picture]". */
    static List<String> texts(Model model, Model.User one, Model.User other) {
        List<String> texts = new ArrayList<String>();
        for (Message message : model.messages) {
            if (message.between(one, other)) {
                texts.add(message.text + (message.picture != null ? " [picture]" : ""));
            }
        }
        return texts;
    }

    /** Newest first, count a page from page 1, only those after since_id when it is given. */
    private static Reply conversation(Model model, Call call) {
        Model.User me = model.valid(call.get("access_token")).user;
        Model.User other = model.find("sina", call.get("uid"));
        if (other == null) {
            return sinaError(20003, "User does not exists!");
        }
        long since = number(call.get("since_id"), 0);
        List<Object> found = new ArrayList<Object>();
        for (int i = model.messages.size() - 1; i >= 0; i--) {
            Message message = model.messages.get(i);
            if (message.between(me, other) && Long.parseLong(message.id) > since) {
                found.add(sina(model, me, message));
            }
        }
        int count = (int) number(call.get("count"), 20);
        int from = (int) Math.min(found.size(), (number(call.get("page"), 1) - 1) * count);
        return Reply.json(200, obj("direct_messages", found.subList(from, Math.min(found.size(), from + count)),
                "total_number", found.size()));
    }

    private static Reply send(Model model, Call call) {
        Model.User me = model.valid(call.get("access_token")).user;
        Model.User other = model.find("sina", call.get("uid") != null ? call.get("uid") : call.get("screen_name"));
        String text = call.get("text");
        if (other == null) {
            return sinaError(20003, "User does not exists!");
        }
        if (text == null || text.trim().isEmpty()) {
            return sinaError(20008, "content is null!");
        }
        if (text.length() > SINA_LIMIT) {
            return sinaError(20012, "Text too long, please input text less than 300 characters!");
        }
        if (!other.following.contains(me.id)) {
            return sinaError(20508, "According to the settings of the user, you cannot send private message!");
        }
        Message message = add(model, me, other, text, call.get("pic"));
        return Reply.json(200, sina(model, me, message));
    }

    private static Reply destroy(Model model, Call call) {
        Model.User me = model.valid(call.get("access_token")).user;
        for (Message message : model.messages) {
            if (message.id.equals(call.get("id")) && (message.sender == me || message.recipient == me)) {
                model.messages.remove(message);
                return Reply.json(200, sina(model, me, message));
            }
        }
        return sinaError(20201, "Direct message does not exist!");
    }

    /** One entry per other party, the conversation with the latest message first. */
    private static Reply userList(Model model, Call call) {
        Model.User me = model.valid(call.get("access_token")).user;
        Map<Model.User, Message> latest = new LinkedHashMap<Model.User, Message>();
        for (int i = model.messages.size() - 1; i >= 0; i--) {
            Message message = model.messages.get(i);
            Model.User other = message.sender == me ? message.recipient : message.recipient == me ? message.sender : null;
            if (other != null && !latest.containsKey(other)) {
                latest.put(other, message);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<Model.User, Message> entry : latest.entrySet()) {
            // Each conversation's unread_count is always 0 in this stub, and nothing is ever
            // marked read, unlike Sina, which reports how many of that conversation's messages the
            // caller has not read yet.
            list.add(obj("user", Handlers.Sina.user(model, me, entry.getKey()),
                    "direct_message", sina(model, me, entry.getValue()), "unread_count", 0));
        }
        int count = (int) number(call.get("count"), 20);
        int from = (int) Math.min(list.size(), number(call.get("cursor"), 0));
        int to = Math.min(list.size(), from + count);
        // Here previous_cursor is always 0, even on later pages, unlike Sina, whose cursor paging
        // points back to the page before; next_cursor is the index of the first entry not yet
        // returned, or 0 after the last page.
        return Reply.json(200, obj("user_list", list.subList(from, to), "next_cursor", to < list.size() ? to : 0,
                "previous_cursor", 0, "total_number", list.size()));
    }

    /** The users whom uid follows and who follow uid, count a page from page 1. */
    private static Reply bilateral(Model model, Call call) {
        Model.User me = model.valid(call.get("access_token")).user;
        Model.User user = model.find("sina", call.get("uid"));
        if (user == null) {
            return sinaError(20003, "User does not exists!");
        }
        List<Object> mutual = new ArrayList<Object>();
        for (Model.User other : model.users) {
            if (other.network.equals("sina") && user.following.contains(other.id) && other.following.contains(user.id)) {
                mutual.add(Handlers.Sina.user(model, me, other));
            }
        }
        int count = (int) number(call.get("count"), 50);
        int from = (int) Math.min(mutual.size(), (number(call.get("page"), 1) - 1) * count);
        return Reply.json(200, obj("users", mutual.subList(from, Math.min(mutual.size(), from + count)),
                "total_number", mutual.size()));
    }

    /** Tencent's private/add: name (or fopenid) is the recipient, content the text, pic a picture. */
    private static Reply qweiboSend(Model model, Call call) {
        Model.User me = model.valid(call.get("access_token")).user;
        String key = call.get("name") != null && !call.get("name").isEmpty() ? call.get("name") : call.get("fopenid");
        Model.User other = model.find("qweibo", key);
        String text = call.get("content");
        if (other == null) {
            return Handlers.Qweibo.reply(1, 4, "user not exist", null);
        }
        if (text == null || text.trim().isEmpty()) {
            return Handlers.Qweibo.reply(1, 4, "content is empty", null);
        }
        if (text.length() > 140) {
            return Handlers.Qweibo.reply(1, 4, "content too long", null);
        }
        Message message = add(model, me, other, text, call.get("pic"));
        return Handlers.Qweibo.reply(0, 0, "ok", obj("id", message.id, "time", message.createdAt / 1000));
    }

    /**
     * Tencent's inbox or outbox, newest first, reqnum a page; pageflag 1 goes on after the message
     * lastid. Each message is a tweet of its sender with the recipient as toname; an empty box has
     * a null data.
     */
    private static Reply qweiboBox(Model model, Call call, boolean inbox) {
        Model.User me = model.valid(call.get("access_token")).user;
        List<Message> box = new ArrayList<Message>();
        for (int i = model.messages.size() - 1; i >= 0; i--) {
            Message message = model.messages.get(i);
            if ((inbox ? message.recipient : message.sender) == me) {
                box.add(message);
            }
        }
        int from = 0;
        for (int i = 0; "1".equals(call.get("pageflag")) && i < box.size(); i++) {
            if (box.get(i).id.equals(call.get("lastid"))) {
                from = i + 1;
            }
        }
        int to = (int) Math.min(box.size(), from + number(call.get("reqnum"), 20));
        List<Object> info = new ArrayList<Object>();
        for (Message message : box.subList(from, to)) {
            info.add(obj("id", message.id, "text", message.text, "origtext", message.text,
                    "timestamp", message.createdAt / 1000, "name", message.sender.name, "nick", message.sender.nick,
                    "openid", message.sender.openId(), "head", StandInServer.start().url() + "qweibo/head/"
                    + message.sender.id, "toname", message.recipient.name, "tonick", message.recipient.nick));
        }
        return Handlers.Qweibo.reply(0, 0, "ok", info.isEmpty() ? null : obj("info", info,
                "hasnext", to < box.size() ? 0 : 1, "timestamp", System.currentTimeMillis() / 1000,
                "totalnum", box.size()));
    }

    private static Map<String, Object> sina(Model model, Model.User me, Message message) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        Map<String, Object> json = obj("id", Long.valueOf(message.id), "idstr", message.id, "text", message.text,
                "created_at", format.format(new Date(message.createdAt)),
                "sender_id", Long.valueOf(message.sender.id), "recipient_id", Long.valueOf(message.recipient.id),
                "sender_screen_name", message.sender.name, "recipient_screen_name", message.recipient.name,
                "sender", Handlers.Sina.user(model, me, message.sender),
                "recipient", Handlers.Sina.user(model, me, message.recipient));
        if (message.picture != null) {
            json.put("att_ids", java.util.Arrays.asList(Long.valueOf(message.id)));
        }
        return json;
    }

    private static Reply sinaError(int code, String error) {
        return Reply.json(400, obj("error", error, "error_code", code));
    }

    private static long number(String value, long otherwise) {
        try {
            return value == null || value.isEmpty() ? otherwise : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
