package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.Consumer;
import static stubs.server.Json.obj;

/**
 * Stand-in for the app's server-side data (stubs/server): users and their sessions, the support
 * contact, groups with members and admins, direct conversations, messages with receipts and
 * reactions, statuses, payment links, device tokens and stored media, all in memory and seeded
 * from seed.json. Every change that other clients must see is handed to the realtime sink as an
 * {@link Event}. JSON shapes follow the app's DTOs (camelCase field names, ISO-8601 UTC times).
 */
public final class Store {

    static final DateTimeFormatter ISO =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC);
    static final String GROUP_EVENT = "__group_event__";
    /** Internal event: the sockets in the room "user:<id>" leave the payload's room. */
    static final String LEAVE_ROOM = "_leave_room";
    private static final Set<String> FORWARDABLE = Set.of("text", "sticker", "image", "audio", "video");

    /** An HTTP refusal: status, short code and readable message (the error body). */
    public static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A realtime event for a room ("conversation:1", "user:2", null for everyone). */
    public record Event(String room, String name, Map<String, Object> payload) {}

    public static final class User {
        public long id;
        public String name, primaryName, mobile, phone, password, role, avatarKey;
        public Double latitude, longitude;
        public final Set<String> deviceTokens = new LinkedHashSet<>();
    }

    public static final class Group {
        public long id, conversationId, createdBy, createdAt;
        public String name, avatarKey;
        public boolean active = true;
        public final Set<Long> members = new LinkedHashSet<>(), admins = new LinkedHashSet<>();
        public final Map<Long, Long> joinedAt = new HashMap<>(), leftAt = new HashMap<>();
    }

    public static final class Conversation {
        public long id;
        public Long groupId;
        public final Set<Long> members = new LinkedHashSet<>();
    }

    public static final class Message {
        public long id, conversationId, senderId, createdAt;
        public String type = "text", body, mediaKey, clientId;
        public Integer mediaDuration;
        public Long editedAt, replyToId;
        public boolean deleted, forwarded;
        public final Map<Long, String> reactions = new LinkedHashMap<>();
        public final Set<Long> deliveredTo = new HashSet<>(), readBy = new HashSet<>();
    }

    public static final class Status {
        public long id, authorId, createdAt, expiresAt;
        public String type, body, mediaKey, backgroundColor;
        public final Set<Long> viewers = new HashSet<>();
    }

    public record Blob(byte[] bytes, String contentType) {}

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<Long, Conversation> conversations = new LinkedHashMap<>();
    // Sorted, and readable by a test while the server writes.
    public final ConcurrentSkipListMap<Long, Message> messages = new ConcurrentSkipListMap<>();
    public final Map<Long, Status> statuses = new LinkedHashMap<>();
    public final Map<Long, Set<Long>> hidden = new HashMap<>();
    public final Map<String, Blob> blobs = new ConcurrentHashMap<>();
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** Payment links as seeded: slot, label, url and scanner (a storage key). */
    public final List<Map<String, Object>> paymentLinks = new ArrayList<>();
    /** The update manifest: versionCode, versionName, notes; apkUrl is added when served. */
    public volatile Map<String, Object> release = new LinkedHashMap<>();
    public volatile boolean releaseBroken;
    /** Whether uploads/status reports object storage (presign + PUT) or the multipart fallback. */
    public volatile boolean objectStorage = true;
    public long supportUserId;

    private final Map<Long, Integer> online = new HashMap<>();
    private final Map<Long, Long> lastSeen = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String secret = hex(bytes(16));
    private long nextMessageId = 1, nextBlob = 1;
    volatile String baseUrl = "http://127.0.0.1";
    volatile Consumer<Event> sink = e -> {};

    // ---------------------------------------------------------------- seed

    public static Store load(Path seed) throws IOException {
        Store s = new Store();
        s.seed(Json.parseObject(Files.readString(seed, StandardCharsets.UTF_8)));
        return s;
    }

    private void seed(Map<String, Object> root) {
        long now = System.currentTimeMillis();
        supportUserId = lng(root, "supportUserId");
        map(root, "images").forEach((key, colour) -> blobs.put(key, new Blob(Media.png(colour.toString()), "image/png")));
        for (Map<String, Object> o : list(root, "users")) {
            User u = new User();
            u.id = lng(o, "id");
            u.name = str(o, "name");
            u.primaryName = str(o, "primaryName");
            u.mobile = str(o, "mobile");
            u.phone = str(o, "phone");
            u.password = str(o, "password");
            u.role = or(str(o, "role"), "user");
            u.avatarKey = str(o, "avatar");
            users.put(u.id, u);
        }
        for (Map<String, Object> o : list(root, "conversations")) {
            Conversation c = new Conversation();
            c.id = lng(o, "id");
            c.members.addAll(longs(o.get("members")));
            conversations.put(c.id, c);
        }
        for (Map<String, Object> o : list(root, "groups")) {
            Group g = new Group();
            g.id = lng(o, "id");
            g.conversationId = lng(o, "conversationId");
            g.name = str(o, "name");
            g.avatarKey = str(o, "avatar");
            g.active = !Boolean.FALSE.equals(o.get("active"));
            g.createdBy = lng(o, "createdBy");
            g.createdAt = now - or(lng(o, "ago"), 30L * 24 * 60) * 60_000L;
            g.members.addAll(longs(o.get("members")));
            g.admins.addAll(longs(o.get("admins")));
            for (long m : g.members) g.joinedAt.put(m, g.createdAt);
            Conversation c = new Conversation();
            c.id = g.conversationId;
            c.groupId = g.id;
            conversations.put(c.id, c);
            groups.put(g.id, g);
        }
        for (Map<String, Object> o : list(root, "messages")) {
            long count = or(lng(o, "count"), 1L), step = or(lng(o, "step"), 1L);
            List<Long> from = o.get("from") instanceof List ? longs(o.get("from")) : List.of(lng(o, "from"));
            for (int i = 0; i < count; i++) {
                Message m = new Message();
                m.id = nextMessageId++;
                m.conversationId = lng(o, "c");
                m.senderId = from.get(i % from.size());
                m.type = or(str(o, "type"), "text");
                m.body = count > 1 ? String.format(str(o, "text"), i + 1) : str(o, "text");
                m.mediaKey = str(o, "media");
                Long duration = lng(o, "duration");
                m.mediaDuration = duration == null ? null : duration.intValue();
                m.createdAt = now - (lng(o, "ago") - i * step) * 60_000L;
                map(o, "reactions").forEach((user, emoji) -> m.reactions.put(Long.parseLong(user), emoji.toString()));
                Set<Long> others = others(m);
                m.deliveredTo.addAll(others);
                if (!Boolean.TRUE.equals(o.get("unread"))) m.readBy.addAll(others);
                messages.put(m.id, m);
            }
        }
        for (Map<String, Object> o : list(root, "statuses")) {
            Status st = new Status();
            st.id = lng(o, "id");
            st.authorId = lng(o, "author");
            st.type = or(str(o, "type"), "text");
            st.body = str(o, "body");
            st.mediaKey = str(o, "media");
            st.backgroundColor = str(o, "bg");
            st.createdAt = now - lng(o, "ago") * 60_000L;
            st.expiresAt = st.createdAt + 24 * 3_600_000L;
            if (o.get("viewedBy") != null) st.viewers.addAll(longs(o.get("viewedBy")));
            statuses.put(st.id, st);
        }
        paymentLinks.addAll(list(root, "paymentLinks"));
        release = map(root, "release");
    }

    // ---------------------------------------------------------------- sessions

    public synchronized Map<String, Object> login(String mobile, String password) {
        String digits = normalizeMobile(mobile);
        if (digits.isEmpty() || password == null || password.isEmpty()) {
            throw new ApiError(400, "validation_error", "Mobile number and password are required");
        }
        User u = users.values().stream().filter(x -> digits.equals(normalizeMobile(x.mobile))).findFirst()
            .orElseThrow(() -> new ApiError(404, "wrong_mobile", "No account is registered with this mobile number"));
        if (!u.password.equals(password)) throw new ApiError(401, "wrong_password", "The password is incorrect");
        return session(u);
    }

    private Map<String, Object> session(User u) {
        String token = "tok_" + hex(bytes(20));
        tokens.put(token, u.id);
        return obj("token", token, "user", userJson(u));
    }

    /** The signed-in user for a bearer token, or null. */
    public User userFor(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    static String normalizeMobile(String raw) {
        String d = raw == null ? "" : raw.replaceAll("\\D", "");
        if (d.length() == 12 && d.startsWith("91")) d = d.substring(2);
        if (d.length() == 11 && d.startsWith("0")) d = d.substring(1);
        return d;
    }

    // ---------------------------------------------------------------- profile

    public synchronized Map<String, Object> updateProfile(User u, String name) {
        String n = name == null ? "" : name.trim();
        if (n.isEmpty()) throw new ApiError(422, "validation_error", "Name is required");
        if (n.length() > 60) throw new ApiError(422, "validation_error", "Name is too long");
        u.name = n;
        return userJson(u);
    }

    public synchronized Map<String, Object> changePassword(User u, String current, String next, String confirm) {
        if (current == null || !current.equals(u.password)) {
            throw new ApiError(400, "wrong_password", "The current password is incorrect");
        }
        if (next == null || next.length() < 6) {
            throw new ApiError(422, "validation_error", "The new password must have at least 6 characters");
        }
        if (confirm != null && !confirm.equals(next)) {
            throw new ApiError(422, "validation_error", "The passwords do not match");
        }
        u.password = next;
        return session(u);
    }

    public synchronized Map<String, Object> setAvatarKey(User u, String key) {
        if (key == null || !blobs.containsKey(key)) throw new ApiError(422, "validation_error", "Unknown avatar key");
        u.avatarKey = key;
        return userJson(u);
    }

    public synchronized Map<String, Object> setAvatarFile(User u, Blob file) {
        if (file.bytes().length == 0) throw new ApiError(422, "validation_error", "The avatar file is empty");
        u.avatarKey = putBlob("avatars/" + u.id, file);
        return userJson(u);
    }

    public synchronized Map<String, Object> updateLocation(User u, Double lat, Double lng) {
        if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            throw new ApiError(422, "validation_error", "A valid latitude and longitude are required");
        }
        u.latitude = lat;
        u.longitude = lng;
        return userJson(u);
    }

    public synchronized Map<String, Object> registerDevice(User u, String token) {
        if (token == null) throw new ApiError(422, "validation_error", "Token is required");
        users.values().forEach(x -> x.deviceTokens.remove(token));
        u.deviceTokens.add(token);
        return obj("token", token, "userId", u.id);
    }

    public synchronized Map<String, Object> unregisterDevice(User u, String token) {
        return obj("token", token, "removed", u.deviceTokens.remove(token));
    }

    // ---------------------------------------------------------------- inbox

    public synchronized List<Object> conversations(User u) {
        List<Object> out = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (c.groupId != null || !c.members.contains(u.id)) continue;
            User peer = users.get(c.members.stream().filter(id -> id != u.id).findFirst().orElse(u.id));
            Map<String, Object> peerJson = contactJson(peer);
            peerJson.put("online", isOnline(peer.id));
            Message last = lastVisible(u, c.id);
            out.add(obj("id", c.id, "type", "direct", "peer", peerJson,
                "lastMessage", last == null ? null : lastMessageJson(last),
                "lastMessageAt", last == null ? null : iso(last.createdAt), "unreadCount", unread(u, c.id)));
        }
        return out;
    }

    public synchronized List<Object> myGroups(User u) {
        List<Object> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(u.id) || g.leftAt.containsKey(u.id)) out.add(groupJson(u, g));
        }
        return out;
    }

    public synchronized Map<String, Object> group(User u, long id) {
        Group g = groups.get(id);
        if (g == null || !(g.members.contains(u.id) || g.leftAt.containsKey(u.id))) {
            throw new ApiError(404, "not_found", "Group not found");
        }
        return groupJson(u, g);
    }

    /** Leaves the group: a "left" group event is posted to it, then the member is taken out. */
    public synchronized Map<String, Object> leaveGroup(User u, long id) {
        Group g = groups.get(id);
        if (g == null) throw new ApiError(404, "not_found", "Group not found");
        if (!g.members.contains(u.id)) throw new ApiError(409, "not_a_member", "You are not a member of this group");
        Map<String, Object> event = obj("kind", "left", "actor_id", u.id, "actor_name", u.name,
            "target_id", u.id, "target_name", u.name);
        Message m = newMessage(u, g.conversationId, "text", GROUP_EVENT + Json.write(event), null);
        emit(room(g.conversationId), "message:new", messageEvent(m));
        g.members.remove(u.id);
        g.admins.remove(u.id);
        g.leftAt.put(u.id, System.currentTimeMillis());
        Map<String, Object> left = obj("groupId", g.id, "conversationId", g.conversationId, "userId", u.id);
        emit(room(g.conversationId), "group:member_left", left);
        emit("user:" + u.id, LEAVE_ROOM, obj("room", room(g.conversationId)));
        return left;
    }

    public synchronized Map<String, Object> supportContact() {
        User s = users.get(supportUserId);
        return s == null ? null : contactJson(s);
    }

    public synchronized List<Object> statuses(User u) {
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        statuses.values().stream().filter(s -> s.expiresAt > now)
            .sorted((a, b) -> Long.compare(a.createdAt, b.createdAt))
            .forEach(s -> out.add(statusJson(u, s)));
        return out;
    }

    public synchronized Map<String, Object> viewStatus(User u, long id) {
        Status s = statuses.get(id);
        if (s == null || s.expiresAt <= System.currentTimeMillis()) throw new ApiError(404, "not_found", "Status not found");
        s.viewers.add(u.id);
        return statusJson(u, s);
    }

    public synchronized Map<String, Object> paymentLinks() {
        List<Object> links = new ArrayList<>();
        for (Map<String, Object> p : paymentLinks) {
            links.add(obj("slot", str(p, "slot"), "label", str(p, "label"), "url", str(p, "url"),
                "scannerImageUrl", url(str(p, "scanner"))));
        }
        return obj("links", links);
    }

    // ---------------------------------------------------------------- messages

    /** One page of history, oldest first: before a message id, after one, or the newest. */
    public synchronized Map<String, Object> history(User u, long cid, Long before, Long after, int limit) {
        readable(u, cid);
        int n = Math.max(1, Math.min(limit <= 0 ? 30 : limit, 100));
        List<Message> all = new ArrayList<>();
        for (Message m : messages.values()) if (m.conversationId == cid && visible(u, m)) all.add(m);
        int from, to;
        if (after != null) {
            from = 0;
            while (from < all.size() && all.get(from).id <= after) from++;
            to = Math.min(all.size(), from + n);
        } else {
            to = 0;
            while (to < all.size() && (before == null || all.get(to).id < before)) to++;
            from = Math.max(0, to - n);
        }
        List<Message> page = all.subList(from, to);
        markDelivered(u, cid, page.stream().map(m -> m.id).toList());
        List<Object> data = new ArrayList<>();
        page.forEach(m -> data.add(messageJson(m)));
        return obj("data", data, "hasMore", after != null ? to < all.size() : from > 0);
    }

    /** Sends a message; fields: type, body, replyToId, mediaKey, mediaDuration, clientId; or a file. */
    public synchronized Map<String, Object> send(User u, long cid, Map<String, Object> f, Blob file) {
        writable(u, cid);
        String clientId = str(f, "clientId");
        if (clientId != null) {
            for (Message m : messages.descendingMap().values()) {
                if (m.conversationId == cid && m.senderId == u.id && clientId.equals(m.clientId)) return messageJson(m);
            }
        }
        String mediaKey = str(f, "mediaKey");
        if (mediaKey != null && !blobs.containsKey(mediaKey)) throw new ApiError(422, "validation_error", "Unknown media key");
        if (file != null) mediaKey = putBlob("chat/" + cid + "/m", file);
        String type = or(str(f, "type"), mediaKey == null ? "text" : typeFor(blobs.get(mediaKey).contentType()));
        String body = str(f, "body");
        if (mediaKey == null && body == null) throw new ApiError(422, "validation_error", "The message is empty");
        if (mediaKey == null && !type.equals("text") && !type.equals("sticker")) {
            throw new ApiError(422, "validation_error", "A " + type + " message needs a file");
        }
        Long replyTo = lng(f, "replyToId");
        if (replyTo != null && (!messages.containsKey(replyTo) || messages.get(replyTo).conversationId != cid)) {
            throw new ApiError(422, "validation_error", "Unknown reply target");
        }
        Message m = newMessage(u, cid, type, body, mediaKey);
        m.replyToId = replyTo;
        m.clientId = clientId;
        Long duration = lng(f, "mediaDuration");
        m.mediaDuration = duration == null ? null : (int) Math.max(0, duration);
        emit(room(cid), "message:new", messageEvent(m));
        deliverToOnline(m);
        return messageJson(m);
    }

    public synchronized Map<String, Object> edit(User u, long cid, long mid, String body) {
        Message m = own(u, cid, mid);
        if (!m.type.equals("text")) throw new ApiError(422, "validation_error", "Only text messages can be edited");
        if (body == null) throw new ApiError(422, "validation_error", "The message is empty");
        m.body = body;
        m.editedAt = System.currentTimeMillis();
        emit(room(cid), "message:edited", messageEvent(m));
        return messageJson(m);
    }

    public synchronized Map<String, Object> deleteForEveryone(User u, long cid, long mid) {
        Message m = own(u, cid, mid);
        m.deleted = true;
        m.body = null;
        m.mediaKey = null;
        m.reactions.clear();
        Map<String, Object> e = messageEvent(m);
        e.put("messageId", m.id);
        emit(room(cid), "message:deleted", e);
        return messageJson(m);
    }

    /** Delete for me: hidden for this user only. A null list hides the whole chat (clear). */
    public synchronized Map<String, Object> hide(User u, long cid, List<Long> ids) {
        readable(u, cid);
        Set<Long> mine = hidden.computeIfAbsent(u.id, k -> new HashSet<>());
        List<Object> done = new ArrayList<>();
        for (Message m : new ArrayList<>(messages.values())) {
            if (m.conversationId == cid && visible(u, m) && (ids == null || ids.contains(m.id))) {
                mine.add(m.id);
                done.add(m.id);
            }
        }
        return obj("conversationId", cid, "messageIds", done);
    }

    /** Sets the user's reaction; the same emoji again, or none, takes it back. */
    public synchronized Map<String, Object> react(User u, long cid, long mid, String emoji) {
        Message m = message(u, cid, mid);
        if (m.deleted) throw new ApiError(409, "deleted", "The message was deleted");
        if (emoji == null || emoji.equals(m.reactions.get(u.id))) m.reactions.remove(u.id);
        else m.reactions.put(u.id, emoji);
        Map<String, Object> e = messageEvent(m);
        e.put("messageId", m.id);
        e.put("reactions", reactionsJson(m));
        emit(room(cid), "message:reaction", e);
        return messageJson(m);
    }

    public synchronized Map<String, Object> markRead(User u, long cid, List<Long> ids) {
        readable(u, cid);
        List<Object> read = new ArrayList<>(), nowRead = new ArrayList<>();
        for (long id : ids) {
            Message m = messages.get(id);
            if (m == null || m.conversationId != cid || m.senderId == u.id || !visible(u, m)) continue;
            String before = receipt(m);
            m.deliveredTo.add(u.id);
            m.readBy.add(u.id);
            read.add(id);
            if (!before.equals("read") && receipt(m).equals("read")) nowRead.add(id);
        }
        if (!nowRead.isEmpty()) {
            emit(room(cid), "message:read", obj("conversationId", cid, "messageIds", nowRead, "readerId", u.id));
        }
        return obj("conversationId", cid, "messageIds", read, "unreadCount", unread(u, cid));
    }

    public synchronized Map<String, Object> markDelivered(User u, long cid, List<Long> ids) {
        List<Object> now = new ArrayList<>();
        for (long id : ids) {
            Message m = messages.get(id);
            if (m == null || m.conversationId != cid || m.senderId == u.id || !visible(u, m) || !m.deliveredTo.add(u.id)) continue;
            if (receipt(m).equals("delivered")) now.add(id);
        }
        if (!now.isEmpty()) emit(room(cid), "message:delivered", obj("conversationId", cid, "messageIds", now));
        return obj("conversationId", cid, "messageIds", now);
    }

    public synchronized List<Object> forward(User u, long targetCid, List<Long> ids) {
        writable(u, targetCid);
        for (long id : ids) {
            Message src = messages.get(id);
            if (src == null || !visible(u, src) || src.deleted || !FORWARDABLE.contains(src.type)) {
                throw new ApiError(422, "validation_error", "Message " + id + " cannot be forwarded");
            }
        }
        List<Object> out = new ArrayList<>();
        for (long id : ids) {
            Message src = messages.get(id);
            Message m = newMessage(u, targetCid, src.type, src.body, src.mediaKey);
            m.mediaDuration = src.mediaDuration;
            m.forwarded = true;
            emit(room(targetCid), "message:new", messageEvent(m));
            deliverToOnline(m);
            out.add(messageJson(m));
        }
        return out;
    }

    // ---------------------------------------------------------------- media

    public synchronized Map<String, Object> presign(User u, String purpose, String mime, String fileName, Long cid) {
        if (!objectStorage) throw new ApiError(503, "storage_disabled", "Object storage is not enabled");
        if (mime == null) throw new ApiError(422, "validation_error", "mimeType is required");
        if (cid != null) readable(u, cid);
        String prefix = "avatar".equals(purpose) ? "avatars/" + u.id : "chat/" + (cid == null ? 0 : cid) + "/" + purpose;
        String key = prefix + "-" + hex(bytes(6)) + Media.extension(mime, fileName);
        long expires = System.currentTimeMillis() / 1000 + 900;
        String uploadUrl = baseUrl + "/objects/" + key + "?expires=" + expires + "&signature=" + sign(key, expires);
        return obj("uploadUrl", uploadUrl, "key", key, "headers", obj("Content-Type", mime), "expiresAt", iso(expires * 1000));
    }

    /** The presigned PUT: stores the object when the signature and expiry hold. */
    public void putObject(String key, String expires, String signature, Blob file) {
        long exp;
        try {
            exp = Long.parseLong(expires);
        } catch (NumberFormatException e) {
            throw new ApiError(403, "bad_signature", "Missing expiry");
        }
        if (!sign(key, exp).equals(signature)) throw new ApiError(403, "bad_signature", "Signature does not match");
        if (exp * 1000 < System.currentTimeMillis()) throw new ApiError(403, "expired", "Upload URL expired");
        blobs.put(key, file);
    }

    private String putBlob(String prefix, Blob file) {
        String key = prefix + "-" + (nextBlob++) + "-" + hex(bytes(4)) + Media.extension(file.contentType(), null);
        blobs.put(key, file);
        return key;
    }

    // ---------------------------------------------------------------- realtime presence

    /** A socket of the user connected: online, and what waits for them counts as delivered. Gives their rooms. */
    public synchronized List<Long> connected(User u) {
        if (online.merge(u.id, 1, Integer::sum) == 1) emit(null, "presence", presence(u.id));
        List<Long> rooms = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (!participants(c).contains(u.id)) continue;
            rooms.add(c.id);
            List<Long> ids = new ArrayList<>();
            for (Message m : messages.values()) if (m.conversationId == c.id) ids.add(m.id);
            markDelivered(u, c.id, ids);
        }
        return rooms;
    }

    public synchronized void disconnected(User u) {
        if (online.merge(u.id, -1, Integer::sum) <= 0) {
            online.remove(u.id);
            lastSeen.put(u.id, System.currentTimeMillis());
            emit(null, "presence", presence(u.id));
        }
    }

    public synchronized boolean canJoin(User u, long cid) {
        Conversation c = conversations.get(cid);
        return c != null && participants(c).contains(u.id);
    }

    public synchronized boolean isOnline(long userId) {
        return online.containsKey(userId);
    }

    private Map<String, Object> presence(long id) {
        Long seen = lastSeen.get(id);
        return obj("userId", id, "online", isOnline(id), "lastSeenAt", seen == null ? null : iso(seen));
    }

    private void deliverToOnline(Message m) {
        for (long other : others(m)) if (isOnline(other)) markDelivered(users.get(other), m.conversationId, List.of(m.id));
    }

    // ---------------------------------------------------------------- rules

    private Set<Long> participants(Conversation c) {
        return c.groupId == null ? c.members : groups.get(c.groupId).members;
    }

    private Set<Long> others(Message m) {
        Set<Long> s = new LinkedHashSet<>(participants(conversations.get(m.conversationId)));
        s.remove(m.senderId);
        return s;
    }

    private Conversation readable(User u, long cid) {
        Conversation c = conversations.get(cid);
        boolean former = c != null && c.groupId != null && groups.get(c.groupId).leftAt.containsKey(u.id);
        if (c == null || !(participants(c).contains(u.id) || former)) {
            throw new ApiError(404, "not_found", "Conversation not found");
        }
        return c;
    }

    private void writable(User u, long cid) {
        Conversation c = readable(u, cid);
        if (!participants(c).contains(u.id)) throw new ApiError(403, "not_a_member", "You are no longer a member of this group");
        if (c.groupId != null && !groups.get(c.groupId).active) throw new ApiError(403, "group_inactive", "This group is closed");
    }

    /** Visible to the user: in a chat they belong or belonged to, within their membership, not hidden. */
    private boolean visible(User u, Message m) {
        Conversation c = conversations.get(m.conversationId);
        if (hidden.getOrDefault(u.id, Set.of()).contains(m.id)) return false;
        if (c.groupId == null) return c.members.contains(u.id);
        Group g = groups.get(c.groupId);
        Long joined = g.joinedAt.get(u.id);
        Long left = g.members.contains(u.id) ? null : g.leftAt.get(u.id);
        return joined != null && m.createdAt >= joined && (left == null || m.createdAt <= left);
    }

    private Message message(User u, long cid, long mid) {
        readable(u, cid);
        Message m = messages.get(mid);
        if (m == null || m.conversationId != cid || !visible(u, m)) throw new ApiError(404, "not_found", "Message not found");
        return m;
    }

    private Message own(User u, long cid, long mid) {
        Message m = message(u, cid, mid);
        if (m.senderId != u.id) throw new ApiError(403, "forbidden", "Only the sender can change this message");
        if (m.deleted) throw new ApiError(409, "deleted", "The message was deleted");
        return m;
    }

    private Message newMessage(User u, long cid, String type, String body, String mediaKey) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.conversationId = cid;
        m.senderId = u.id;
        m.type = type;
        m.body = body;
        m.mediaKey = mediaKey;
        m.createdAt = System.currentTimeMillis();
        messages.put(m.id, m);
        return m;
    }

    /** sent; delivered once every other member got it; read once every other member read it. */
    String receipt(Message m) {
        Set<Long> others = others(m);
        if (m.readBy.containsAll(others)) return "read";
        return m.deliveredTo.containsAll(others) ? "delivered" : "sent";
    }

    private Message lastVisible(User u, long cid) {
        for (Message m : messages.descendingMap().values()) if (m.conversationId == cid && visible(u, m)) return m;
        return null;
    }

    private int unread(User u, long cid) {
        int n = 0;
        for (Message m : messages.values()) {
            if (m.conversationId == cid && m.senderId != u.id && !m.deleted && !m.readBy.contains(u.id) && visible(u, m)) n++;
        }
        return n;
    }

    private void emit(String room, String name, Map<String, Object> payload) {
        sink.accept(new Event(room, name, payload));
    }

    static String room(long cid) {
        return "conversation:" + cid;
    }

    // ---------------------------------------------------------------- JSON shapes

    Map<String, Object> userJson(User u) {
        return obj("id", u.id, "name", u.name, "avatarUrl", url(u.avatarKey), "role", u.role, "mobile", u.mobile);
    }

    private Map<String, Object> contactJson(User u) {
        return obj("id", u.id, "name", u.name, "primaryName", u.primaryName, "avatarUrl", url(u.avatarKey),
            "mobile", u.mobile, "phone", u.phone);
    }

    private Map<String, Object> senderJson(long id) {
        User u = users.get(id);
        return obj("id", id, "name", u.name, "avatarUrl", url(u.avatarKey));
    }

    private Map<String, Object> memberJson(long id, Group g) {
        User u = users.get(id);
        boolean admin = g.admins.contains(id);
        return obj("id", id, "name", u.name, "primaryName", u.primaryName, "adminName", null, "avatarUrl", url(u.avatarKey),
            "isAdmin", admin, "role", admin ? "admin" : "member", "mobile", u.mobile);
    }

    private Map<String, Object> groupJson(User viewer, Group g) {
        List<Object> members = new ArrayList<>(), admins = new ArrayList<>();
        g.members.forEach(id -> members.add(memberJson(id, g)));
        g.admins.forEach(id -> admins.add(memberJson(id, g)));
        User lead = g.admins.isEmpty() ? null : users.get(g.admins.iterator().next());
        Message last = lastVisible(viewer, g.conversationId);
        boolean member = g.members.contains(viewer.id);
        Long joined = g.joinedAt.get(viewer.id), left = member ? null : g.leftAt.get(viewer.id);
        return obj("id", g.id, "conversationId", g.conversationId, "name", g.name, "avatarUrl", url(g.avatarKey),
            "lastMessage", last == null ? null : lastMessageJson(last),
            "lastMessageAt", last == null ? null : iso(last.createdAt), "unreadCount", unread(viewer, g.conversationId),
            "isActive", g.active && member, "isMember", member, "joinedAt", joined == null ? null : iso(joined),
            "leftAt", left == null ? null : iso(left), "members", members, "admins", admins,
            "admin", lead == null ? null : obj("id", lead.id, "name", lead.name, "primaryName", lead.primaryName,
                "avatarUrl", url(lead.avatarKey)),
            "adminId", lead == null ? null : lead.id, "adminIds", new ArrayList<>(g.admins), "createdBy", g.createdBy);
    }

    private Map<String, Object> lastMessageJson(Message m) {
        return obj("id", m.id, "type", m.type, "body", m.body, "isDeleted", m.deleted, "senderId", m.senderId,
            "createdAt", iso(m.createdAt));
    }

    private Map<String, Object> statusJson(User viewer, Status s) {
        User a = users.get(s.authorId);
        return obj("id", s.id, "admin", obj("id", a.id, "name", a.name, "avatarUrl", url(a.avatarKey)),
            "type", s.type, "body", s.body, "mediaUrl", url(s.mediaKey), "backgroundColor", s.backgroundColor,
            "expiresAt", iso(s.expiresAt), "createdAt", iso(s.createdAt), "viewedByMe", s.viewers.contains(viewer.id));
    }

    private List<Object> reactionsJson(Message m) {
        Map<String, List<Long>> byEmoji = new LinkedHashMap<>();
        m.reactions.forEach((user, emoji) -> byEmoji.computeIfAbsent(emoji, k -> new ArrayList<>()).add(user));
        List<Object> out = new ArrayList<>();
        byEmoji.forEach((emoji, ids) -> out.add(obj("emoji", emoji, "count", ids.size(), "userIds", ids)));
        return out;
    }

    Map<String, Object> messageJson(Message m) {
        Message r = m.replyToId == null ? null : messages.get(m.replyToId);
        return obj("id", m.id, "conversationId", m.conversationId, "sender", senderJson(m.senderId), "type", m.type,
            "body", m.body, "mediaUrl", url(m.mediaKey), "mediaPath", m.mediaKey, "mediaDuration", m.mediaDuration,
            "receipt", receipt(m), "reactions", reactionsJson(m), "createdAt", iso(m.createdAt),
            "editedAt", m.editedAt == null ? null : iso(m.editedAt), "isDeleted", m.deleted, "replyToId", m.replyToId,
            "replyTo", r == null ? null : obj("id", r.id, "type", r.type, "body", r.body, "isDeleted", r.deleted,
                "sender", senderJson(r.senderId)),
            "clientId", m.clientId, "isForwarded", m.forwarded);
    }

    private Map<String, Object> messageEvent(Message m) {
        return obj("conversationId", m.conversationId, "message", messageJson(m));
    }

    String url(String key) {
        return key == null ? null : baseUrl + "/api/v1/storage/" + key;
    }

    static String iso(long epochMillis) {
        return ISO.format(Instant.ofEpochMilli(epochMillis));
    }

    static String typeFor(String contentType) {
        String ct = contentType == null ? "" : contentType;
        return ct.startsWith("image/") ? "image" : ct.startsWith("audio/") ? "audio" : ct.startsWith("video/") ? "video" : "file";
    }

    // ---------------------------------------------------------------- helpers

    static <T> T or(T value, T fallback) {
        return value == null ? fallback : value;
    }

    /** A string field, null when missing, JSON null or blank. */
    static String str(Map<String, Object> o, String key) {
        Object v = o == null ? null : o.get(key);
        return v == null || v.toString().isBlank() ? null : v.toString();
    }

    /** A whole number given as a number or a numeric string, else null. */
    static Long lng(Map<String, Object> o, String key) {
        Double d = dbl(o, key);
        return d == null ? null : d.longValue();
    }

    static Double dbl(Map<String, Object> o, String key) {
        String s = str(o, key);
        if (s == null) return null;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new ApiError(422, "validation_error", key + " must be a number");
        }
    }

    static List<Long> longs(Object list) {
        List<Long> out = new ArrayList<>();
        if (list instanceof List<?> l) for (Object o : l) out.add((long) Double.parseDouble(o.toString()));
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> o, String key) {
        return o.get(key) instanceof List<?> l ? (List<Map<String, Object>>) l : List.of();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> o, String key) {
        return o.get(key) instanceof Map<?, ?> m ? (Map<String, Object>) m : Map.of();
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private String sign(String key, long expires) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((secret + key + expires).getBytes(StandardCharsets.UTF_8));
            return hex(d).substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
