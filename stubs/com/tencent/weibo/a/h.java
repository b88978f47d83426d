/*
 * Stand-in for the Tencent Weibo SDK's statuses API (obfuscated name com.tencent.weibo.a.h),
 * written from the app's calls.
 */
package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

public class h extends BaseApi {

    public h(String oauthVersion) {
        super(oauthVersion);
    }

    /** statuses/home_timeline: the signed-in user's home timeline. */
    public String a(a_2 oauth, String format, String pageflag, String pagetime, String reqnum, String type,
            String contenttype) throws Exception {
        return get(oauth, "statuses/home_timeline", "format", format, "pageflag", pageflag, "pagetime", pagetime,
                "reqnum", reqnum, "type", type, "contenttype", contenttype);
    }

    /** statuses/mentions_timeline: the statuses that mention the signed-in user. */
    public String a(a_2 oauth, String format, String pageflag, String pagetime, String reqnum, String lastid,
            String type, String contenttype) throws Exception {
        return get(oauth, "statuses/mentions_timeline", "format", format, "pageflag", pageflag, "pagetime",
                pagetime, "reqnum", reqnum, "lastid", lastid, "type", type, "contenttype", contenttype);
    }

    /** statuses/user_timeline: one user's statuses. */
    public String a(a_2 oauth, String format, String pageflag, String pagetime, String reqnum, String lastid,
            String name, String fopenid, String type, String contenttype) throws Exception {
        return get(oauth, "statuses/user_timeline", "format", format, "pageflag", pageflag, "pagetime", pagetime,
                "reqnum", reqnum, "lastid", lastid, "name", name, "fopenid", fopenid, "type", type,
                "contenttype", contenttype);
    }

    /** statuses/users_timeline: the statuses of several users. */
    public String b(a_2 oauth, String format, String pageflag, String pagetime, String reqnum, String lastid,
            String names, String fopenids, String type, String contenttype) throws Exception {
        return get(oauth, "statuses/users_timeline", "format", format, "pageflag", pageflag, "pagetime", pagetime,
                "reqnum", reqnum, "lastid", lastid, "names", names, "fopenids", fopenids, "type", type,
                "contenttype", contenttype);
    }

    /** statuses/user_timeline of the statuses with a picture (contenttype 4): one user's photos. */
    public String b(a_2 oauth, String format, String reqnum, String name, String pageflag, String pagetime,
            String lastid) throws Exception {
        return get(oauth, "statuses/user_timeline", "format", format, "reqnum", reqnum, "name", name, "pageflag",
                pageflag, "pagetime", pagetime, "lastid", lastid, "type", "0", "contenttype", "4");
    }
}
