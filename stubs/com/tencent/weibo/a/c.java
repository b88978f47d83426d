/*
 * Stand-in for the Tencent Weibo SDK's friends API (obfuscated name com.tencent.weibo.a.c),
 * written from the app's calls.
 */
package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

public class c extends BaseApi {

    public c(String oauthVersion) {
        super(oauthVersion);
    }

    /** friends/idollist: the users the signed-in user follows. */
    public String a(a_2 oauth, String format, String reqnum, String startindex, String install) throws Exception {
        return get(oauth, "friends/idollist", "format", format, "reqnum", reqnum, "startindex", startindex,
                "install", install);
    }

    /** friends/fanslist: the signed-in user's followers. */
    public String a(a_2 oauth, String format, String reqnum, String startindex, String mode, String install)
            throws Exception {
        return get(oauth, "friends/fanslist", "format", format, "reqnum", reqnum, "startindex", startindex,
                "mode", mode, "install", install);
    }

    /** friends/user_fanslist: the followers of the named user. */
    public String b(a_2 oauth, String format, String reqnum, String startindex, String name) throws Exception {
        return get(oauth, "friends/user_fanslist", "format", format, "reqnum", reqnum, "startindex", startindex,
                "name", name);
    }

    /** friends/user_idollist: the users the named user follows. */
    public String c(a_2 oauth, String format, String reqnum, String startindex, String name) throws Exception {
        return get(oauth, "friends/user_idollist", "format", format, "reqnum", reqnum, "startindex", startindex,
                "name", name);
    }

    /** friends/idollist read in long pages (reqnum up to 200), for the contact sync. */
    public String d(a_2 oauth, String format, String reqnum, String startindex, String install) throws Exception {
        return get(oauth, "friends/idollist", "format", format, "reqnum", reqnum, "startindex", startindex,
                "install", install);
    }

    /** friends/add: follows the named user. */
    public String a(a_2 oauth, String format, String name) throws Exception {
        return post(oauth, "friends/add", "format", format, "name", name);
    }

    /** friends/del: stops following the named user. */
    public String b(a_2 oauth, String format, String name) throws Exception {
        return post(oauth, "friends/del", "format", format, "name", name);
    }
}
