package com.talletia.hub.adapter.mblog.oauth.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * The HTTP calls the sign-in clients and the Sina and Facebook requesters make: a request with the
 * Bundle's values as parameters, and the sign-in token request.
 */
public final class OAuthHttp {

    /**
     * The user the sign-in token endpoint issues a token for; it stands where the real sign-in
     * page would ask the user.
     */
    private static final String SIGN_IN_USER = System.getProperty("talletia.signin.user", "me");

    private static final String BOUNDARY = "----talletia-form-boundary";

    /**
     * Called on the main thread with the token endpoint's reply as strings, or with the failure.
     */
    public interface TokenCallback {
        void onToken(Bundle values);

        void onFailure(Exception e);
    }

    private OAuthHttp() {
    }

    /**
     * Sends the request and returns the body, the error body too when the status is 400 or more.
     * GET and DELETE send the parameters in the query; POST sends a form, or a multipart form when
     * a value is bytes or fileKey names a local file path.
     */
    public static String send(String method, String url, Bundle params, String fileKey) throws IOException {
        // Any byte[] value, or fileKey holding a path rather than an http URL, makes the whole
        // POST body multipart. For GET and DELETE this flag has no effect, and byte values are
        // left out of the query.
        boolean multipart = false;
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof byte[] || (key.equals(fileKey) && value instanceof String
                    && !((String) value).startsWith("http"))) {
                multipart = true;
            }
        }
        // Every method other than POST, PUT included, carries its parameters in the URL.
        boolean inQuery = !"POST".equalsIgnoreCase(method);
        String query = encode(params);
        // Appends with & when url already has a query: "a?x=1" plus "y=2" gives "a?x=1&y=2". An
        // empty query leaves url unchanged.
        HttpURLConnection conn = (HttpURLConnection) new URL(inQuery && query.length() > 0
                ? url + (url.contains("?") ? "&" : "?") + query : url).openConnection();
        // Timeouts are in milliseconds: 20 s to connect and 30 s per read.
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method.toUpperCase());
        if (!inQuery) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
                    : "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            if (multipart) {
                writeMultipart(out, params, fileKey);
            } else {
                out.write(query.getBytes("UTF-8"));
            }
            // The body is complete once the stream is closed, before the response code is read.
            out.close();
        }
        // getErrorStream can return null when there is no body, hence the empty-string fallback
        // below.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        try {
            return in == null ? "" : new String(readAll(in), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Asks tokenUrl for a token for the sign-in user on a background thread. A reply that is not a
     * JSON object, or a failed request, goes to onFailure.
     */
    public static void fetchToken(final String tokenUrl, final Handler handler, final TokenCallback callback) {
        // Without a handler, replies are posted to the main thread.
        final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        new Thread("sign-in") {
            @Override
            public void run() {
                final Bundle values = new Bundle();
                Exception failure = null;
                try {
                    Bundle query = new Bundle();
                    query.putString("user", SIGN_IN_USER);
                    // A reply that is not a JSON object throws here and goes to onFailure.
                    JSONObject json = new JSONObject(send("GET", tokenUrl, query, null));
                    Iterator<?> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        // getString turns numbers into strings, so an expires_in of 7200 arrives
                        // as "7200".
                        values.putString(key, json.getString(key));
                    }
                } catch (Exception e) {
                    failure = e;
                }
                // Copied to a final local so the Runnable can read it. Exactly one of onToken and
                // onFailure runs.
                final Exception error = failure;
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.onFailure(error);
                        } else {
                            callback.onToken(values);
                        }
                    }
                });
            }
        }.start();
    }

    private static String encode(Bundle params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            // Null and byte[] values are skipped. Others go through String.valueOf, so an int 5
            // becomes "5", and both keys and values are UTF-8 percent-encoded.
            if (value == null || value instanceof byte[]) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Each part is written as boundary, headers, blank line, data, CRLF. The closing boundary ends
     * with "--", and null values are left out.
     */
    private static void writeMultipart(OutputStream out, Bundle params, String fileKey) throws IOException {
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            byte[] data = null;
            if (value instanceof byte[]) {
                data = (byte[]) value;
            } else if (key.equals(fileKey) && !((String) value).startsWith("http")) {
                FileInputStream file = new FileInputStream(new File((String) value));
                data = readAll(file);
            }
            StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(key).append('"');
            if (data != null) {
                // Every file part is labelled image/jpeg with the filename <key>.jpg, whatever the
                // bytes are.
                head.append("; filename=\"").append(key).append(".jpg\"\r\nContent-Type: image/jpeg");
            }
            out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
            out.write(data != null ? data : String.valueOf(value).getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    /**
     * Reads 4 KB at a time and closes the stream once it is drained.
     */
    private static byte[] readAll(InputStream in) throws IOException {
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
