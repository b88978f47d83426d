package com.talletia.hub.adapter;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local server on 127.0.0.1 and a free port for the parser tests: it answers a request whose
 * path and query contain a key set with on() with that key's status and body (the longest key
 * wins), and records each request as "METHOD /path?query body".
 */
public final class Replies {

    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Map<String, Object[]> replies = new ConcurrentHashMap<String, Object[]>();
    private final HttpServer server;

    public Replies() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String target = exchange.getRequestURI().toString();
            // Recorded before replying, so the list is complete once the client has its response.
            requests.add(exchange.getRequestMethod() + " " + target + " " + read(exchange.getRequestBody()));
            // A request that matches no key gets 404 with an empty body.
            Object[] reply = { 404, "" };
            String best = "";
            for (Map.Entry<String, Object[]> entry : replies.entrySet()) {
                // Keys match anywhere in path and query. For /api/statuses/home, both "api/" and
                // "api/statuses/" match, and the longer key wins.
                if (target.contains(entry.getKey()) && entry.getKey().length() > best.length()) {
                    best = entry.getKey();
                    reply = entry.getValue();
                }
            }
            byte[] body = ((String) reply[1]).getBytes("UTF-8");
            // The length counts bytes, not characters, so non-ASCII bodies go out whole. An empty
            // body gives 0, which HttpServer sends chunked; closing the stream ends it.
            exchange.sendResponseHeaders((Integer) reply[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Replies on(String key, String body) {
        return on(key, 200, body);
    }

    public Replies on(String key, int status, String body) {
        // Setting the same key again replaces its earlier reply.
        replies.put(key, new Object[] { status, body });
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts a system property back to the value it had, or clears it when it had none. */
    public static void restore(String key, String value) {
        // Pass the value System.setProperty returned, which is null when the property was unset.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString("UTF-8");
    }
}
