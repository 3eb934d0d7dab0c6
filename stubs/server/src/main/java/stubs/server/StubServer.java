/*
 * Runs an embedded Jetty server that serves a JSON REST API, socket.io realtime events, presigned
 * object uploads, media downloads and an app-update manifest, all backed by one Store. HTTP
 * requests go through dispatch, which tries routes in the order routes() registers them, requires
 * a bearer token on routes not marked open, parses a multipart or JSON body, and wraps the
 * handler's result in a data object or an error body. Store events go through the sink to a single
 * realtime thread, which broadcasts them or removes sockets from rooms. Socket room joins and
 * their acknowledgements run on that same thread, so they stay ordered with the broadcasts.
 */
package stubs.server;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.engineio.server.EngineIoWebSocket;
import io.socket.engineio.server.utils.ParseQS;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import jakarta.servlet.MultipartConfigElement;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.Part;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;
import stubs.server.Store.ApiError;
import stubs.server.Store.Blob;
import stubs.server.Store.User;
import static stubs.server.Json.obj;
import static stubs.server.Store.lng;
import static stubs.server.Store.str;

/**
 * Stand-in for the app's server (stubs/server): the REST API under /api/v1/ that the app's
 * Retrofit interfaces call, the socket.io realtime endpoint (/socket.io/, protocol v5 over
 * Engine.IO 4, as io.socket:socket.io-client 2.x speaks it), presigned object-storage uploads
 * (/objects/...), media downloads (/api/v1/storage/...), and the app-update manifest and APK
 * (/app/...). State lives in {@link Store}, seeded from stubs/server/seed.json.
 *
 * <p>In tests: {@code StubServer server = StubServer.start(0);} (a free loopback port), then
 * {@link #apiUrl()}, {@link #baseUrl()}, {@link #manifestUrl()}, {@link #store()}, {@link #close()}.
 * Alone: {@code main --port 8080 [--host 127.0.0.1] [--seed stubs/server/seed.json] [--public-url URL]}.
 */
