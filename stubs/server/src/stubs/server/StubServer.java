// A stand-in for the app's server, for local runs and tests only (not the real server).
// In memory: accounts, sessions, groups, calendars, events, conflicts, feed and settings.
// Polls, imports, integrations, AI drafts and app updates are in Extras.java.
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();
    static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    static final Set<String> ROLES = Set.of("subscriber", "member", "moderator", "admin");
    static final Set<String> PRIVATE_VIS = Set.of("participants_only", "private", "hidden");
    static final String[] PALETTE = {"#2196F3", "#E91E63", "#FF9800", "#009688", "#9C27B0", "#795548"};
    static final Duration ACCESS_TTL = Duration.ofHours(1), REFRESH_TTL = Duration.ofDays(30);

    // ---- state ----
    static final class User {
        int id; String username, password, firstName, lastName, birthday, pushToken, channel = "push";
        String timezone = "Europe/Moscow", tzUpdatedAt; Long telegramId; int personalCal;
        JsonObject notif = defaultNotif();
        final Map<Integer, String> calColor = new HashMap<>();
        final Map<Integer, JsonElement> calNotif = new HashMap<>();
    }
    static final class Session {
        int id, userId; String access, refresh, device, platform; boolean revoked;
        Instant created, lastAccess, accessExp, refreshExp;
    }
    static final class Member { int userId; String role, color; boolean personalAsBusy; Instant joined; }
    static final class Group {
        int id, calendarId; String name, description, type, invite; Instant created, updated;
        final LinkedHashMap<Integer, Member> members = new LinkedHashMap<>();
    }
    static final class Cal {
        int id; Integer ownerId, groupId; String name, description, color, defaultVisibility = "default";
        Instant created, updated;
    }
    static final class Ev {
        int id, calendarId, ownerId; JsonObject f = new JsonObject(), rec; Instant start, end, created, updated;
        LinkedHashMap<Integer, String> parts = new LinkedHashMap<>(); long seq; boolean edited;
        String uid; Integer subId; List<JsonObject> comments = new ArrayList<>(), attachments = new ArrayList<>();
        Ev copy() {
            Ev c = new Ev(); c.id = id; c.calendarId = calendarId; c.ownerId = ownerId; c.f = f.deepCopy();
            c.rec = rec == null ? null : rec.deepCopy(); c.start = start; c.end = end; c.created = created;
            c.updated = updated; c.parts = new LinkedHashMap<>(parts); c.seq = seq; c.edited = edited; c.uid = uid;
            c.subId = subId; c.comments = comments; c.attachments = attachments; return c;
        }
        String title() { return s(f, "title"); }
        boolean allDay() { return b(f, "all_day", false); }
        boolean busy() { return b(f, "is_busy", true); }
        String vis() { return s(f, "visibility"); }
        String tz() { return s(f, "timezone"); }
    }
    static final class Conflict { int id, eventId, otherId; String status = "pending", resolution; Instant created; }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Session> sessions = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Cal> cals = new LinkedHashMap<>();
    final Map<Integer, Ev> events = new LinkedHashMap<>();
    final Map<Integer, Conflict> conflicts = new LinkedHashMap<>();
    final Map<String, Object[]> resetCodes = new HashMap<>();   // code -> {userId, expires}
    final Map<String, Integer> loginTokens = new HashMap<>();   // one-time Telegram login token -> userId
    final Map<String, Integer> linkCodes = new HashMap<>();     // Telegram link code -> userId
    final Map<String, Integer> notifIds = new HashMap<>();
    int nextId = 1; long seq = 0;
    final Extras x = new Extras(this);

    final HttpServer http;
    final String baseUrl;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public String baseUrl() { return baseUrl; }

    public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

    /** The Telegram bot's part: a one-time login token for familycalendar://login?token=..., or null. */
    public synchronized String loginToken(String username) {
        User u = byName(username);
        if (u == null) return null;
        String t = token();
        loginTokens.put(t, u.id);
        return t;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server on " + s.baseUrl);
    }

    static Path dataDir() { return Path.of(System.getProperty("stubs.server.dir", "stubs/server")); }

    // ---- HTTP plumbing ----
    static final class Http extends RuntimeException {
        final int code; JsonObject body;
        Http(int code, String msg) { super(msg); this.code = code; }
    }
    static Http err(int code, String msg) { return new Http(code, msg); }
    record Raw(String type, byte[] bytes) {}

    final class Req {
        final String method; final String[] seg; final Map<String, String> q = new HashMap<>();
        final String rawBody, auth; JsonObject body; final List<String> args = new ArrayList<>();
        Session session; User user; String fetched, fetchError;
        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getRawPath();
            seg = Arrays.stream(p.split("/")).filter(t -> !t.isEmpty()).map(t -> URLDecoder.decode(t, StandardCharsets.UTF_8)).toArray(String[]::new);
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) for (String kv : rq.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            rawBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            auth = ex.getRequestHeaders().getFirst("Authorization");
        }
        boolean is(String m, String pattern) {
            String[] p = pattern.split("/", -1);
            if (!method.equals(m) || p.length - 1 != seg.length) return false;
            List<String> a = new ArrayList<>();
            for (int i = 1; i < p.length; i++) {
                if (p[i].equals("*")) a.add(seg[i - 1]);
                else if (!p[i].equals(seg[i - 1])) return false;
            }
            args.clear(); args.addAll(a);
            return true;
        }
        String arg(int i) { return args.get(i); }
        int argInt(int i) {
            try { return Integer.parseInt(args.get(i)); } catch (NumberFormatException e) { throw err(404, "Не найдено"); }
        }
        JsonObject body() {
            if (body == null) {
                try {
                    JsonElement e = rawBody.isBlank() ? new JsonObject() : JsonParser.parseString(rawBody);
                    if (!e.isJsonObject()) throw err(400, "Ожидался JSON-объект");
                    body = e.getAsJsonObject();
                } catch (JsonParseException e) { throw err(400, "Некорректный JSON"); }
            }
            return body;
        }
        User user() {
            if (user != null) return user;
            String t = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            Session s = t == null ? null : sessions.values().stream().filter(x -> t.equals(x.access)).findFirst().orElse(null);
            Instant now = Instant.now();
            if (s == null || s.revoked || s.accessExp.isBefore(now)) throw err(401, "Требуется вход");
            s.lastAccess = now;
            session = s;
            return user = users.get(s.userId);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        int code = 200; Object out;
        try {
            Req r = new Req(ex);
            x.prefetch(r);
            synchronized (this) { out = route(r); }
        } catch (Http h) {
            code = h.code; out = h.body != null ? h.body : obj("error", h.getMessage());
        } catch (Exception e) {
            code = 500; out = obj("error", String.valueOf(e));
        }
        byte[] bytes; String type;
        if (out instanceof Raw raw) { bytes = raw.bytes(); type = raw.type(); }
        else { bytes = GSON.toJson(out == null ? new JsonObject() : out).getBytes(StandardCharsets.UTF_8); type = "application/json; charset=utf-8"; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    Object route(Req r) {
        if (r.seg.length > 0 && r.seg[0].equals("apk")) return x.apk(r);
        // accounts, no token needed
        if (r.is("POST", "/api/mobile/auth/register")) return register(r.body());
        if (r.is("POST", "/api/mobile/auth/login")) return login(r.body());
        if (r.is("POST", "/api/mobile/auth/exchange")) return exchange(r.body());
        if (r.is("POST", "/api/mobile/auth/refresh")) return refresh(r.body());
        if (r.is("POST", "/api/mobile/auth/reset-password")) return resetPassword(r.body());
        User u = r.user();
        if (r.is("POST", "/api/mobile/auth/logout")) { r.session.revoked = true; return obj("success", true, "message", "Сеанс завершён"); }
        if (r.is("GET", "/api/v3/sessions")) return obj("sessions", sessions.values().stream()
                .filter(s -> s.userId == u.id && active(s)).map(this::sessionJson).collect(arr()));
        if (r.is("POST", "/api/v3/sessions/*/revoke")) {
            Session s = sessions.get(r.argInt(0));
            if (s == null || s.userId != u.id || !active(s)) throw err(404, "Сессия не найдена");
            s.revoked = true;
            return obj("success", true, "message", "Сессия завершена");
        }
        if (r.is("POST", "/api/mobile/push/subscribe")) {
            u.pushToken = req(r.body(), "token");
            return obj("success", true);
        }
        if (r.is("GET", "/api/mobile/me")) return obj("user", userJson(u), "settings", tzJson(u));
        if (r.is("GET", "/api/mobile/timezone")) return tzJson(u);
        if (r.is("POST", "/api/mobile/timezone")) {
            u.timezone = zoneName(req(r.body(), "timezone"));
            u.tzUpdatedAt = iso(Instant.now());
            return tzJson(u);
        }
        if (r.is("PATCH", "/api/mobile/users/me/birthday")) {
            String b = s(r.body(), "birthday");
            if (b != null && !b.isBlank()) {
                try { if (LocalDate.parse(b).isAfter(LocalDate.now())) throw err(400, "Дата в будущем"); }
                catch (DateTimeException e) { throw err(400, "Дата должна быть в формате ГГГГ-ММ-ДД"); }
            }
            u.birthday = b == null || b.isBlank() ? null : b;
            return obj("birthday", u.birthday);
        }
        if (r.is("POST", "/api/mobile/telegram/link-code")) {
            if (u.telegramId != null) throw err(409, "Telegram уже привязан");
            String c = code(6);
            linkCodes.put(c, u.id);
            return obj("code", c, "expires_in_minutes", 15, "bot_username", "example_bot",
                    "deep_link", "https://t.me/example_bot?start=link_" + c, "instruction", "Откройте бота и отправьте ему код " + c);
        }
        // groups
        if (r.is("GET", "/api/mobile/groups")) return obj("groups", myGroups(u).stream().map(g -> groupJson(g, u, false)).collect(arr()));
        if (r.is("POST", "/api/mobile/groups")) return createGroup(u, r.body());
        if (r.is("POST", "/api/mobile/groups/join")) {
            Group g = groupByCode(s(r.body(), "invite_code"));
            if (g == null) throw err(404, "Код приглашения не найден");
            join(g, u);
            return groupJson(g, u, true);
        }
        if (r.is("GET", "/api/mobile/groups/*") || r.is("GET", "/api/v3/groups/*")) return groupJson(myGroup(r, u), u, true);
        if (r.is("PATCH", "/api/mobile/groups/*")) return updateGroup(r, u);
        if (r.is("DELETE", "/api/mobile/groups/*/leave")) {
            Group g = groupFor(r);
            if (!g.members.containsKey(u.id)) throw err(404, "Вы не состоите в группе");
            if (lastAdmin(g, u.id)) throw err(400, "Вы единственный администратор группы");
            removeMember(g, u.id);
            return obj("success", true, "message", "Вы вышли из группы «" + g.name + "»");
        }
        if (r.is("DELETE", "/api/mobile/groups/*/members/*")) return removeMemberRoute(r, u);
        if (r.is("PUT", "/api/mobile/groups/*/members/*/role")) return setRole(r, u);
        if (r.is("PATCH", "/api/mobile/groups/*/members/me/color")) {
            Group g = groupFor(r);
            Member m = g.members.get(u.id);
            if (m == null) throw err(404, "Вы не состоите в группе");
            String c = s(r.body(), "color");
            m.color = c == null || c.isBlank() ? null : color(c);
            return obj("members", membersJson(g));
        }
        if (r.is("PATCH", "/api/v3/groups/*/members/me/visibility")) {
            Group g = groupFor(r);
            Member m = g.members.get(u.id);
            if (m == null) throw err(404, "Вы не состоите в группе");
            m.personalAsBusy = b(r.body(), "personal_as_busy", false);
            return obj("my_membership", membershipJson(m));
        }
        if (r.is("POST", "/api/mobile/groups/*/invite-code/refresh")) {
            Group g = myGroup(r, u);
            if (!isAdmin(g, u.id)) throw err(403, "Только администратор может обновить код");
            g.invite = newInvite(); g.updated = Instant.now();
            return obj("invite_code", g.invite, "group", groupJson(g, u, false));
        }
        if (r.is("GET", "/api/v3/groups/*/invite-link")) {
            Group g = myGroup(r, u);
            String link = "familycalendar://join?code=" + g.invite;
            return obj("invite_code", g.invite, "link", link, "api_link", baseUrl + "join/" + g.invite,
                    "text", "Присоединяйтесь к группе «" + g.name + "» в календаре: " + link + " (код " + g.invite + ")");
        }
        if (r.is("POST", "/api/v3/groups/*/members/*/reset-code")) {
            Group g = myGroup(r, u);
            if (!isAdmin(g, u.id)) throw err(403, "Только администратор выдаёт коды сброса");
            User t = users.get(r.argInt(1));
            if (t == null || !g.members.containsKey(t.id)) throw err(404, "Участник не найден");
            String c;
            do c = code(8); while (resetCodes.containsKey(c));
            Instant exp = Instant.now().plus(Duration.ofHours(24));
            resetCodes.put(c, new Object[]{t.id, exp});
            return obj("code", c, "expires_at", iso(exp), "login_username", t.username);
        }
        // calendars
        if (r.is("GET", "/api/mobile/calendars")) return obj("calendars", myCals(u).stream().map(c -> calJson(c, u)).collect(arr()));
        if (r.is("PATCH", "/api/mobile/calendars/*")) return updateCal(r, u);
        if (r.is("GET", "/api/mobile/calendars/*/export.ics")) return new Raw("text/calendar; charset=utf-8", x.exportIcs(readableCal(r.argInt(0), u), u).getBytes(StandardCharsets.UTF_8));
        // events
        if (r.is("GET", "/api/v3/events")) return obj("events", listEvents(u, r));
        if (r.is("GET", "/api/v3/events/search")) return search(u, r);
        if (r.is("GET", "/api/v3/events/preview")) return preview(u, r);
        if (r.is("POST", "/api/v3/events")) return createEvent(u, r.body());
        if (r.is("PATCH", "/api/v3/events/*/rsvp")) return rsvp(r, u);
        if (r.is("PATCH", "/api/v3/events/*")) return patchEvent(r, u);
        if (r.is("DELETE", "/api/v3/events/*")) return deleteEvent(r, u);
        if (r.is("GET", "/api/v3/events/*/comments")) return obj("comments", GSON.toJsonTree(fullEvent(r, u).comments));
        if (r.is("POST", "/api/v3/events/*/comments")) return addComment(r, u);
        if (r.is("DELETE", "/api/v3/events/*/comments/*")) return deleteItem(r, u, true);
        if (r.is("GET", "/api/v3/events/*/attachments")) return obj("attachments", GSON.toJsonTree(fullEvent(r, u).attachments));
        if (r.is("POST", "/api/v3/events/*/attachments")) return addAttachment(r, u);
        if (r.is("DELETE", "/api/v3/events/*/attachments/*")) return deleteItem(r, u, false);
        // conflicts
        if (r.is("GET", "/api/v3/conflicts")) return listConflicts(r, u);
        if (r.is("PATCH", "/api/v3/conflicts/*")) {
            Conflict c = conflicts.get(r.argInt(0));
            if (c == null || !involved(c, u.id)) throw err(404, "Конфликт не найден");
            String st = req(r.body(), "status");
            if (!Set.of("resolved", "ignored", "pending").contains(st)) throw err(400, "Недопустимый статус");
            c.status = st; c.resolution = st.equals("pending") ? null : st;
            return obj("id", c.id, "status", c.status);
        }
        // feed, notifications, settings
        if (r.is("GET", "/api/v3/feed/summary")) return summary(u, r);
        if (r.is("GET", "/api/v3/feed/changes")) return changes(u, r);
        if (r.is("GET", "/api/v3/notifications/upcoming")) return upcoming(u, r);
        if (r.is("GET", "/api/v3/settings")) return settingsJson(u);
        if (r.is("PUT", "/api/v3/settings")) {
            JsonObject b = r.body();
            if (b.has("notification_channel") && !b.get("notification_channel").isJsonNull()) {
                String ch = b.get("notification_channel").getAsString();
                if (!Set.of("telegram", "push", "email", "sms").contains(ch)) throw err(400, "Неизвестный канал");
                u.channel = ch;
            }
            if (b.has("notification_settings") && b.get("notification_settings").isJsonObject()) {
                JsonObject ns = b.getAsJsonObject("notification_settings").deepCopy();
                for (String k : List.of("default_reminders", "summary", "quiet_hours"))
                    if (!ns.has(k) && u.notif.has(k)) ns.add(k, u.notif.get(k));
                JsonObject qh = ns.has("quiet_hours") && ns.get("quiet_hours").isJsonObject() ? ns.getAsJsonObject("quiet_hours") : null;
                if (qh != null && (blank(s(qh, "start")) || blank(s(qh, "end")))) ns.remove("quiet_hours");
                u.notif = ns;
            }
            return settingsJson(u);
        }
        Object o = x.route(r, u);
        if (o != null) return o;
        throw err(404, "Нет такого маршрута: " + r.method + " /" + String.join("/", r.seg));
    }

    // ---- accounts ----
    JsonObject register(JsonObject b) {
        String name = req(b, "username").trim(), pw = req(b, "password");
        if (name.isEmpty() || pw.isBlank()) throw err(400, "Укажите логин и пароль");
        if (byName(name) != null) throw err(409, "Логин уже занят");
        User u = new User();
        u.id = nextId++; u.username = name; u.password = pw; u.firstName = s(b, "first_name"); u.lastName = s(b, "last_name");
        users.put(u.id, u);
        Cal c = new Cal();
        c.id = nextId++; c.ownerId = u.id; c.name = "Личный"; c.color = "#4CAF50"; c.created = c.updated = Instant.now();
        cals.put(c.id, c);
        u.personalCal = c.id;
        JsonObject out = authJson(newSession(u, b));
        String code = s(b, "invite_code");
        if (!blank(code)) {
            Group g = groupByCode(code);
            if (g == null) out.addProperty("invite_error", "Код приглашения не найден");
            else { join(g, u); out.add("joined_group", obj("id", g.id, "name", g.name)); }
        }
        return out;
    }

    JsonObject login(JsonObject b) {
        User u = byName(s(b, "username"));
        if (u == null || !u.password.equals(s(b, "password"))) throw err(401, "Неверный логин или пароль");
        return authJson(newSession(u, b));
    }

    JsonObject exchange(JsonObject b) {
        Integer id = loginTokens.remove(req(b, "token"));
        if (id == null) throw err(401, "Ссылка для входа недействительна или устарела");
        return authJson(newSession(users.get(id), b));
    }

    JsonObject refresh(JsonObject b) {
        String t = s(b, "refresh_token") != null ? s(b, "refresh_token") : s(b, "refreshToken");
        Session s = t == null ? null : sessions.values().stream().filter(x -> t.equals(x.refresh)).findFirst().orElse(null);
        if (s == null || !active(s)) throw err(401, "Сессия недействительна");
        s.access = token(); s.refresh = token();
        Instant now = Instant.now();
        s.accessExp = now.plus(ACCESS_TTL); s.refreshExp = now.plus(REFRESH_TTL); s.lastAccess = now;
        return authJson(s);
    }

    JsonObject resetPassword(JsonObject b) {
        User u = byName(s(b, "login_username"));
        String c = s(b, "code") == null ? "" : s(b, "code").trim().toUpperCase(Locale.ROOT), pw = s(b, "new_password");
        Object[] rc = resetCodes.get(c);
        if (u == null || rc == null || (int) rc[0] != u.id || ((Instant) rc[1]).isBefore(Instant.now()))
            throw err(400, "Неверный или просроченный код");
        if (blank(pw)) throw err(400, "Укажите новый пароль");
        resetCodes.remove(c);
        u.password = pw;
        sessions.values().stream().filter(s -> s.userId == u.id).forEach(s -> s.revoked = true);
        return obj("success", true, "message", "Пароль изменён");
    }

    Session newSession(User u, JsonObject b) {
        Session s = new Session();
        s.id = nextId++; s.userId = u.id; s.access = token(); s.refresh = token();
        s.device = s(b, "device_name"); s.platform = s(b, "platform");
        s.created = s.lastAccess = Instant.now();
        s.accessExp = s.created.plus(ACCESS_TTL); s.refreshExp = s.created.plus(REFRESH_TTL);
        sessions.put(s.id, s);
        return s;
    }

    static boolean active(Session s) { return !s.revoked && s.refreshExp.isAfter(Instant.now()); }

    JsonObject authJson(Session s) {
        JsonObject t = obj("session_id", s.id, "user_id", s.userId, "access_token", s.access, "access_token_expires_at", iso(s.accessExp),
                "refresh_token", s.refresh, "refresh_token_expires_at", iso(s.refreshExp));
        JsonObject o = t.deepCopy();
        o.add("user", userJson(users.get(s.userId)));
        o.add("tokens", t);
        return o;
    }

    JsonObject sessionJson(Session s) {
        return obj("id", s.id, "device_name", s.device, "platform", s.platform, "last_accessed_at", iso(s.lastAccess),
                "created_at", iso(s.created));
    }

    JsonObject userJson(User u) {
        return obj("id", u.id, "username", u.username, "first_name", u.firstName, "last_name", u.lastName,
                "telegram_id", u.telegramId, "birthday", u.birthday);
    }

    static JsonObject tzJson(User u) { return obj("timezone", u.timezone, "timezone_updated_at", u.tzUpdatedAt); }

    User byName(String name) {
        return name == null ? null : users.values().stream().filter(u -> u.username.equalsIgnoreCase(name.trim())).findFirst().orElse(null);
    }

    String displayName(User u) {
        String n = ((u.firstName == null ? "" : u.firstName) + " " + (u.lastName == null ? "" : u.lastName)).trim();
        return n.isEmpty() ? u.username : n;
    }

    static JsonObject defaultNotif() {
        return obj("default_reminders", GSON.toJsonTree(List.of(Map.of("value", 15, "unit", "minutes"))),
                "summary", obj("enabled", false, "days_ahead", 1, "deliveries", new JsonArray()));
    }

    JsonObject settingsJson(User u) {
        return obj("notification_settings", u.notif, "notification_channel", u.channel, "default_timezone", u.timezone);
    }

    // ---- groups ----
    List<Group> myGroups(User u) { return groups.values().stream().filter(g -> g.members.containsKey(u.id)).toList(); }

    Group groupFor(Req r) {
        Group g = groups.get(r.argInt(0));
        if (g == null) throw err(404, "Группа не найдена");
        return g;
    }

    Group myGroup(Req r, User u) {
        Group g = groupFor(r);
        if (!g.members.containsKey(u.id)) throw err(404, "Группа не найдена");
        return g;
    }

    Group groupByCode(String code) {
        if (code == null) return null;
        String c = code.trim();
        return groups.values().stream().filter(g -> g.invite.equalsIgnoreCase(c)).findFirst().orElse(null);
    }

    String newInvite() {
        String c;
        do c = code(8); while (groupByCode(c) != null);
        return c;
    }

    boolean isAdmin(Group g, int uid) { Member m = g.members.get(uid); return m != null && m.role.equals("admin"); }

    boolean lastAdmin(Group g, int uid) {
        return isAdmin(g, uid) && g.members.values().stream().filter(m -> m.role.equals("admin")).count() == 1;
    }

    String role(Cal c, int uid) {
        if (c.ownerId != null) return c.ownerId == uid ? "admin" : null;
        Member m = groups.get(c.groupId).members.get(uid);
        return m == null ? null : m.role;
    }

    JsonObject createGroup(User u, JsonObject b) {
        String name = req(b, "name").trim();
        if (name.isEmpty()) throw err(400, "Укажите название группы");
        Group g = new Group();
        g.id = nextId++; g.name = name; g.description = s(b, "description");
        g.type = blank(s(b, "group_type")) ? "family" : s(b, "group_type");
        g.invite = newInvite(); g.created = g.updated = Instant.now();
        Cal c = new Cal();
        c.id = nextId++; c.groupId = g.id; c.name = name; c.color = PALETTE[g.id % PALETTE.length]; c.created = c.updated = g.created;
        cals.put(c.id, c);
        g.calendarId = c.id;
        groups.put(g.id, g);
        join(g, u).role = "admin";
        return groupJson(g, u, true);
    }

    Member join(Group g, User u) {
        return g.members.computeIfAbsent(u.id, k -> {
            Member m = new Member();
            m.userId = u.id; m.role = "member"; m.joined = Instant.now();
            return m;
        });
    }

    void removeMember(Group g, int uid) {
        g.members.remove(uid);
        events.values().stream().filter(e -> e.calendarId == g.calendarId).forEach(e -> e.parts.remove(uid));
    }

    JsonObject updateGroup(Req r, User u) {
        Group g = myGroup(r, u);
        if (!isAdmin(g, u.id)) throw err(403, "Изменять группу может только администратор");
        JsonObject b = r.body();
        String name = s(b, "name");
        if (name != null) {
            if (name.isBlank()) throw err(400, "Укажите название группы");
            g.name = name.trim();
            cals.get(g.calendarId).name = g.name;
        }
        if (b.has("description")) g.description = s(b, "description");
        if (!blank(s(b, "group_type"))) g.type = s(b, "group_type");
        g.updated = Instant.now();
        return groupJson(g, u, true);
    }

    JsonObject removeMemberRoute(Req r, User u) {
        Group g = myGroup(r, u);
        int target = r.argInt(1);
        Member me = g.members.get(u.id), t = g.members.get(target);
        if (t == null) throw err(404, "Участник не найден");
        boolean self = target == u.id;
        if (!self && !(me.role.equals("admin") || (me.role.equals("moderator") && !Set.of("admin", "moderator").contains(t.role))))
            throw err(403, "Недостаточно прав");
        if (lastAdmin(g, target)) throw err(400, "Нельзя удалить последнего администратора");
        removeMember(g, target);
        return obj("success", true);
    }

    JsonObject setRole(Req r, User u) {
        Group g = myGroup(r, u);
        String role = s(r.body(), "role");
        if (role == null || !ROLES.contains(role)) throw err(400, "Недопустимая роль");
        if (!isAdmin(g, u.id)) throw err(403, "Роли меняет только администратор");
        Member t = g.members.get(r.argInt(1));
        if (t == null) throw err(404, "Участник не найден");
        if (!role.equals("admin") && lastAdmin(g, t.userId)) throw err(400, "В группе должен остаться администратор");
        t.role = role;
        return obj("success", true);
    }

    JsonObject membershipJson(Member m) {
        return obj("role", m.role, "member_color", m.color, "personal_as_busy", m.personalAsBusy);
    }

    JsonArray membersJson(Group g) {
        JsonArray a = new JsonArray();
        for (Member m : g.members.values()) {
            User x = users.get(m.userId);
            a.add(obj("user_id", x.id, "first_name", blank(x.firstName) ? x.username : x.firstName, "last_name", x.lastName,
                    "username", x.username, "role", m.role, "member_color", m.color, "birthday", x.birthday, "joined_at", iso(m.joined)));
        }
        return a;
    }

    JsonObject groupJson(Group g, User u, boolean detail) {
        Member m = g.members.get(u.id);
        JsonObject o = obj("id", g.id, "name", g.name, "description", g.description, "group_type", g.type, "invite_code", g.invite,
                "created_at", iso(g.created), "updated_at", iso(g.updated));
        if (detail) {
            o.add("members", membersJson(g));
            o.add("calendars", arrOf(calJson(cals.get(g.calendarId), u)));
            if (m != null) o.add("my_membership", membershipJson(m));
        }
        return o;
    }

    // ---- calendars ----
    List<Cal> myCals(User u) {
        List<Cal> l = new ArrayList<>();
        l.add(cals.get(u.personalCal));
        for (Group g : myGroups(u)) l.add(cals.get(g.calendarId));
        return l;
    }

    Cal readableCal(int id, User u) {
        Cal c = cals.get(id);
        if (c == null || role(c, u.id) == null) throw err(404, "Календарь не найден");
        return c;
    }

    Cal writableCal(int id, User u) {
        Cal c = readableCal(id, u);
        if ("subscriber".equals(role(c, u.id))) throw err(403, "Недостаточно прав для этого календаря");
        return c;
    }

    JsonObject calJson(Cal c, User u) {
        Group g = c.groupId == null ? null : groups.get(c.groupId);
        JsonElement ns = u.calNotif.getOrDefault(c.id, obj("use_default_settings", true, "custom_reminders", new JsonArray(), "include_in_daily_summary", true));
        return obj("id", c.id, "name", c.name, "description", c.description, "color", c.color,
                "display_color", u.calColor.getOrDefault(c.id, c.color), "is_default", c.ownerId != null, "is_personal", c.ownerId != null,
                "group_id", c.groupId, "group_name", g == null ? null : g.name, "created_at", iso(c.created), "updated_at", iso(c.updated),
                "default_visibility", c.defaultVisibility, "notification_settings", ns);
    }

    JsonObject updateCal(Req r, User u) {
        Cal c = readableCal(r.argInt(0), u);
        JsonObject b = r.body();
        String role = role(c, u.id);
        boolean mayEdit = role.equals("admin") || role.equals("moderator");
        String name = s(b, "name"), desc = s(b, "description"), dv = s(b, "default_visibility") != null ? s(b, "default_visibility") : s(b, "visibility");
        boolean changes = (name != null && !name.equals(c.name)) || (b.has("description") && !Objects.equals(desc, c.description))
                || (dv != null && !dv.equals(c.defaultVisibility));
        if (changes && !mayEdit) throw err(403, "Недостаточно прав для изменения календаря");
        if (name != null) { if (name.isBlank()) throw err(400, "Укажите название"); c.name = name.trim(); }
        if (b.has("description")) c.description = desc;
        if (dv != null) c.defaultVisibility = dv;
        String col = s(b, "color");
        if (col != null) u.calColor.put(c.id, color(col));
        if (b.has("notification_settings") && b.get("notification_settings").isJsonObject()) u.calNotif.put(c.id, b.get("notification_settings"));
        c.updated = Instant.now();
        return obj("message", "Календарь обновлён", "calendar", calJson(c, u));
    }

    // ---- events: visibility ----
    /** 2 = full, 1 = busy only, 0 = not visible. */
    int access(int uid, Ev e) {
        if (e.ownerId == uid || e.parts.containsKey(uid)) return 2;
        Cal c = cals.get(e.calendarId);
        if (c.groupId != null) {
            if (!groups.get(c.groupId).members.containsKey(uid)) return 0;
            return e.vis() != null && PRIVATE_VIS.contains(e.vis()) ? 1 : 2;
        }
        for (Group g : groups.values()) {
            Member o = g.members.get(c.ownerId);
            if (o != null && o.personalAsBusy && g.members.containsKey(uid)) return 1;
        }
        return 0;
    }

    Ev eventFor(Req r) {
        Ev e = events.get(r.argInt(0));
        if (e == null) throw err(404, "Событие недоступно");
        return e;
    }

    Ev fullEvent(Req r, User u) {
        Ev e = eventFor(r);
        if (access(u.id, e) < 2) throw err(404, "Событие недоступно");
        return e;
    }

    boolean canEdit(int uid, Ev e) {
        String role = role(cals.get(e.calendarId), uid);
        return e.ownerId == uid || "admin".equals(role) || "moderator".equals(role);
    }

    // ---- events: recurrence ----
    static ZoneId zone(String tz) {
        try { return ZoneId.of(tz == null ? "Europe/Moscow" : tz); } catch (DateTimeException e) { return ZoneOffset.UTC; }
    }

    static boolean overlaps(Instant s, Instant e, Instant from, Instant to) {
        if (to != null && !s.isBefore(to)) return false;
        return from == null || e.isAfter(from) || (e.equals(s) && !s.isBefore(from));
    }

    /** Starts of the occurrences of e that overlap [from, to). */
    List<Instant> occurrences(Ev e, Instant from, Instant to, int max) {
        List<Instant> out = new ArrayList<>();
        Duration d = e.end == null ? Duration.ZERO : Duration.between(e.start, e.end);
        if (e.rec == null) {
            if (overlaps(e.start, e.start.plus(d), from, to)) out.add(e.start);
            return out;
        }
        JsonObject r = e.rec;
        ZoneId z = zone(e.tz());
        ZonedDateTime s = e.start.atZone(z);
        LocalDate d0 = s.toLocalDate();
        String type = s(r, "recurrence_type"), endType = s(r, "end_type");
        int n = Math.max(1, i(r, "interval_value", 1));
        Set<Integer> dows = new HashSet<>();
        if (r.has("days_of_week") && r.get("days_of_week").isJsonArray()) r.getAsJsonArray("days_of_week").forEach(v -> dows.add(v.getAsInt()));
        if (dows.isEmpty()) dows.add(d0.getDayOfWeek().getValue());
        int dom = i(r, "day_of_month", d0.getDayOfMonth()), moy = i(r, "month_of_year", d0.getMonthValue());
        Integer count = "count".equals(endType) && r.has("end_count") ? i(r, "end_count", 1) : null;
        LocalDate until = !"never".equals(endType) && !blank(s(r, "end_date")) ? LocalDate.parse(s(r, "end_date").substring(0, 10)) : null;
        Set<String> exc = new HashSet<>();
        if (r.has("exceptions") && r.get("exceptions").isJsonArray())
            r.getAsJsonArray("exceptions").forEach(v -> exc.add(v.getAsString().length() >= 10 ? v.getAsString().substring(0, 10) : v.getAsString()));
        LocalDate last = to == null ? d0.plusYears(2) : LocalDateTime.ofInstant(to, z).toLocalDate();
        int k = 0;
        for (LocalDate day = d0; !day.isAfter(last) && k < 20000 && out.size() < max; day = day.plusDays(1)) {
            if (until != null && day.isAfter(until)) break;
            boolean hit = switch (type == null ? "" : type) {
                case "daily" -> ChronoUnit.DAYS.between(d0, day) % n == 0;
                case "weekly" -> ChronoUnit.WEEKS.between(d0.with(DayOfWeek.MONDAY), day.with(DayOfWeek.MONDAY)) % n == 0
                        && dows.contains(day.getDayOfWeek().getValue());
                case "workdays" -> day.getDayOfWeek().getValue() <= 5;
                case "monthly" -> ChronoUnit.MONTHS.between(YearMonth.from(d0), YearMonth.from(day)) % n == 0 && day.getDayOfMonth() == dom;
                case "yearly" -> (day.getYear() - d0.getYear()) % n == 0 && day.getMonthValue() == moy && day.getDayOfMonth() == dom;
                default -> day.equals(d0);
            };
            if (!hit) continue;
            if (count != null && ++k > count) break;
            if (count == null) k++;
            if (exc.contains(day.toString())) continue;
            Instant st = ZonedDateTime.of(day, s.toLocalTime(), z).toInstant();
            if (overlaps(st, st.plus(d), from, to)) out.add(st);
        }
        return out;
    }

    /** RRULE text (FREQ=...;INTERVAL=...) to the app's recurrence object. */
    static JsonObject rrule(String rule) {
        if (blank(rule)) return null;
        Map<String, String> p = new HashMap<>();
        for (String kv : rule.replaceFirst("^RRULE:", "").split(";")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i).trim().toUpperCase(Locale.ROOT), kv.substring(i + 1).trim());
        }
        String f = p.getOrDefault("FREQ", "");
        String type = switch (f) { case "DAILY" -> "daily"; case "WEEKLY" -> "weekly"; case "MONTHLY" -> "monthly"; case "YEARLY" -> "yearly"; default -> null; };
        if (type == null) return null;
        JsonObject r = obj("recurrence_type", type, "interval_value", p.containsKey("INTERVAL") ? Integer.parseInt(p.get("INTERVAL")) : 1, "end_type", "never");
        if (p.containsKey("BYDAY")) {
            List<String> names = List.of("MO", "TU", "WE", "TH", "FR", "SA", "SU");
            JsonArray a = new JsonArray();
            for (String d : p.get("BYDAY").split(",")) {
                int i = names.indexOf(d.replaceAll("[^A-Z]", ""));
                if (i >= 0) a.add(i + 1);
            }
            r.add("days_of_week", a);
        }
        if (p.containsKey("BYMONTHDAY")) r.addProperty("day_of_month", Integer.parseInt(p.get("BYMONTHDAY").split(",")[0]));
        if (p.containsKey("BYMONTH")) r.addProperty("month_of_year", Integer.parseInt(p.get("BYMONTH").split(",")[0]));
        if (p.containsKey("COUNT")) { r.addProperty("end_type", "count"); r.addProperty("end_count", Integer.parseInt(p.get("COUNT"))); }
        else if (p.containsKey("UNTIL")) {
            String u = p.get("UNTIL");
            r.addProperty("end_type", "date");
            r.addProperty("end_date", u.substring(0, 4) + "-" + u.substring(4, 6) + "-" + u.substring(6, 8));
        }
        return r;
    }

    // ---- events: JSON ----
    String memberColor(int uid, Cal c) {
        if (c.groupId == null) return null;
        Member m = groups.get(c.groupId).members.get(uid);
        return m == null ? null : m.color;
    }

    JsonObject eventJson(Ev e, User u, Instant occ, boolean masked) {
        Cal c = cals.get(e.calendarId);
        Instant st = occ == null ? e.start : occ, en = e.end == null ? null : st.plus(Duration.between(e.start, e.end));
        String disp = u.calColor.getOrDefault(c.id, c.color);
        JsonObject o = masked ? obj("title", "Занято", "visibility", "busy", "is_busy", true, "all_day", e.allDay(), "timezone", e.tz(),
                "display_color", "#9E9E9E") : e.f.deepCopy();
        o.addProperty("id", e.id);
        o.addProperty("start_time", iso(st));
        if (en != null) o.addProperty("end_time", iso(en));
        o.addProperty("calendar_id", e.calendarId);
        o.addProperty("created_at", iso(e.created));
        o.addProperty("updated_at", iso(e.updated));
        o.addProperty("is_recurring", e.rec != null);
        if (masked) return o;
        if (e.rec != null) for (String k : e.rec.keySet()) o.add(k, e.rec.get(k));
        o.addProperty("calendar_color", c.color);
        if (u.calColor.containsKey(c.id)) o.addProperty("calendar_custom_color", u.calColor.get(c.id));
        o.addProperty("display_color", blank(s(e.f, "custom_color")) ? disp : s(e.f, "custom_color"));
        o.addProperty("member_color", memberColor(e.ownerId, c));
        o.add("participants", participantsJson(e));
        return o;
    }

    JsonArray participantsJson(Ev e) {
        Cal c = cals.get(e.calendarId);
        JsonArray a = new JsonArray();
        e.parts.forEach((uid, st) -> {
            User x = users.get(uid);
            a.add(obj("user_id", uid, "status", st, "is_owner", uid == e.ownerId, "first_name", x.firstName, "last_name", x.lastName,
                    "username", x.username, "role", uid == e.ownerId ? "owner" : "participant", "member_color", memberColor(uid, c)));
        });
        return a;
    }

    // ---- events: routes ----
    Instant qInstant(Req r, String k) { String v = r.q.get(k); return blank(v) ? null : instant(v); }

    /** Occurrences visible to u as {event, start, masked}. */
    List<Object[]> visible(User u, Instant from, Instant to, boolean busy, Integer calId) {
        List<Object[]> out = new ArrayList<>();
        for (Ev e : events.values()) {
            if (calId != null && e.calendarId != calId) continue;
            int a = access(u.id, e);
            if (a == 0 || (a == 1 && !busy)) continue;
            for (Instant o : occurrences(e, from, to, 1000)) out.add(new Object[]{e, o, a == 1});
        }
        out.sort(Comparator.comparing(o -> (Instant) o[1]));
        return out;
    }

    JsonArray listEvents(User u, Req r) {
        Instant from = qInstant(r, "from"), to = qInstant(r, "to"), after = qInstant(r, "updated_after");
        Integer cal = blank(r.q.get("calendar_id")) ? null : Integer.valueOf(r.q.get("calendar_id"));
        boolean onlyPart = "true".equals(r.q.get("only_participant"));
        JsonArray a = new JsonArray();
        for (Object[] o : visible(u, from, to, "true".equals(r.q.get("include_busy")), cal)) {
            Ev e = (Ev) o[0];
            if (after != null && !e.updated.isAfter(after)) continue;
            if (onlyPart && !e.parts.containsKey(u.id)) continue;
            a.add(eventJson(e, u, (Instant) o[1], (Boolean) o[2]));
        }
        return a;
    }

    JsonObject search(User u, Req r) {
        String q = r.q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) throw err(400, "Пустой запрос");
        int limit = blank(r.q.get("limit")) ? 50 : Integer.parseInt(r.q.get("limit"));
        Instant from = qInstant(r, "from"), to = qInstant(r, "to");
        JsonArray a = new JsonArray();
        for (Ev e : events.values()) {
            if (a.size() >= limit || access(u.id, e) < 2) continue;
            String text = (e.title() + " " + Objects.toString(s(e.f, "description"), "") + " " + Objects.toString(s(e.f, "location"), "")).toLowerCase(Locale.ROOT);
            if (!text.contains(q)) continue;
            List<Instant> occ = occurrences(e, from, to, 1);
            if (!occ.isEmpty()) a.add(eventJson(e, u, occ.get(0), false));
        }
        return obj("query", r.q.get("q"), "events", a);
    }

    JsonObject preview(User u, Req r) {
        User as = users.get(Integer.parseInt(Objects.requireNonNullElse(r.q.get("as_user"), "0")));
        if (as == null) throw err(404, "Пользователь не найден");
        if (as != u && myGroups(u).stream().noneMatch(g -> g.members.containsKey(as.id))) throw err(403, "Нет общей группы с этим пользователем");
        JsonArray a = new JsonArray();
        for (Object[] o : visible(as, qInstant(r, "from"), qInstant(r, "to"), true, null)) {
            Ev e = (Ev) o[0];
            int mine = access(u.id, e);
            if (mine == 0) continue;
            a.add(eventJson(e, u, (Instant) o[1], (Boolean) o[2] || mine < 2));
        }
        return obj("events", a);
    }

    static final List<String> FIELDS = List.of("title", "description", "all_day", "day_part", "location", "color", "custom_color",
            "event_type", "visibility", "reminder_minutes", "recurrence_rule", "is_busy", "timezone", "time_type", "categories",
            "custom_notification_settings");

    void apply(Ev e, JsonObject b) {
        for (String k : FIELDS) {
            if (!b.has(k)) continue;
            JsonElement v = b.get(k);
            if (v.isJsonNull() || (k.equals("custom_color") && v.getAsString().isBlank())) e.f.remove(k);
            else e.f.add(k, v);
        }
        if (b.has("custom_color") && !b.get("custom_color").isJsonNull() && !b.get("custom_color").getAsString().isBlank()) color(b.get("custom_color").getAsString());
        JsonObject cns = e.f.has("custom_notification_settings") && e.f.get("custom_notification_settings").isJsonObject()
                ? e.f.getAsJsonObject("custom_notification_settings") : null;
        if (b(b, "clear_custom_notifications", false) || b(b, "use_calendar_notifications", false)
                || (cns != null && cns.has("reminders") && cns.getAsJsonArray("reminders").isEmpty()))
            e.f.remove("custom_notification_settings");
        if (b.has("start_time")) e.start = instant(req(b, "start_time"));
        if (b.has("end_time")) e.end = b.get("end_time").isJsonNull() ? null : instant(b.get("end_time").getAsString());
        if (e.end != null && e.end.isBefore(e.start)) throw err(400, "Окончание раньше начала");
        if (b.has("recurrence") && b.get("recurrence").isJsonObject() && !blank(s(b.getAsJsonObject("recurrence"), "recurrence_type")))
            e.rec = b.getAsJsonObject("recurrence").deepCopy();
        else if (b.has("recurrence_rule")) e.rec = rrule(s(b, "recurrence_rule"));
        else if (b.has("recurrence") && b.get("recurrence").isJsonNull()) e.rec = null;
        if (b.has("participant_ids") && b.get("participant_ids").isJsonArray()) {
            LinkedHashMap<Integer, String> p = new LinkedHashMap<>();
            p.put(e.ownerId, e.parts.getOrDefault(e.ownerId, "accepted"));
            for (JsonElement id : b.getAsJsonArray("participant_ids")) {
                if (!users.containsKey(id.getAsInt())) throw err(400, "Неизвестный участник " + id);
                p.putIfAbsent(id.getAsInt(), e.parts.getOrDefault(id.getAsInt(), "pending"));
            }
            e.parts = p;
        }
    }

    /** Events of the same people that overlap e's first occurrences. */
    List<Ev> clashes(Ev e) {
        List<Ev> out = new ArrayList<>();
        if (!e.busy() || e.allDay() || e.end == null || !e.end.isAfter(e.start)) return out;
        Duration d = Duration.between(e.start, e.end);
        List<Instant> mine = occurrences(e, e.start, e.start.plus(Duration.ofDays(60)), 30);
        for (Ev o : events.values()) {
            if (o.id == e.id || !o.busy() || o.allDay() || o.end == null || Collections.disjoint(o.parts.keySet(), e.parts.keySet())) continue;
            for (Instant s : mine) if (!occurrences(o, s, s.plus(d), 1).isEmpty()) { out.add(o); break; }
        }
        return out;
    }

    void checkConflicts(Ev e, JsonObject b) {
        List<Ev> cl = clashes(e);
        if (cl.isEmpty()) return;
        if (!b(b, "allow_conflicts", false)) {
            Http h = err(409, "EVENT_CONFLICT");
            h.body = obj("error", "Пересечение по времени с «" + cl.get(0).title() + "»", "code", "EVENT_CONFLICT");
            throw h;
        }
        for (Ev o : cl) {
            boolean known = conflicts.values().stream().anyMatch(c -> c.status.equals("pending")
                    && ((c.eventId == e.id && c.otherId == o.id) || (c.eventId == o.id && c.otherId == e.id)));
            if (known) continue;
            Conflict c = new Conflict();
            c.id = nextId++; c.eventId = e.id; c.otherId = o.id; c.created = Instant.now();
            conflicts.put(c.id, c);
        }
    }

    Ev newEvent(User u, Cal c, JsonObject b) {
        Ev e = new Ev();
        e.id = nextId++; e.ownerId = u.id; e.calendarId = c.id; e.parts.put(u.id, "accepted");
        e.f.addProperty("visibility", c.defaultVisibility);
        e.f.addProperty("timezone", u.timezone);
        e.created = e.updated = Instant.now(); e.seq = ++seq;
        apply(e, b);
        if (blank(e.title())) throw err(400, "Укажите название события");
        return e;
    }

    JsonObject createEvent(User u, JsonObject b) {
        Cal c = writableCal(b.has("calendar_id") && !b.get("calendar_id").isJsonNull() ? b.get("calendar_id").getAsInt() : u.personalCal, u);
        if (!b.has("start_time")) throw err(400, "Укажите начало события");
        Ev e = newEvent(u, c, b);
        checkConflicts(e, b);
        events.put(e.id, e);
        return obj("event", eventJson(e, u, null, false), "is_recurring", e.rec != null, "notifications_generated", reminders(e, u).size());
    }

    JsonObject patchEvent(Req r, User u) {
        Ev old = eventFor(r);
        if (access(u.id, old) < 2) throw err(404, "Событие недоступно");
        if (!canEdit(u.id, old)) throw err(403, "Недостаточно прав для изменения события");
        JsonObject b = r.body();
        Ev e = old.copy();
        if (b.has("calendar_id") && !b.get("calendar_id").isJsonNull()) e.calendarId = writableCal(b.get("calendar_id").getAsInt(), u).id;
        apply(e, b);
        if (blank(e.title())) throw err(400, "Укажите название события");
        e.updated = Instant.now(); e.seq = ++seq; e.edited = true;
        checkConflicts(e, b);
        events.put(e.id, e);
        return obj("message", "Событие обновлено", "edit_scope", s(b, "edit_scope") == null ? "all" : s(b, "edit_scope"));
    }

    JsonObject deleteEvent(Req r, User u) {
        Ev e = eventFor(r);
        if (access(u.id, e) < 2) throw err(404, "Событие недоступно");
        if (!canEdit(u.id, e)) throw err(403, "Недостаточно прав для удаления события");
        String scope = r.q.get("delete_scope"), day = r.q.get("instance_date");
        if (e.rec != null && !blank(day) && scope != null && !scope.equals("all")) {
            String d = day.substring(0, 10);
            if (Set.of("this", "single", "instance", "occurrence").contains(scope)) {
                if (!e.rec.has("exceptions") || !e.rec.get("exceptions").isJsonArray()) e.rec.add("exceptions", new JsonArray());
                e.rec.getAsJsonArray("exceptions").add(d);
            } else {
                e.rec.addProperty("end_type", "date");
                e.rec.addProperty("end_date", LocalDate.parse(d).minusDays(1).toString());
                e.rec.remove("end_count");
            }
            e.updated = Instant.now(); e.seq = ++seq; e.edited = true;
            return obj("deleted", true);
        }
        events.remove(e.id);
        conflicts.values().removeIf(c -> c.eventId == e.id || c.otherId == e.id);
        return obj("deleted", true);
    }

    JsonObject rsvp(Req r, User u) {
        Ev e = eventFor(r);
        String st = s(r.body(), "status");
        if (st == null || !Set.of("accepted", "declined", "pending", "maybe").contains(st)) throw err(400, "Недопустимый статус");
        if (!e.parts.containsKey(u.id)) throw err(404, "Вы не участник события");
        e.parts.put(u.id, st);
        e.updated = Instant.now(); e.seq = ++seq; e.edited = true;
        return obj("event_id", e.id, "status", st, "participants", participantsJson(e));
    }

    JsonObject addComment(Req r, User u) {
        Ev e = fullEvent(r, u);
        String body = s(r.body(), "body");
        if (blank(body) || body.length() > 2000) throw err(400, "Комментарий пуст или слишком длинный");
        JsonObject c = obj("id", nextId++, "event_id", e.id, "user_id", u.id, "author_name", displayName(u), "body", body.trim(), "created_at", iso(Instant.now()));
        e.comments.add(c);
        return obj("comment", c);
    }

    JsonObject addAttachment(Req r, User u) {
        Ev e = fullEvent(r, u);
        String url = s(r.body(), "url");
        try {
            java.net.URI uri = new java.net.URI(url == null ? "" : url.trim());
            if (!Set.of("http", "https").contains(String.valueOf(uri.getScheme()).toLowerCase(Locale.ROOT)) || blank(uri.getHost())) throw new Exception();
        } catch (Exception ex) { throw err(400, "Некорректная ссылка"); }
        String title = s(r.body(), "title");
        JsonObject a = obj("id", nextId++, "event_id", e.id, "user_id", u.id, "author_name", displayName(u), "url", url.trim(),
                "title", blank(title) ? null : title.trim(), "created_at", iso(Instant.now()));
        e.attachments.add(a);
        return obj("attachment", a);
    }

    JsonObject deleteItem(Req r, User u, boolean comment) {
        Ev e = fullEvent(r, u);
        List<JsonObject> list = comment ? e.comments : e.attachments;
        String id = r.arg(1);
        JsonObject it = list.stream().filter(c -> c.get("id").getAsString().equals(id)).findFirst().orElse(null);
        if (it == null) throw err(404, comment ? "Комментарий не найден" : "Вложение не найдено");
        if (it.get("user_id").getAsInt() != u.id) throw err(403, "Удалять можно только своё");
        list.remove(it);
        return obj("event_id", e.id, comment ? "comment_id" : "attachment_id", it.get("id").getAsInt(), "deleted", true);
    }

    // ---- conflicts ----
    boolean involved(Conflict c, int uid) {
        Ev a = events.get(c.eventId), b = events.get(c.otherId);
        return (a != null && a.parts.containsKey(uid)) || (b != null && b.parts.containsKey(uid));
    }

    JsonObject conflictSide(Ev e, User u) {
        if (e == null) return null;
        boolean full = access(u.id, e) == 2;
        Cal c = cals.get(e.calendarId);
        ZoneId z = zone(u.timezone); // conflict times go out as the user's wall-clock time, with no offset
        return obj("id", e.id, "title", full ? e.title() : null, "start_time", local(e.start, z), "end_time", e.end == null ? null : local(e.end, z),
                "calendar_id", e.calendarId, "calendar_name", full ? c.name : null, "conflict_detail_level", full ? "full" : "busy");
    }

    JsonObject listConflicts(Req r, User u) {
        String st = r.q.get("status");
        int off = blank(r.q.get("offset")) ? 0 : Integer.parseInt(r.q.get("offset")), lim = blank(r.q.get("limit")) ? 100 : Integer.parseInt(r.q.get("limit"));
        return obj("conflicts", conflicts.values().stream().filter(c -> involved(c, u.id) && (blank(st) || c.status.equals(st)))
                .sorted(Comparator.comparing((Conflict c) -> c.created).reversed()).skip(off).limit(lim)
                .map(c -> obj("id", c.id, "status", c.status, "resolution", c.resolution, "created_at", iso(c.created),
                        "event", conflictSide(events.get(c.eventId), u), "conflicting_event", conflictSide(events.get(c.otherId), u)))
                .collect(arr()));
    }

    // ---- feed ----
    JsonObject summary(User u, Req r) {
        LocalDate day;
        try { day = LocalDate.parse(Objects.requireNonNullElse(r.q.get("date"), "")); } catch (DateTimeException e) { throw err(400, "Укажите дату в формате ГГГГ-ММ-ДД"); }
        ZoneId z = zone(u.timezone);
        Instant from = day.atStartOfDay(z).toInstant(), to = day.plusDays(1).atStartOfDay(z).toInstant();
        Map<Integer, JsonArray> byCal = new LinkedHashMap<>();
        Set<Integer> ids = new HashSet<>();
        int total = 0;
        for (Object[] o : visible(u, from, to, true, null)) {
            Ev e = (Ev) o[0];
            boolean masked = (Boolean) o[2];
            JsonObject full = eventJson(e, u, (Instant) o[1], masked);
            JsonObject se = obj("id", e.id, "title", s(full, "title"), "start_time", s(full, "start_time"), "end_time", s(full, "end_time"),
                    "all_day", e.allDay(), "day_part", masked ? null : s(e.f, "day_part"), "location", masked ? null : s(e.f, "location"),
                    "is_masked", masked, "display_color", s(full, "display_color"), "custom_color", masked ? null : s(e.f, "custom_color"),
                    "member_color", s(full, "member_color"), "participants_count", masked ? null : e.parts.size());
            byCal.computeIfAbsent(e.calendarId, k -> new JsonArray()).add(se);
            ids.add(e.id);
            total++;
        }
        JsonArray calsOut = new JsonArray();
        byCal.forEach((id, evs) -> {
            Cal c = cals.get(id);
            boolean mine = role(c, u.id) != null;
            calsOut.add(obj("calendar_id", id, "name", mine ? c.name : "Занятость", "color", u.calColor.getOrDefault(id, c.color),
                    "group_id", c.groupId, "events", evs));
        });
        JsonArray cf = new JsonArray();
        for (Conflict c : conflicts.values()) {
            if (!c.status.equals("pending") || !involved(c, u.id) || !(ids.contains(c.eventId) || ids.contains(c.otherId))) continue;
            Ev a = events.get(c.eventId), b = events.get(c.otherId);
            cf.add(obj("id", c.id, "event_id", c.eventId, "conflicting_event_id", c.otherId,
                    "title", access(u.id, a) == 2 ? a.title() : null, "conflicting_title", access(u.id, b) == 2 ? b.title() : null, "start_time", iso(a.start)));
        }
        JsonArray bd = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        for (Group g : myGroups(u)) for (int id : g.members.keySet()) {
            User m = users.get(id);
            if (id == u.id || m.birthday == null || !seen.add(id)) continue;
            LocalDate b = LocalDate.parse(m.birthday), next = b.withYear(day.getYear());
            if (next.isBefore(day)) next = next.plusYears(1);
            long left = ChronoUnit.DAYS.between(day, next);
            if (left <= 14) bd.add(obj("user_id", id, "name", displayName(m), "days_until", left, "turning_age", next.getYear() - b.getYear()));
        }
        return obj("date", day.toString(), "timezone", u.timezone, "user", obj("id", u.id, "first_name", blank(u.firstName) ? u.username : u.firstName),
                "calendars", calsOut, "events_total", total, "conflicts", cf, "birthdays", bd, "gametask", x.agenda(u),
                "generated_at", iso(Instant.now()));
    }

    JsonObject changes(User u, Req r) {
        int limit = blank(r.q.get("limit")) ? 20 : Integer.parseInt(r.q.get("limit"));
        long before = blank(r.q.get("before")) ? Long.MAX_VALUE : Long.parseLong(r.q.get("before"));
        List<Ev> list = events.values().stream().filter(e -> e.seq < before && access(u.id, e) > 0)
                .sorted(Comparator.comparingLong((Ev e) -> e.seq).reversed()).collect(Collectors.toList());
        JsonArray a = new JsonArray();
        for (Ev e : list.subList(0, Math.min(limit, list.size()))) {
            boolean masked = access(u.id, e) < 2;
            Cal c = cals.get(e.calendarId);
            Group g = c.groupId == null ? null : groups.get(c.groupId);
            JsonObject j = eventJson(e, u, null, masked);
            a.add(obj("id", e.id, "title", s(j, "title"), "start_time", s(j, "start_time"), "end_time", s(j, "end_time"), "all_day", e.allDay(),
                    "calendar_id", c.id, "calendar_name", masked ? null : c.name, "group_name", g == null ? null : g.name,
                    "display_color", s(j, "display_color"), "custom_color", masked ? null : s(e.f, "custom_color"),
                    "member_color", s(j, "member_color"), "masked", masked, "change_type", e.edited ? "updated" : "created",
                    "changed_at", iso(e.updated)));
        }
        String next = list.size() > limit ? String.valueOf(list.get(limit - 1).seq) : null;
        return obj("items", a, "next_before", next);
    }

    // ---- reminders ----
    /** Reminder offsets of e for u as {minutesBefore or absolute Instant, channel}. */
    List<Object[]> reminders(Ev e, User u) {
        List<Object[]> out = new ArrayList<>();
        JsonObject cns = e.f.has("custom_notification_settings") && e.f.get("custom_notification_settings").isJsonObject()
                ? e.f.getAsJsonObject("custom_notification_settings") : null;
        if (cns != null && cns.has("reminders") && cns.get("reminders").isJsonArray()) {
            for (JsonElement el : cns.getAsJsonArray("reminders")) {
                JsonObject rm = el.getAsJsonObject();
                String type = s(rm, "type"), ch = s(rm, "channel");
                if ("absolute".equals(type) && !blank(s(rm, "datetime"))) out.add(new Object[]{instant(s(rm, "datetime")), ch});
                else if ("event_day_time".equals(type) && !blank(s(rm, "time"))) out.add(new Object[]{LocalTime.parse(s(rm, "time")), ch});
                else out.add(new Object[]{minutes(i(rm, "value", 15), s(rm, "unit")), ch});
            }
            return out;
        }
        int rmin = i(e.f, "reminder_minutes", 0);
        if (rmin > 0) { out.add(new Object[]{(long) rmin, null}); return out; }
        JsonElement cn = u.calNotif.get(e.calendarId);
        JsonElement list = cn != null && !b(cn.getAsJsonObject(), "use_default_settings", true) ? cn.getAsJsonObject().get("custom_reminders") : u.notif.get("default_reminders");
        if (list != null && list.isJsonArray()) for (JsonElement el : list.getAsJsonArray())
            out.add(new Object[]{minutes(i(el.getAsJsonObject(), "value", 15), s(el.getAsJsonObject(), "unit")), s(el.getAsJsonObject(), "channel")});
        return out;
    }

    static long minutes(int v, String unit) {
        return switch (unit == null ? "minutes" : unit) { case "hours" -> v * 60L; case "days" -> v * 1440L; case "weeks" -> v * 10080L; default -> v; };
    }

    JsonObject upcoming(User u, Req r) {
        int days = blank(r.q.get("days")) ? 45 : Integer.parseInt(r.q.get("days"));
        Instant now = Instant.now(), until = now.plus(Duration.ofDays(days));
        List<JsonObject> items = new ArrayList<>();
        for (Ev e : events.values()) {
            if (!e.parts.containsKey(u.id) || "declined".equals(e.parts.get(u.id))) continue;
            List<Object[]> rs = reminders(e, u);
            if (rs.isEmpty()) continue;
            ZoneId z = zone(e.tz());
            for (Instant occ : occurrences(e, now.minus(Duration.ofDays(30)), until.plus(Duration.ofDays(30)), 200)) {
                for (int k = 0; k < rs.size(); k++) {
                    Object spec = rs.get(k)[0];
                    Instant at = spec instanceof Instant abs ? abs : spec instanceof LocalTime t
                            ? ZonedDateTime.of(occ.atZone(z).toLocalDate(), t, z).toInstant() : occ.minus(Duration.ofMinutes((Long) spec));
                    if (at.isBefore(now) || at.isAfter(until)) continue;
                    String ch = rs.get(k)[1] != null ? (String) rs.get(k)[1] : u.channel;
                    int nid = notifIds.computeIfAbsent(e.id + "|" + occ + "|" + k + "|" + u.id, key -> notifIds.size() + 1);
                    items.add(obj("notification_id", nid, "event_id", e.id, "channel", ch, "scheduled_time", iso(at), "event_title", e.title(),
                            "event_start", iso(occ), "all_day", e.allDay(), "event_timezone", e.tz(), "notification_type", "reminder"));
                }
            }
        }
        items.sort(Comparator.comparing(o -> s(o, "scheduled_time")));
        return obj("items", GSON.toJsonTree(items), "generated_at", iso(now));
    }

    // ---- small helpers ----
    static String token() {
        byte[] b = new byte[32];
        RND.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String code(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) sb.append(CODE_CHARS.charAt(RND.nextInt(CODE_CHARS.length())));
        return sb.toString();
    }

    static String color(String c) {
        if (!c.trim().matches("#[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?")) throw err(400, "Цвет должен быть в формате #RRGGBB");
        return c.trim().toUpperCase(Locale.ROOT);
    }

    static String zoneName(String tz) {
        try { return ZoneId.of(tz.trim()).getId(); } catch (DateTimeException e) { throw err(400, "Неизвестный часовой пояс"); }
    }

    static String iso(Instant t) { return t == null ? null : t.truncatedTo(ChronoUnit.SECONDS).toString(); }

    static String local(Instant t, ZoneId z) {
        return LocalDateTime.ofInstant(t, z).truncatedTo(ChronoUnit.SECONDS).format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    /** An instant in "Z", offset or plain local form (plain = UTC). */
    static Instant instant(String v) {
        try {
            String t = v.trim();
            if (t.length() == 10) return LocalDate.parse(t).atStartOfDay(ZoneOffset.UTC).toInstant();
            try { return OffsetDateTime.parse(t).toInstant(); } catch (DateTimeException e) { return LocalDateTime.parse(t).toInstant(ZoneOffset.UTC); }
        } catch (DateTimeException e) { throw err(400, "Некорректное время: " + v); }
    }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String req(JsonObject o, String k) {
        String v = s(o, k);
        if (v == null) throw err(400, "Не хватает поля " + k);
        return v;
    }

    static boolean b(JsonObject o, String k, boolean def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    static int i(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v != null) o.add((String) kv[k], v instanceof JsonElement j ? j : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arrOf(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static java.util.stream.Collector<JsonElement, JsonArray, JsonArray> arr() {
        return java.util.stream.Collector.of(JsonArray::new, JsonArray::add, (a, b) -> { a.addAll(b); return a; });
    }
}
