/*
 * Stand-in for the Tencent Weibo SDK's user API (obfuscated name com.tencent.weibo.a.j), written
 * from the app's calls.
 */
package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

public class j extends BaseApi {

    public j(String oauthVersion) {
        super(oauthVersion);
    }

    /** user/info: the signed-in user's profile. */
    public String a(a_2 oauth, String format) throws Exception {
        return get(oauth, "user/info", "format", format);
    }

    /** user/other_info: the named user's profile. */
    public String a(a_2 oauth, String format, String name) throws Exception {
        return get(oauth, "user/other_info", "format", format, "name", name);
    }

    /** user/update_head: uploads the local picture file as the signed-in user's head. */
    public String b(a_2 oauth, String format, String pic) throws Exception {
        return upload(oauth, "user/update_head", "pic", pic, "format", format);
    }

    /** user/update: changes the signed-in user's nick and introduction. */
    public String a(a_2 oauth, String format, String nick, String introduction) throws Exception {
        return post(oauth, "user/update", "format", format, "nick", nick, "introduction", introduction);
    }
}