public final class StubServer implements AutoCloseable {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final Store store;
    private final Server jetty = new Server();
    private final EngineIoServer engine = new EngineIoServer(EngineIoServerOptions.newFromDefault());
    private final SocketIoNamespace io = new SocketIoServer(engine).namespace("/");
    private final ExecutorService realtime = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stub-realtime");
        t.setDaemon(true);
        return t;
    });
    private final List<Route> routes = new ArrayList<>();
    private final ServerConnector connector = new ServerConnector(jetty);

    private interface Handler {
        Object handle(Call c) throws Exception;
    }

    private record Route(String method, Pattern path, boolean open, Handler handler) {}

    /** A reply written as it is, not wrapped in {"data": ...}. */
    private record Whole(Map<String, Object> body) {}

    private record Call(HttpServletRequest req, HttpServletResponse resp, Matcher path, User user, Map<String, Object> body, Blob file) {
        long id(int group) {
            return Long.parseLong(path.group(group));
        }

        Long query(String name) {
            String v = req.getParameter(name);
            return v == null || v.isBlank() ? null : Long.parseLong(v.trim());
        }

        List<Long> ids() {
            return Store.longs(body.get("messageIds"));
        }
    }

    public static StubServer start(int port) throws Exception {
        return start("127.0.0.1", port, Path.of(DEFAULT_SEED), null);
    }

    /** The same server again on [port] over [store], as after a restart: its data and sessions stay. */
    public static StubServer start(int port, Store store) throws Exception {
        return new StubServer("127.0.0.1", port, store, null);
    }

    public static StubServer start(String host, int port, Path seed, String publicUrl) throws Exception {
        return new StubServer(host, port, Store.load(seed), publicUrl);
    }

    private StubServer(String host, int port, Store store, String publicUrl) throws Exception {
        this.store = store;
        connector.setHost(host);
        connector.setPort(port);
        jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler("/");
        ServletHolder sockets = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                engine.handleRequest(req, resp);
            }
        });
        sockets.setAsyncSupported(true);
        context.addServlet(sockets, "/socket.io/*");
        ServletHolder api = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                dispatch(req, resp);
            }
        });
        api.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir"), 32 << 20, 40 << 20, 1 << 20));
        context.addServlet(api, "/");
        WebSocketUpgradeHandler ws = WebSocketUpgradeHandler.from(jetty, container ->
            container.addMapping("/socket.io/*", (rq, rs, cb) -> new EngineSocket(engine)));
        ws.setHandler(context);
        jetty.setHandler(ws);
        jetty.start();
        store.baseUrl = publicUrl != null ? publicUrl.replaceAll("/+$", "") : "http://" + host + ":" + connector.getLocalPort();
        store.sink = e -> realtime.execute(() -> deliver(e));
        io.on("connection", args -> onSocket((SocketIoSocket) args[0]));
        routes();
    }

    public Store store() {
        return store;
    }

    public int port() {
        return connector.getLocalPort();
    }

    /** Scheme, host and port, e.g. http://127.0.0.1:41234 (also the socket.io URL). */
    public String baseUrl() {
        return store.baseUrl;
    }

    /** The Retrofit base URL: {@code <baseUrl>/api/v1/}. */
    public String apiUrl() {
        return store.baseUrl + "/api/v1/";
    }

    public String manifestUrl() {
        return store.baseUrl + "/app/android-release.json";
    }

    @Override
    public void close() throws Exception {
        jetty.stop();
        engine.shutdown();
        realtime.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> o = new LinkedHashMap<>(Map.of("--host", "127.0.0.1", "--port", "8080", "--seed", DEFAULT_SEED));
        for (int i = 0; i + 1 < args.length; i += 2) o.put(args[i], args[i + 1]);
        StubServer s = start(o.get("--host"), Integer.parseInt(o.get("--port")), Path.of(o.get("--seed")), o.get("--public-url"));
        System.out.println("Stub server on " + s.baseUrl() + " (API " + s.apiUrl() + ", update manifest " + s.manifestUrl() + ")");
        s.jetty.join();
    }

    // ---------------------------------------------------------------- REST

    private void route(String method, String path, boolean open, Handler h) {
        routes.add(new Route(method, Pattern.compile(path), open, h));
    }

    private void routes() {
        String c = "/api/v1/conversations/(\\d+)", m = c + "/messages/(\\d+)";
        route("POST", "/api/v1/auth/login", true, x -> store.login(str(x.body, "mobile"), str(x.body, "password")));
        route("GET", "/api/v1/support-contact", true, x -> store.supportContact());
        route("GET", "/api/v1/storage/(.+)", true, x -> download(x, store.blobs.get(x.path.group(1))));
        route("PUT", "/objects/(.+)", true, x -> {
            store.putObject(x.path.group(1), x.req.getParameter("expires"), x.req.getParameter("signature"),
                new Blob(x.req.getInputStream().readAllBytes(), x.req.getContentType()));
            return Map.of("key", x.path.group(1));
        });
        route("GET", "/app/android-release.json", true, x -> store.releaseBroken ? download(x, new Blob("{\"versionCode\":".getBytes(StandardCharsets.UTF_8), "application/json")) : new Whole(manifest()));
        route("GET", "/app/(.+)\\.apk", true, x -> download(x, new Blob(Media.apk(str(store.release, "versionName"), lng(store.release, "versionCode").intValue()), "application/vnd.android.package-archive")));
        route("GET", "/api/v1/users/me", false, x -> store.userJson(x.user));
        route("PATCH", "/api/v1/users/me", false, x -> store.updateProfile(x.user, str(x.body, "name")));
        route("PATCH", "/api/v1/users/me/password", false, x -> store.changePassword(x.user, str(x.body, "currentPassword"),
            str(x.body, "newPassword"), str(x.body, "confirmPassword")));
        route("POST", "/api/v1/users/me/avatar", false, x -> x.file != null ? store.setAvatarFile(x.user, x.file) : store.setAvatarKey(x.user, str(x.body, "key")));
        route("PATCH", "/api/v1/users/me/location", false, x -> store.updateLocation(x.user, Store.dbl(x.body, "latitude"), Store.dbl(x.body, "longitude")));
        route("POST", "/api/v1/devices/token", false, x -> store.registerDevice(x.user, str(x.body, "token")));
        route("DELETE", "/api/v1/devices/token/(.+)", false, x -> store.unregisterDevice(x.user, x.path.group(1)));
        route("GET", "/api/v1/conversations", false, x -> store.conversations(x.user));
        route("GET", "/api/v1/groups/mine", false, x -> store.myGroups(x.user));
        route("GET", "/api/v1/groups/(\\d+)", false, x -> store.group(x.user, x.id(1)));
        route("GET", "/api/v1/groups/(\\d+)/members", false, x -> store.group(x.user, x.id(1)).get("members"));
        route("(PATCH|POST)", "/api/v1/groups/(\\d+)/leave", false, x -> store.leaveGroup(x.user, x.id(1)));
        route("GET", "/api/v1/statuses", false, x -> store.statuses(x.user));
        route("POST", "/api/v1/statuses/(\\d+)/view", false, x -> store.viewStatus(x.user, x.id(1)));
        route("GET", "/api/v1/payment-links", false, x -> store.paymentLinks());
        route("GET", "/api/v1/uploads/status", false, x -> Map.of("enabled", store.objectStorage));
        route("POST", "/api/v1/uploads/presign", false, x -> store.presign(x.user, Store.or(str(x.body, "purpose"), "chat"),
            str(x.body, "mimeType"), str(x.body, "fileName"), lng(x.body, "conversationId")));
        route("GET", c + "/messages", false, x -> new Whole(store.history(x.user, x.id(1), x.query("before"), x.query("after"),
            Store.or(x.query("limit"), 30L).intValue())));
        route("POST", c + "/messages", false, x -> store.send(x.user, x.id(1), x.body, x.file));
        route("PATCH", m, false, x -> store.edit(x.user, x.id(1), x.id(2), str(x.body, "body")));
        route("DELETE", m, false, x -> store.deleteForEveryone(x.user, x.id(1), x.id(2)));
        route("POST", c + "/messages/hide", false, x -> store.hide(x.user, x.id(1), x.ids()));
        route("POST", c + "/clear", false, x -> store.hide(x.user, x.id(1), null));
        route("POST", m + "/reactions", false, x -> store.react(x.user, x.id(1), x.id(2), str(x.body, "emoji")));
        route("DELETE", m + "/reactions", false, x -> store.react(x.user, x.id(1), x.id(2), null));
        route("POST", c + "/read", false, x -> store.markRead(x.user, x.id(1), x.ids()));
        route("POST", c + "/delivered", false, x -> store.markDelivered(x.user, x.id(1), x.ids()));
        route("POST", c + "/forward", false, x -> store.forward(x.user, x.id(1), x.ids()));
    }

    private Map<String, Object> manifest() {
        Map<String, Object> out = new LinkedHashMap<>(store.release);
        out.put("apkUrl", store.baseUrl + "/app/chatme-user-" + str(store.release, "versionName") + ".apk");
        return out;
    }

    private void dispatch(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getRequestURI();
        try {
            Matcher matched = null;
            Route route = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher mt = r.path.matcher(path);
                if (!mt.matches()) continue;
                pathKnown = true;
                if (req.getMethod().matches(r.method)) {
                    route = r;
                    matched = mt;
                    break;
                }
            }
            if (route == null) {
                throw pathKnown ? new ApiError(405, "method_not_allowed", "Method not allowed") : new ApiError(404, "not_found", "Not found");
            }
            User user = null;
            if (!route.open) {
                String auth = req.getHeader("Authorization");
                user = store.userFor(auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null);
                if (user == null) throw new ApiError(401, "unauthorized", "Sign in again");
            }
            Map<String, Object> body = new LinkedHashMap<>();
            Blob file = null;
            String type = req.getContentType() == null ? "" : req.getContentType();
            if (type.startsWith("multipart/")) {
                for (Part p : req.getParts()) {
                    byte[] bytes = p.getInputStream().readAllBytes();
                    if (p.getSubmittedFileName() != null) file = new Blob(bytes, p.getContentType());
                    else body.put(p.getName(), new String(bytes, StandardCharsets.UTF_8));
                }
            } else if (type.contains("json")) {
                body = Json.parseObject(new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            }
            Object out = route.handler.handle(new Call(req, resp, matched, user, body, file));
            if (out == resp) return;
            write(resp, 200, out instanceof Whole w ? w.body : obj("data", out));
        } catch (ApiError e) {
            write(resp, e.status, obj("message", e.getMessage(), "error", e.code, "statusCode", e.status));
        } catch (IllegalArgumentException e) {
            write(resp, 400, obj("message", "Malformed request: " + e.getMessage(), "error", "bad_request", "statusCode", 400));
        } catch (Exception e) {
            write(resp, 500, obj("message", String.valueOf(e), "error", "server_error", "statusCode", 500));
        }
    }

    private static Object download(Call x, Blob blob) throws IOException {
        if (blob == null) throw new ApiError(404, "not_found", "No such file");
        x.resp.setStatus(200);
        x.resp.setContentType(blob.contentType());
        x.resp.setContentLength(blob.bytes().length);
        x.resp.getOutputStream().write(blob.bytes());
        return x.resp;
    }

    private static void write(HttpServletResponse resp, int status, Object body) throws IOException {
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        resp.setStatus(status);
        resp.setContentType("application/json; charset=utf-8");
        resp.setContentLength(bytes.length);
        resp.getOutputStream().write(bytes);
    }

    // ---------------------------------------------------------------- realtime

    private void onSocket(SocketIoSocket socket) {
        User u = store.userFor(token(socket));
        if (u == null) {
            socket.send("unauthorized", org(obj("message", "A valid session token is required")));
            socket.disconnect(false);
            return;
        }
        // Rooms change on the realtime thread, as broadcasts go out: this request thread holds the
        // transport's lock, and joining here while a broadcast holds the adapter's lock deadlocks.
        // Online and the join queued under the store's lock: no change is broadcast between the two.
        List<Long> rooms;
        synchronized (store) {
            rooms = store.connected(u);
            realtime.execute(() -> {
                socket.joinRoom("user:" + u.id);
                rooms.forEach(cid -> socket.joinRoom(Store.room(cid)));
                socket.send("session:ready", org(obj("userId", u.id, "conversationIds", rooms)));
            });
        }
        socket.on("disconnect", a -> store.disconnected(u));
        socket.on("conversation:join", a -> {
            Long cid = conversationId(a);
            boolean ok = cid != null && store.canJoin(u, cid);
            realtime.execute(() -> {
                if (ok) socket.joinRoom(Store.room(cid));
                ack(a, obj("ok", ok, "conversationId", cid));
            });
        });
        socket.on("conversation:leave", a -> {
            Long cid = conversationId(a);
            realtime.execute(() -> {
                if (cid != null) socket.leaveRoom(Store.room(cid));
                ack(a, obj("ok", cid != null, "conversationId", cid));
            });
        });
        socket.on("message:read", a -> receipt(a, true, u));
        socket.on("message:delivered", a -> receipt(a, false, u));
    }

    private void receipt(Object[] a, boolean read, User u) {
        try {
            Map<String, Object> p = Json.parseObject(a.length > 0 ? String.valueOf(a[0]) : null);
            long cid = Store.or(lng(p, "conversationId"), 0L);
            List<Long> ids = Store.longs(p.get("messageIds"));
            ack(a, read ? store.markRead(u, cid, ids) : store.markDelivered(u, cid, ids));
        } catch (RuntimeException e) {
            ack(a, obj("ok", false, "message", e.getMessage()));
        }
    }

    /** The session token from the socket.io auth payload, the query (?token=) or an Authorization header. */
    private static String token(SocketIoSocket socket) {
        Object data = socket.getConnectData();
        if (data != null) {
            try {
                String t = str(Json.parseObject(data.toString()), "token");
                if (t != null) return t.replaceFirst("^Bearer ", "");
            } catch (IllegalArgumentException ignored) {
                // not an object: fall through to the query and headers
            }
        }
        String q = socket.getInitialQuery().get("token");
        if (q != null) return q;
        List<String> h = socket.getInitialHeaders().getOrDefault("Authorization", socket.getInitialHeaders().get("authorization"));
        return h == null || h.isEmpty() ? null : h.get(0).replaceFirst("^Bearer ", "");
    }

    private static Long conversationId(Object[] a) {
        if (a.length == 0 || a[0] instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback) return null;
        try {
            Object v = Json.parse(String.valueOf(a[0]));
            return v instanceof Map ? lng(Json.parseObject(String.valueOf(a[0])), "conversationId") : Long.valueOf(v.toString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void ack(Object[] a, Map<String, Object> reply) {
        if (a.length > 0 && a[a.length - 1] instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback cb) {
            cb.sendAcknowledgement(org(reply));
        }
    }

    private void deliver(Store.Event e) {
        if (Store.LEAVE_ROOM.equals(e.name())) {
            for (SocketIoSocket s : io.getAdapter().listClients(e.room())) s.leaveRoom(str(e.payload(), "room"));
            return;
        }
        io.broadcast(e.room() == null ? null : new String[] {e.room()}, e.name(), new Object[] {org(e.payload())});
    }

    /** Payloads go out as org.json objects, which the socket.io library serialises. */
    private static Object org(Map<String, Object> m) {
        try {
            return new org.json.JSONObject(Json.write(m));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Engine.IO's WebSocket transport on Jetty 12's WebSocket API (public: Jetty binds its methods by reflection). */
    public static final class EngineSocket extends EngineIoWebSocket implements Session.Listener.AutoDemanding {
        private final EngineIoServer server;
        private Session session;
        private Map<String, String> query;
        private Map<String, List<String>> headers;

        EngineSocket(EngineIoServer server) {
            this.server = server;
        }

        @Override
        public Map<String, String> getQuery() {
            return query;
        }

        @Override
        public Map<String, List<String>> getConnectionHeaders() {
            return headers;
        }

        @Override
        public void write(String message) {
            if (session != null) session.sendText(message, Callback.NOOP);
        }

        @Override
        public void write(byte[] message) {
            if (session != null) session.sendBinary(ByteBuffer.wrap(message), Callback.NOOP);
        }

        @Override
        public void close() {
            if (session != null) session.close();
        }

        @Override
        public void onWebSocketOpen(Session s) {
            session = s;
            query = ParseQS.decode(s.getUpgradeRequest().getQueryString());
            headers = s.getUpgradeRequest().getHeaders();
            server.handleWebSocket(this);
        }

        @Override
        public void onWebSocketText(String message) {
            emit("message", message);
        }

        @Override
        public void onWebSocketBinary(ByteBuffer payload, Callback callback) {
            byte[] bytes = new byte[payload.remaining()];
            payload.get(bytes);
            callback.succeed();
            emit("message", (Object) bytes);
        }

        @Override
        public void onWebSocketClose(int statusCode, String reason) {
            emit("close");
            session = null;
        }

        @Override
        public void onWebSocketError(Throwable cause) {
            emit("error", "write error", cause.getMessage());
        }
    }
}
