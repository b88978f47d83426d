/*
 * Stand-in for the Tencent Weibo SDK's info API (obfuscated name com.tencent.weibo.a.d), written
 * from the app's calls.
 */
package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

public class d extends BaseApi {

    public d(String oauthVersion) {
        super(oauthVersion);
    }

    /** info/update: the unread counts; op 0 reads them, op 1 also clears the given type. */
    public String a(a_2 oauth, String format, String op, String type) throws Exception {
        return get(oauth, "info/update", "format", format, "op", op, "type", type);
    }
}
