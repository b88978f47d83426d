/*
 * Stand-in for the Tencent Weibo SDK's private message API, which the app names SyncPostApi and
 * uses from this package, written from the app's calls: postWithSync sends a private message
 * (private/add), contentflag 2 with a picture and 1 without; recv and send read the inbox
 * (private/recv) and the outbox (private/send).
 */
package com.talletia.hub.adapter.mblog.Qweibo;

import com.tencent.weibo.a.BaseApi;
import com.tencent.weibo.f.a_2;

public class SyncPostApi extends BaseApi {

    public SyncPostApi(String oauthVersion) {
        super(oauthVersion);
    }

    public String postWithSync(a_2 oauth, String format, String content, String clientip, String fopenid,
            String name, String contentflag, String pic) throws Exception {
        if (pic == null || pic.length() == 0) {
            return post(oauth, "private/add", "format", format, "content", content, "clientip", clientip,
                    "fopenid", fopenid, "name", name, "contentflag", contentflag);
        }
        return upload(oauth, "private/add", "pic", pic, "format", format, "content", content, "clientip", clientip,
                "fopenid", fopenid, "name", name, "contentflag", contentflag);
    }

    public String recv(a_2 oauth, String format, String pageflag, String pagetime, String reqnum, String lastid,
            String contenttype) throws Exception {
        return get(oauth, "private/recv", "format", format, "pageflag", pageflag, "pagetime", pagetime, "reqnum",
                reqnum, "lastid", lastid, "contenttype", contenttype);
    }

    public String send(a_2 oauth, String format, String pageflag, String pagetime, String reqnum, String lastid,
            String contenttype) throws Exception {
        return get(oauth, "private/send", "format", format, "pageflag", pageflag, "pagetime", pagetime, "reqnum",
                reqnum, "lastid", lastid, "contenttype", contenttype);
    }
}
