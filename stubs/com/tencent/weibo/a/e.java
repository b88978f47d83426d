/*
 * Stand-in for the Tencent Weibo SDK's lists API (obfuscated name com.tencent.weibo.a.e), written
 * from the app's calls.
 */
package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

public class e extends BaseApi {

    public e(String oauthVersion) {
        super(oauthVersion);
    }

    /** list/listusers: one page of a list's members. */
    public String a(a_2 oauth, String format, String listid, String pageflag) throws Exception {
        return get(oauth, "list/listusers", "format", format, "listid", listid, "pageflag", pageflag);
    }

    /** list/get_list: the signed-in user's lists. */
    public String a(a_2 oauth, String format) throws Exception {
        return get(oauth, "list/get_list", "format", format);
    }
}
