/*
 * Stand-in for the Tencent Weibo SDK's search API (obfuscated name com.tencent.weibo.a.g), written
 * from the app's calls.
 */
package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

public class g extends BaseApi {

    public g(String oauthVersion) {
        super(oauthVersion);
    }

    /** search/user: users matching the keyword. */
    public String a(a_2 oauth, String format, String keyword, String pagesize, String page) throws Exception {
        return get(oauth, "search/user", "format", format, "keyword", keyword, "pagesize", pagesize, "page", page);
    }

    /** search/t: statuses matching the keyword. */
    public String a(a_2 oauth, String format, String keyword, String pagesize, String page, String contenttype,
            String sorttype, String msgtype, String searchtype, String starttime, String endtime) throws Exception {
        return get(oauth, "search/t", "format", format, "keyword", keyword, "pagesize", pagesize, "page", page,
                "contenttype", contenttype, "sorttype", sorttype, "msgtype", msgtype, "searchtype", searchtype,
                "starttime", starttime, "endtime", endtime);
    }
}
