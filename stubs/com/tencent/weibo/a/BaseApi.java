/*
 * Stand-in for the base of the Tencent Weibo SDK's API classes (com.tencent.weibo.a.*): each is
 * made with the OAuth version ("2.a"), sends one request to the v2 API per call and is closed with
 * a(). The API root is the setting talletia.qweibo.url.
 */
package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApi {
    /** Root of the Tencent Weibo v2 API; paths such as "t/show" follow it. Read at each request. */
    static String apiUrl() {
        return System.getProperty("talletia.qweibo.url", "https://open.t.qq.com/api/");
    }

    private final com.tencent.weibo.f.c sender;

    protected BaseApi(String oauthVersion) {
        sender = new com.tencent.weibo.f.c(oauthVersion);
    }

    /** GETs path with the name, value pairs. */
    protected final String get(a_2 oauth, String path, String... pairs) throws Exception {
        return sender.b(apiUrl() + path, toList(pairs), oauth);
    }

    /** POSTs the name, value pairs to path. */
    protected final String post(a_2 oauth, String path, String... pairs) throws Exception {
        return sender.a(apiUrl() + path, toList(pairs), oauth);
    }

    /** POSTs the pairs and the local file under fileKey to path. */
    protected final String upload(a_2 oauth, String path, String fileKey, String filePath, String... pairs)
            throws Exception {
        return sender.a(apiUrl() + path, toList(pairs), oauth, fileKey, filePath);
    }

    /** Closes the connection. */
    public void a() {
        sender.a();
    }

    private static List<NameValuePair> toList(String[] pairs) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return list;
    }
}
