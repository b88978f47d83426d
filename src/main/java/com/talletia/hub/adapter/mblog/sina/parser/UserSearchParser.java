package com.talletia.hub.adapter.mblog.sina.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;

import java.util.List;

/**
 * Reads the users found by search/users, a "users" array or a bare array of user objects.
 */
public final class UserSearchParser {

    public List<FriendItem> parseUsers(String json) throws AdapterException {
        // A plain UserParser, so avatars are the 50px profile_image_url.
        return new UserParser().parseUsers(json);
    }
}
