/*
 * Stand-in for the Tencent Weibo SDK's status (t/*) API (obfuscated name com.tencent.weibo.a.i),
 * written from the app's calls.
 */
package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

public class i extends BaseApi {

    public i(String oauthVersion) {
        super(oauthVersion);
    }

    /** t/add: posts a status. */
    public String a(a_2 oauth, String format, String content, String clientip) throws Exception {
        return post(oauth, "t/add", "format", format, "content", content, "clientip", clientip);
    }

    /** t/add_pic with a local picture file, t/add_pic_url with a picture address. */
    public String c(a_2 oauth, String format, String content, String clientip, String pic) throws Exception {
        if (pic.startsWith("http")) {
            return post(oauth, "t/add_pic_url", "format", format, "content", content, "clientip", clientip,
                    "pic_url", pic);
        }
        return upload(oauth, "t/add_pic", "pic", pic, "format", format, "content", content, "clientip", clientip);
    }

    /** t/re_list: the reposts or comments of a status. */
    public String a(a_2 oauth, String format, String flag, String rootid, String pageflag, String pagetime,
            String reqnum, String twitterid) throws Exception {
        return get(oauth, "t/re_list", "format", format, "flag", flag, "rootid", rootid, "pageflag", pageflag,
                "pagetime", pagetime, "reqnum", reqnum, "twitterid", twitterid);
    }

    /** t/comment: comments on status reid. */
    public String b(a_2 oauth, String format, String content, String clientip, String reid) throws Exception {
        return post(oauth, "t/comment", "format", format, "content", content, "clientip", clientip, "reid", reid);
    }

    /** t/re_add: reposts status reid. */
    public String a(a_2 oauth, String format, String content, String clientip, String reid) throws Exception {
        return post(oauth, "t/re_add", "format", format, "content", content, "clientip", clientip, "reid", reid);
    }

    /** t/del: deletes a status. */
    public String b(a_2 oauth, String format, String id) throws Exception {
        return post(oauth, "t/del", "format", format, "id", id);
    }

    /** t/show: one status. */
    public String a(a_2 oauth, String format, String id) throws Exception {
        return get(oauth, "t/show", "format", format, "id", id);
    }
}
