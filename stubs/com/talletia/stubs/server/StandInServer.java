/*
 * Local stand-in for the servers the app talks to: the APIs and sign-in of Twitter, Sina Weibo,
 * Tencent Weibo, Facebook and Netease Weibo, and the vendor's cloud. One JDK HTTP server on
 * 127.0.0.1 and a free port answers each in its own JSON from the in-memory Model; start() points
 * the app's base-URL settings (system properties) at it.
 */
package com.talletia.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Paths are "/<network>/...", the network one of twitter, sina, qweibo, facebook, netease, cloud,
 * feedback, statistics; each network has one handler in Handlers.
 */
public final class StandInServer {

    /** One request: the path below the network's prefix, and the query and form values. */
    public static final class Call {
        public final String network;
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String authorization;

        Call(String network, String method, String path, Map<String, String> params, String authorization) {
            this.network = network;
            this.method = method;
            this.path = path;
            this.params = params;
            this.authorization = authorization;
        }

        public String get(String key) {
            return params.get(key);
        }

        @Override
        public String toString() {
            return network + " " + method + " " + path + " " + params;
        }
    }

    /** A reply: status, body and content type. */
    public static final class Reply {
        final int status;
        final String body;
        final String type;

        public Reply(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, StandInServer.json(value), "application/json; charset=utf-8");
        }
    }

    private static StandInServer instance;

    private final HttpServer http;
    private final String baseUrl;
    private final Model model = new Model();
    private final Map<String, Handlers.Network> networks = new LinkedHashMap<String, Handlers.Network>();
    private final List<Call> calls = new ArrayList<Call>();

    /**
     * More endpoints, asked in turn for a path its network's handler does not know, after that
     * handler's token check has passed.
     */
    interface Endpoints {
        Reply serve(Model model, Call call);
    }

    private static final List<Endpoints> ENDPOINTS = new ArrayList<Endpoints>();
    static {
        // One line an Endpoints class.
        ENDPOINTS.add(new TimelineEndpoints());
        ENDPOINTS.add(new AlbumEndpoints());
        ENDPOINTS.add(new ProfileEndpoints());
        ENDPOINTS.add(new DetailEndpoints());
        ENDPOINTS.add(new MessageEndpoints());
        ENDPOINTS.add(new CloudEndpoints());
        ENDPOINTS.add(new SyncEndpoints());
        ENDPOINTS.add(new PostEndpoints());
    }

    /** Adds a status by the user, as if posted now, and returns it. */
    public synchronized Model.Status post(Model.User author, String text) {
        return model.addStatus(author, text);
    }

    /** The network's statuses, oldest first. */
    public synchronized List<Model.Status> statuses(String network) {
        List<Model.Status> list = new ArrayList<Model.Status>();
        for (Model.Status status : model.statuses) {
            if (status.network.equals(network)) {
                list.add(status);
            }
        }
        return list;
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        for (Handlers.Network network : Handlers.all()) {
            networks.put(network.name, network);
        }
        http.start();
    }

    /**
     * Starts the one server of this JVM unless it runs already, points every base-URL setting at
     * it and returns it. The settings are read once by the classes that use them, so this runs
     * before the app starts (the test runner does it).
     */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String base = instance.baseUrl;
            System.setProperty("talletia.twitter.url", base + "twitter/");
            System.setProperty("talletia.sina.url", base + "sina/2/");
            System.setProperty("talletia.sina.auth.url", base + "sina/oauth2/");
            System.setProperty("talletia.sina.upload.url", base + "sina/upload/2/");
            System.setProperty("talletia.qweibo.url", base + "qweibo/api/");
            System.setProperty("talletia.qweibo.auth.url", base + "qweibo/oauth2/");
            System.setProperty("talletia.facebook.url", base + "facebook/");
            System.setProperty("talletia.netease.url", base + "netease/");
            System.setProperty("talletia.netease.auth.url", base + "netease/oauth2/");
            System.setProperty("talletia.cloud.url", base + "cloud/");
            System.setProperty("talletia.feedback.url", base + "feedback/");
            System.setProperty("talletia.statistics.url", base + "cloud/statistics/report");
            System.setProperty("talletia.update.url", base + "cloud/appupgrade/multiupdate");
            System.setProperty("talletia.shorturl.url", base + "cloud/mp/long2short.do");
            // The numeric id Tencent gives the app, where the code holds a placeholder.
            System.setProperty("talletia.qweibo.app.id", "801000001");
            if (System.getProperty("talletia.signin.user") == null) {
                System.setProperty("talletia.signin.user", "me");
            }
        }
        return instance;
    }

    /** http://127.0.0.1:port/ */
    public String url() {
        return baseUrl;
    }

    /** Forgets every user, token, registration and logged call. */
    public synchronized void reset() {
        model.users.clear();
        model.tokens.clear();
        model.signInAs.clear();
        model.registrations.clear();
        model.statuses.clear();
        model.albums.clear();
        model.groups.clear();
        model.avatarVersions.clear();
        model.release.clear();
        model.unreadMarks.clear();
        model.shortened.clear();
        model.messages.clear();
        calls.clear();
    }

    /** Adds a user of the network ("twitter", "sina", "qweibo", "facebook", "netease"). */
    public synchronized Model.User addUser(String network, String name) {
        return model.addUser(network, null, name);
    }

    /** Adds a user with the given numeric id. */
    public synchronized Model.User addUser(String network, String id, String name) {
        return model.addUser(network, id, name);
    }

    /** The network's user known by id, name or open id, or null. */
    public synchronized Model.User user(String network, String key) {
        return model.find(network, key);
    }

    /**
     * Makes the network's sign-in issue tokens for the named user, whoever the app asks for, as a
     * person signing in on the real page would choose; null goes back to the user asked for.
     */
    public synchronized void signInAs(String network, String name) {
        model.signInAs.put(network, name);
    }

    /** From now on the network refuses every token issued so far with its expiry error. */
    public synchronized void refuseTokens(String network) {
        model.refuse(network);
    }

    /** The accounts registered with the vendor's cloud, each the form it was posted with. */
    public synchronized List<Map<String, String>> registrations() {
        return new ArrayList<Map<String, String>>(model.registrations);
    }

    /** Makes the vendor's cloud offer a release of the app with that version code, page and summary. */
    public synchronized void publishRelease(int versionCode, String page, String summary) {
        model.release.clear();
        model.release.addAll(java.util.Arrays.asList(versionCode, page, summary));
    }

    /** Adds a direct message from one user to another of the same network, as if sent now. */
    public synchronized void message(Model.User from, Model.User to, String text) {
        MessageEndpoints.add(model, from, to, text, null);
    }

    /** The direct messages between the two users, oldest first (see MessageEndpoints.texts). */
    public synchronized List<String> messages(Model.User one, Model.User other) {
        return MessageEndpoints.texts(model, one, other);
    }

    /** Puts a friend group of the given members into the owner's groups. */
    public synchronized void addGroup(Model.User owner, String name, Model.User... members) {
        List<String> ids = new ArrayList<String>();
        for (Model.User member : members) {
            ids.add(member.id);
        }
        model.groups.computeIfAbsent(owner.network + ":" + owner.id, k -> new LinkedHashMap<String, List<String>>())
                .put(name, ids);
    }

    /** Adds an empty album of the user's and returns its id. */
    public synchronized String addAlbum(Model.User owner, String name) {
        return AlbumEndpoints.addAlbum(model, owner, name);
    }

    /** Adds a status by the user with a picture, into the album unless albumId is null. */
    public synchronized Model.Status addPhoto(Model.User owner, String albumId, String caption) {
        return AlbumEndpoints.addPhoto(model, owner, albumId, caption);
    }

    /** Every status of every network, oldest first. */
    public synchronized List<Model.Status> statuses() {
        return new ArrayList<Model.Status>(model.statuses);
    }

    /** Every call answered so far, oldest first. */
    public synchronized List<Call> calls() {
        return new ArrayList<Call>(calls);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String[] parts = exchange.getRequestURI().getPath().substring(1).split("/", 2);
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                // The real servers keep an uploaded file, but this stub keeps only a file part's
                // size in bytes.
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params);
            } else if (contentType != null && contentType.startsWith("application/json")) {
                // A JSON or Java-serialised body is kept byte for byte under the empty key.
                params.put("", new String(body, StandardCharsets.ISO_8859_1));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Call call = new Call(parts[0], exchange.getRequestMethod(), parts.length > 1 ? parts[1] : "", params,
                    exchange.getRequestHeaders().getFirst("Authorization"));
            Handlers.Network network = networks.get(call.network);
            synchronized (this) {
                calls.add(call);
                // A picture needs no token: the app's image loader fetches it like a browser.
                reply = call.path.matches("(pic|avatar)/.*") ? DetailEndpoints.picture(call.path)
                        : network != null ? network.serve(model, call) : null;
                for (int i = 0; reply == null && network != null && i < ENDPOINTS.size(); i++) {
                    reply = ENDPOINTS.get(i).serve(model, call);
                }
            }
            if (reply == null) {
                // Every network gets this one 404 body, not its own error format; Twitter, for
                // one, answers with an errors list.
                reply = Reply.json(404, Handlers.obj("error", "no such endpoint: " + call.path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, Handlers.obj("error", String.valueOf(e)));
        }
        byte[] out = reply.body.getBytes(reply.type.startsWith("application/x-java-serialized-object")
                || reply.type.startsWith("image/")
                ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts by name; a file part is kept as its size in bytes. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            boolean file = part.substring(0, headEnd).contains("filename=");
            into.put(name, file ? String.valueOf(value.length())
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Writes maps, lists, strings, numbers, booleans and null as JSON. */
    public static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<?, ?> entry = it.next();
                write(sb, String.valueOf(entry.getKey()));
                sb.append(':');
                write(sb, entry.getValue());
                sb.append(it.hasNext() ? "," : "");
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                write(sb, list.get(i));
                sb.append(i + 1 < list.size() ? "," : "");
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean || value == null) {
            sb.append(value);
        } else {
            sb.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
