/*
 * Stand-in for the Tencent Weibo SDK's favourites API (obfuscated name com.tencent.weibo.a.b),
 * written from the app's calls.
 */
package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

public class b extends BaseApi {

    public b(String oauthVersion) {
        super(oauthVersion);
    }

    /** fav/addt: favourites the status. */
    public String a(a_2 oauth, String format, String id) throws Exception {
        return post(oauth, "fav/addt", "format", format, "id", id);
    }

    /** fav/delt: removes the status from the favourites. */
    public String b(a_2 oauth, String format, String id) throws Exception {
        return post(oauth, "fav/delt", "format", format, "id", id);
    }
}
