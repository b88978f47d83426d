/*
 * Part of the local stand-in for the servers the app talks to: what the contact and status syncs
 * ask the networks for that no other endpoint file answers (the other friend lists are in
 * ProfileEndpoints, the other timelines in TimelineEndpoints), answered from the Model: a Sina
 * user's latest statuses and Netease's friend list.
 */
package com.talletia.stubs.server;

import static com.talletia.stubs.server.Handlers.obj;

import com.talletia.stubs.server.StandInServer.Call;
import com.talletia.stubs.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.List;

/** The sync's endpoints; the network's handler has checked the token already. */
final class SyncEndpoints implements StandInServer.Endpoints {

    @Override
    public Reply serve(Model model, Call call) {
        switch (call.network + " " + call.path) {
        case "sina 2/statuses/user_timeline.json":
            Model.User me = model.valid(call.get("access_token")).user;
            Model.User user = call.get("uid") != null ? model.find("sina", call.get("uid")) : me;
            int count = call.get("count") != null ? Integer.parseInt(call.get("count")) : 20;
            List<Object> statuses = new ArrayList<Object>();
            for (Model.Status status : posts(model, user, count)) {
                statuses.add(TimelineEndpoints.sinaStatus(model, me, status));
            }
            // total_number counts only the statuses returned here, whereas Sina gives the user's
            // whole status count.
            return Reply.json(200, obj("statuses", statuses, "total_number", statuses.size()));
        case "netease statuses/friends.json":
            List<Object> followed = new ArrayList<Object>();
            for (String id : model.valid(call.get("access_token")).user.following) {
                followed.add(Handlers.Netease.user(model, model.find("netease", id)));
            }
            return Reply.json(200, obj("users", followed, "next_cursor", 0, "previous_cursor", 0));
        default:
            return null;
        }
    }

    /** The user's latest posts (not comments), newest first, at most count. */
    private static List<Model.Status> posts(Model model, Model.User user, int count) {
        List<Model.Status> list = new ArrayList<Model.Status>();
        for (int i = model.statuses.size() - 1; i >= 0 && list.size() < count; i--) {
            Model.Status status = model.statuses.get(i);
            if (status.author == user && status.commentOn == null) {
                list.add(status);
            }
        }
        return list;
    }
}
