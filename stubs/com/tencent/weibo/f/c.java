/*
 * Stand-in for the Tencent Weibo SDK's request sender (obfuscated name com.tencent.weibo.f.c),
 * written from the app's calls: a(url, parameters, token) POSTs a form with the OAuth 2 parameters
 * and returns the reply; a() closes the connection.
 */
package com.tencent.weibo.f;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class c {
    private static final String BOUNDARY = "----tencent-weibo-boundary";

    private final String oauthVersion;
    private HttpURLConnection connection;

    public c() {
        this("2.a");
    }

    public c(String oauthVersion) {
        this.oauthVersion = oauthVersion;
    }

    /** POSTs the parameters and the OAuth ones as a form. */
    public String a(String url, List<NameValuePair> params, a_2 oauth) throws IOException {
        return send("POST", url, params, oauth, null, null);
    }

    /** GETs url with the parameters and the OAuth ones in the query. */
    public String b(String url, List<NameValuePair> params, a_2 oauth) throws IOException {
        return send("GET", url, params, oauth, null, null);
    }

    /** POSTs a multipart form that carries the local file under fileKey. */
    public String a(String url, List<NameValuePair> params, a_2 oauth, String fileKey, String filePath)
            throws IOException {
        return send("POST", url, params, oauth, fileKey, filePath);
    }

    /** Closes the last connection. */
    public void a() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    private String send(String method, String url, List<NameValuePair> params, a_2 oauth, String fileKey,
            String filePath) throws IOException {
        List<String[]> all = new ArrayList<String[]>();
        for (NameValuePair pair : params) {
            if (pair.getValue() != null) {
                all.add(new String[] {pair.getName(), pair.getValue()});
            }
        }
        if (oauth != null) {
            all.add(new String[] {"oauth_consumer_key", oauth.b()});
            all.add(new String[] {"access_token", oauth.d()});
            all.add(new String[] {"openid", oauth.a()});
            all.add(new String[] {"oauth_version", oauthVersion});
            all.add(new String[] {"scope", "all"});
        }
        StringBuilder query = new StringBuilder();
        for (String[] pair : all) {
            if (pair[1] == null) {
                continue;
            }
            query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(pair[0], "UTF-8"))
                    .append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
        }
        boolean get = method.equals("GET");
        connection = (HttpURLConnection) new URL(get ? url + "?" + query : url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        if (!get) {
            connection.setDoOutput(true);
            OutputStream out;
            if (filePath == null) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
            } else {
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                out = connection.getOutputStream();
                for (String[] pair : all) {
                    if (pair[1] != null) {
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
                                + "\"\r\n\r\n" + pair[1] + "\r\n").getBytes("UTF-8"));
                    }
                }
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey
                        + "\"; filename=\"" + new File(filePath).getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                out.write(read(new FileInputStream(filePath)));
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            }
            out.close();
        }
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
                : connection.getInputStream();
        return in == null ? null : new String(read(in), "UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
