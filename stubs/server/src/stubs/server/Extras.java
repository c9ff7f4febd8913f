// A stand-in for the app's server, for local runs and tests only (not the real server).
// Part 2 of StubServer: polls, ICS subscriptions and import/export, the Yandex and Gametask
// integrations (each with an in-memory stand-in for the outside service), AI event drafts and app updates.
package stubs.server;

import com.google.gson.*;
import stubs.server.StubServer.*;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.StubServer.*;

final class Extras {
    final StubServer s;
    Extras(StubServer s) { this.s = s; }

    static final class Poll {
        int id, groupId, calendarId, createdBy; String title, status = "open"; Integer chosen, resultEventId;
        final List<Instant[]> slots = new ArrayList<>(); final Map<Integer, Integer> votes = new LinkedHashMap<>();
    }
    static final class Sub {
        int id, calendarId; String url, name, lastError, lastHash; boolean enabled = true; int interval = 60; Instant lastSync;
    }
    /** One calendar item from an .ics file or from the Yandex stand-in. */
    static final class Item { String uid, title, desc, loc, tz; Instant start, end; boolean allDay; JsonObject rec; int etag; }
    static final class RemoteCal { String href, name; int ctag; final LinkedHashMap<String, Item> events = new LinkedHashMap<>(); }
    static final class YaAccount { String password; final List<RemoteCal> cals = new ArrayList<>(); }
    static final class Ya {
        String login, href, name, mode = "two_way", lastError; Integer target; int interval = 15; boolean enabled = true; Instant lastSync;
        final Map<String, long[]> links = new HashMap<>(); // remote uid -> {local id, remote etag, local seq}
    }

    final Map<Integer, Poll> polls = new LinkedHashMap<>();
    final Map<Integer, Sub> subs = new LinkedHashMap<>();
    final Map<String, YaAccount> yaAccounts = new HashMap<>();
    final Map<Integer, Ya> ya = new HashMap<>();
    final Map<Integer, String[]> gametask = new HashMap<>(); // user -> {token, base url}
    int etags = 0;

    Object route(Req r, User u) {
        // polls
        if (r.is("GET", "/api/v3/polls")) {
            String st = r.q.get("status");
            return obj("items", polls.values().stream().filter(p -> member(p, u) && (blank(st) || p.status.equals(st)))
                    .sorted(Comparator.comparingInt((Poll p) -> p.id).reversed()).map(p -> pollJson(p, u)).collect(arr()));
        }
        if (r.is("POST", "/api/v3/polls")) return createPoll(u, r.body());
        if (r.is("POST", "/api/v3/polls/*/vote")) {
            Poll p = poll(r, u);
            if (!p.status.equals("open")) throw err(409, "Опрос уже закрыт");
            int k = i(r.body(), "slot_index", -1);
            if (k < 0 || k >= p.slots.size()) throw err(400, "Нет такого варианта");
            p.votes.put(u.id, k);
            return pollJson(p, u);
        }
        if (r.is("POST", "/api/v3/polls/*/close")) return closePoll(r, u);
        // subscriptions and import
        if (r.is("GET", "/api/v3/calendars/*/subscriptions")) {
            Cal c = s.writableCal(r.argInt(0), u);
            return obj("subscriptions", subs.values().stream().filter(x -> x.calendarId == c.id).map(this::subJson).collect(arr()));
        }
        if (r.is("POST", "/api/v3/calendars/*/subscriptions")) return createSub(r, u);
        if (r.is("PATCH", "/api/v3/calendars/*/subscriptions/*")) {
            Sub sub = sub(r, u);
            JsonObject b = r.body();
            if (b.has("name")) sub.name = s(b, "name");
            if (b.has("interval_minutes")) sub.interval = Math.max(5, i(b, "interval_minutes", 60));
            if (b.has("enabled")) sub.enabled = b(b, "enabled", true);
            return obj("subscription", subJson(sub));
        }
        if (r.is("DELETE", "/api/v3/calendars/*/subscriptions/*")) {
            Sub sub = sub(r, u);
            subs.remove(sub.id);
            boolean keep = !"false".equals(r.q.get("keep_events"));
            for (Iterator<Ev> it = s.events.values().iterator(); it.hasNext(); ) {
                Ev e = it.next();
                if (!Objects.equals(e.subId, sub.id)) continue;
                if (keep) e.subId = null; else it.remove();
            }
            return obj("success", true);
        }
        if (r.is("POST", "/api/v3/calendars/*/subscriptions/*/refresh")) {
            Sub sub = sub(r, u);
            return obj("subscription", subJson(sub), "sync", sync(sub, u, r));
        }
        if (r.is("POST", "/api/v3/calendars/*/import")) {
            Cal c = s.writableCal(r.argInt(0), u);
            String ics = req(r.body(), "ics");
            if (ics.length() > 2_000_000) throw err(413, "Файл слишком большой");
            boolean dry = b(r.body(), "dry_run", false);
            JsonObject[] res = importIcs(u, c, ics, dry, null);
            if (res[0].get("total").getAsInt() == 0) throw err(400, "В файле нет событий (VEVENT)");
            return obj("calendar_id", c.id, "dry_run", dry, "calendar_name", c.name, "stats", res[0], "result", res[1]);
        }
        // Yandex
        if (r.is("GET", "/api/v3/integrations/yandex")) return yaStatus(u);
        if (r.is("POST", "/api/v3/integrations/yandex")) return yaConnect(u, r.body());
        if (r.is("DELETE", "/api/v3/integrations/yandex")) { ya.remove(u.id); return yaStatus(u); }
        if (r.is("GET", "/api/v3/integrations/yandex/calendars")) return obj("calendars", remoteCals(yaOf(u)));
        if (r.is("PUT", "/api/v3/integrations/yandex/target")) {
            Ya y = yaOf(u);
            String href = req(r.body(), "remote_calendar_href");
            RemoteCal rc = remote(y, href);
            if (rc == null) throw err(400, "Календарь Яндекса не найден");
            Cal c = s.writableCal(i(r.body(), "target_calendar_id", -1), u);
            if (!href.equals(y.href) || !Objects.equals(y.target, c.id)) y.links.clear();
            y.href = href; y.target = c.id;
            y.name = blank(s(r.body(), "remote_calendar_name")) ? rc.name : s(r.body(), "remote_calendar_name");
            return yaStatus(u);
        }
        if (r.is("PUT", "/api/v3/integrations/yandex/enabled")) { yaOf(u).enabled = b(r.body(), "enabled", true); return yaStatus(u); }
        if (r.is("PUT", "/api/v3/integrations/yandex/mode")) {
            Ya y = yaOf(u);
            String m = req(r.body(), "sync_mode");
            if (!Set.of("two_way", "push").contains(m)) throw err(400, "Режим должен быть two_way или push");
            int iv = i(r.body(), "sync_interval_minutes", y.interval);
            if (iv < 5 || iv > 1440) throw err(400, "Интервал от 5 до 1440 минут");
            y.mode = m; y.interval = iv;
            return yaStatus(u);
        }
        if (r.is("POST", "/api/v3/integrations/yandex/sync")) return obj("sync", yaSync(u, false));
        if (r.is("POST", "/api/v3/integrations/yandex/push")) return obj("push", yaSync(u, true));
        // Gametask
        if (r.is("GET", "/api/v3/integrations/gametask")) return gtStatus(u);
        if (r.is("POST", "/api/v3/integrations/gametask")) {
            String token = req(r.body(), "token").trim(), base = s(r.body(), "base_url");
            JsonObject data = gtData();
            if (data == null || !data.getAsJsonObject("players").has(token)) throw err(400, "Gametask не принял токен");
            if (!blank(base) && !base.trim().matches("https?://\\S+")) throw err(400, "Некорректный адрес Gametask");
            gametask.put(u.id, new String[]{token, blank(base) ? s(data, "base_url") : base.trim()});
            return gtStatus(u);
        }
        if (r.is("DELETE", "/api/v3/integrations/gametask")) { gametask.remove(u.id); return gtStatus(u); }
        if (r.is("GET", "/api/v3/integrations/gametask/agenda")) return agenda(u);
        if (r.is("GET", "/api/v3/integrations/gametask/quests")) {
            JsonObject a = agenda(u);
            Instant from = s.qInstant(r, "from"), to = s.qInstant(r, "to");
            JsonArray out = new JsonArray();
            for (String k : List.of("quests_due", "quests_open")) if (a.has(k)) for (JsonElement q : a.getAsJsonArray(k)) {
                String d = s(q.getAsJsonObject(), "deadline");
                Instant t = d == null ? null : Instant.parse(d);
                if ((from == null && to == null) || (t != null && (from == null || !t.isBefore(from)) && (to == null || t.isBefore(to)))) out.add(q);
            }
            return obj("linked", a.get("linked"), "quests", out);
        }
        if (r.is("POST", "/api/v3/ai/parse-event")) return parseEvent(u, r.body());
        return null;
    }

    // ---- polls ----
    boolean member(Poll p, User u) { Group g = s.groups.get(p.groupId); return g != null && g.members.containsKey(u.id); }

    Poll poll(Req r, User u) {
        Poll p = polls.get(r.argInt(0));
        if (p == null || !member(p, u)) throw err(404, "Опрос не найден");
        return p;
    }

    JsonObject createPoll(User u, JsonObject b) {
        Group g = s.groups.get(i(b, "group_id", -1));
        if (g == null) throw err(404, "Группа не найдена");
        Member m = g.members.get(u.id);
        if (m == null || m.role.equals("subscriber")) throw err(403, "Нет прав создавать опросы в этой группе");
        String title = s(b, "title");
        if (blank(title)) throw err(400, "Укажите название опроса");
        JsonArray slots = b.has("slots") && b.get("slots").isJsonArray() ? b.getAsJsonArray("slots") : new JsonArray();
        if (slots.size() < 2 || slots.size() > 5) throw err(400, "Нужно от 2 до 5 вариантов времени");
        Poll p = new Poll();
        for (JsonElement el : slots) {
            JsonObject sl = el.getAsJsonObject();
            Instant st = instant(req(sl, "start")), en = blank(s(sl, "end")) ? null : instant(s(sl, "end"));
            if (en != null && !en.isAfter(st)) throw err(400, "Конец варианта раньше начала");
            p.slots.add(new Instant[]{st, en});
        }
        Integer calId = b.has("calendar_id") && !b.get("calendar_id").isJsonNull() ? b.get("calendar_id").getAsInt() : null;
        if (calId != null && calId != g.calendarId) throw err(400, "Календарь не принадлежит группе");
        p.id = s.nextId++; p.groupId = g.id; p.calendarId = g.calendarId; p.createdBy = u.id; p.title = title.trim();
        polls.put(p.id, p);
        return pollJson(p, u);
    }

    JsonObject closePoll(Req r, User u) {
        Poll p = poll(r, u);
        if (p.createdBy != u.id && !s.isAdmin(s.groups.get(p.groupId), u.id)) throw err(403, "Закрыть опрос может только автор");
        if (!p.status.equals("open")) throw err(409, "Опрос уже закрыт");
        JsonObject b = r.body();
        int k = b.has("chosen_slot") && !b.get("chosen_slot").isJsonNull() ? b.get("chosen_slot").getAsInt() : winner(p);
        if (k < 0 || k >= p.slots.size()) throw err(400, "Нет такого варианта");
        if (b(b, "create_event", false)) {
            Instant[] sl = p.slots.get(k);
            JsonArray ids = new JsonArray();
            p.votes.forEach((uid, v) -> { if (v == k && s.users.containsKey(uid)) ids.add(uid); });
            User author = s.users.get(p.createdBy);
            Ev e = s.newEvent(author, s.cals.get(p.calendarId), obj("title", p.title, "start_time", iso(sl[0]),
                    "end_time", iso(sl[1] == null ? sl[0].plus(Duration.ofHours(1)) : sl[1]), "participant_ids", ids,
                    "description", "Время выбрано опросом"));
            s.events.put(e.id, e);
            p.resultEventId = e.id;
        }
        p.status = "closed"; p.chosen = k;
        return pollJson(p, u);
    }

    int winner(Poll p) {
        int[] n = new int[p.slots.size()];
        p.votes.values().forEach(v -> n[v]++);
        int best = 0;
        for (int k = 1; k < n.length; k++) if (n[k] > n[best]) best = k;
        return best;
    }

    JsonObject pollJson(Poll p, User u) {
        Group g = s.groups.get(p.groupId);
        JsonArray slots = new JsonArray();
        for (int k = 0; k < p.slots.size(); k++) {
            JsonArray voters = new JsonArray();
            final int kk = k;
            p.votes.forEach((uid, v) -> { if (v == kk) voters.add(obj("user_id", uid, "name", s.displayName(s.users.get(uid)))); });
            slots.add(obj("start", iso(p.slots.get(k)[0]), "end", iso(p.slots.get(k)[1]), "votes", voters.size(), "voters", voters));
        }
        Ev e = p.resultEventId == null ? null : s.events.get(p.resultEventId);
        return obj("id", p.id, "group_name", g.name, "title", p.title, "status", p.status,
                "created_by", p.createdBy, "created_by_name", s.displayName(s.users.get(p.createdBy)), "slots", slots, "my_vote", p.votes.get(u.id), "chosen_slot", p.chosen,
                "result_event_id", p.resultEventId, "event", e == null || s.access(u.id, e) == 0 ? null : s.eventJson(e, u, null, s.access(u.id, e) < 2));
    }

    // ---- subscriptions ----
    /** A loopback http(s) URL, or null. */
    static URI localUrl(String url) {
        try {
            URI uri = new URI(url.trim().replaceFirst("^webcal://", "http://"));
            boolean web = Set.of("http", "https").contains(String.valueOf(uri.getScheme()).toLowerCase(Locale.ROOT));
            return web && Set.of("127.0.0.1", "localhost", "[::1]", "::1").contains(String.valueOf(uri.getHost()).toLowerCase(Locale.ROOT)) ? uri : null;
        } catch (Exception e) { return null; }
    }

    /** Fetches a subscription's feed before the state lock is taken (the feed may be served by this same server). */
    void prefetch(Req r) {
        String url;
        if (r.is("POST", "/api/v3/calendars/*/subscriptions")) url = s(r.body(), "url");
        else if (r.is("POST", "/api/v3/calendars/*/subscriptions/*/refresh")) {
            synchronized (s) { Sub sub = subs.get(r.argInt(1)); url = sub == null ? null : sub.url; }
        } else return;
        URI uri = url == null ? null : localUrl(url);
        if (uri == null) return;
        try {
            HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection();
            c.setConnectTimeout(5000); c.setReadTimeout(10000);
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) { r.fetched = new String(in.readNBytes(2_000_001), StandardCharsets.UTF_8); }
        } catch (Exception e) { r.fetchError = "Не удалось загрузить календарь: " + e.getMessage(); }
    }

    Sub sub(Req r, User u) {
        Cal c = s.writableCal(r.argInt(0), u);
        Sub sub = subs.get(r.argInt(1));
        if (sub == null || sub.calendarId != c.id) throw err(404, "Подписка не найдена");
        return sub;
    }

    JsonObject createSub(Req r, User u) {
        Cal c = s.writableCal(r.argInt(0), u);
        String url = req(r.body(), "url").trim();
        if (localUrl(url) == null) throw err(400, "Нужна ссылка http(s) на этот компьютер (127.0.0.1 или localhost)");
        if (subs.values().stream().anyMatch(x -> x.calendarId == c.id && x.url.equals(url))) throw err(409, "Эта ссылка уже подключена");
        Sub sub = new Sub();
        sub.id = s.nextId++; sub.calendarId = c.id; sub.url = url; sub.name = s(r.body(), "name");
        if (r.body().has("interval_minutes")) sub.interval = Math.max(5, i(r.body(), "interval_minutes", 60));
        subs.put(sub.id, sub);
        JsonObject sync = sync(sub, u, r);
        return obj("subscription", subJson(sub), "sync", sync);
    }

    JsonObject sync(Sub sub, User u, Req r) {
        sub.lastSync = Instant.now();
        if (r.fetched == null) {
            sub.lastError = r.fetchError != null ? r.fetchError : "Ссылка недоступна";
            return obj("subscription_id", sub.id, "not_modified", false, "error", sub.lastError);
        }
        String hash = Integer.toHexString(r.fetched.hashCode());
        if (hash.equals(sub.lastHash) && sub.lastError == null) return obj("subscription_id", sub.id, "not_modified", true);
        JsonObject[] res = importIcs(u, s.cals.get(sub.calendarId), r.fetched, false, sub);
        sub.lastHash = hash;
        sub.lastError = res[0].get("total").getAsInt() == 0 ? "В ленте нет событий" : null;
        return obj("subscription_id", sub.id, "not_modified", false, "result", res[1], "error", sub.lastError);
    }

    JsonObject subJson(Sub x) {
        String name = blank(x.name) ? x.url.replaceAll("^.*/", "").replaceAll("\\.ics$", "") : x.name;
        return obj("id", x.id, "url", x.url, "name", blank(name) ? x.url : name,
                "color", s.cals.get(x.calendarId).color, "enabled", x.enabled, "interval_minutes", x.interval,
                "event_count", s.events.values().stream().filter(e -> Objects.equals(e.subId, x.id)).count(),
                "last_sync_at", iso(x.lastSync), "last_error", x.lastError);
    }

    // ---- ICS ----
    /** Parses VEVENTs; fills stats (total, skipped, warnings ...). */
    List<Item> parseIcs(String ics, String defTz, JsonObject stats) {
        List<Item> out = new ArrayList<>();
        JsonArray warnings = new JsonArray(), reasons = new JsonArray();
        int total = 0, skipped = 0, outside = 0, truncated = 0;
        Map<String, String[]> cur = null;
        int nested = 0;
        Instant window = Instant.now().minus(Duration.ofDays(365));
        for (String line : ics.replace("\r\n", "\n").replace('\r', '\n').replaceAll("\n[ \t]", "").split("\n")) {
            line = line.stripTrailing();
            if (line.equals("BEGIN:VEVENT")) { cur = new LinkedHashMap<>(); total++; continue; }
            if (cur == null) continue;
            if (line.startsWith("BEGIN:")) { nested++; continue; }
            if (line.startsWith("END:") && nested > 0) { nested--; continue; }
            if (nested > 0) continue;
            if (line.equals("END:VEVENT")) {
                Map<String, String[]> ev = cur;
                cur = null;
                String why = ev.containsKey("RECURRENCE-ID") ? "Изменённый экземпляр повтора" : !ev.containsKey("DTSTART") ? "Нет DTSTART"
                        : "CANCELLED".equalsIgnoreCase(val(ev, "STATUS")) ? "Событие отменено" : null;
                Item it = null;
                if (why == null) try { it = item(ev, defTz, warnings); } catch (RuntimeException e) { why = "Не разобрана дата"; }
                if (why != null) { skipped++; if (!contains(reasons, why)) reasons.add(why); continue; }
                if (it.rec == null && (it.end != null ? it.end : it.start).isBefore(window)) { outside++; continue; }
                if (out.size() >= 5000) { truncated++; continue; }
                out.add(it);
                continue;
            }
            int colon = -1;
            boolean quoted = false;
            for (int k = 0; k < line.length() && colon < 0; k++) {
                char ch = line.charAt(k);
                if (ch == '"') quoted = !quoted; else if (ch == ':' && !quoted) colon = k;
            }
            if (colon < 0) continue;
            String head = line.substring(0, colon), name = head.split(";")[0].toUpperCase(Locale.ROOT);
            String params = head.length() > name.length() ? head.substring(name.length() + 1) : "";
            String[] prev = cur.get(name);
            cur.put(name, new String[]{params, prev != null && name.equals("EXDATE") ? prev[1] + "," + line.substring(colon + 1) : line.substring(colon + 1)});
        }
        stats.addProperty("total", total);
        stats.addProperty("mapped", out.size());
        stats.addProperty("skipped", skipped);
        stats.addProperty("outsideWindow", outside);
        stats.addProperty("truncated", truncated);
        stats.add("warnings", warnings);
        stats.add("skipReasons", reasons);
        return out;
    }

    static boolean contains(JsonArray a, String v) { return a.contains(new JsonPrimitive(v)); }

    static String val(Map<String, String[]> ev, String k) {
        String[] v = ev.get(k);
        return v == null ? null : v[1].replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\").trim();
    }

    Item item(Map<String, String[]> ev, String defTz, JsonArray warnings) {
        Item it = new Item();
        String[] ds = ev.get("DTSTART");
        it.allDay = ds[0].contains("VALUE=DATE") && !ds[0].contains("VALUE=DATE-TIME") || ds[1].trim().length() == 8;
        it.tz = tzParam(ds[0], defTz);
        it.start = icsTime(ds, it.tz);
        if (ev.containsKey("DTEND")) it.end = icsTime(ev.get("DTEND"), tzParam(ev.get("DTEND")[0], it.tz));
        else if (ev.containsKey("DURATION")) {
            String d = val(ev, "DURATION");
            it.end = it.start.plus(d.matches("P\\d+W") ? Duration.ofDays(7L * Integer.parseInt(d.replaceAll("\\D", ""))) : Duration.parse(d));
        } else it.end = it.allDay ? it.start.plus(Duration.ofDays(1)) : null;
        it.title = blank(val(ev, "SUMMARY")) ? "Без названия" : val(ev, "SUMMARY");
        it.desc = blank(val(ev, "DESCRIPTION")) ? null : val(ev, "DESCRIPTION");
        it.loc = blank(val(ev, "LOCATION")) ? null : val(ev, "LOCATION");
        it.uid = blank(val(ev, "UID")) ? "nouid-" + Integer.toHexString((it.title + it.start).hashCode()) : val(ev, "UID");
        if (ev.containsKey("RRULE")) {
            it.rec = rrule(val(ev, "RRULE"));
            if (it.rec == null) { String w = "Правило повтора не поддержано: " + val(ev, "RRULE"); if (!contains(warnings, w)) warnings.add(w); }
            else if (ev.containsKey("EXDATE")) {
                JsonArray ex = new JsonArray();
                for (String d : ev.get("EXDATE")[1].split(",")) {
                    Instant t = icsTime(new String[]{ev.get("EXDATE")[0], d}, it.tz);
                    ex.add(LocalDateTime.ofInstant(t, zone(it.tz)).toLocalDate().toString());
                }
                it.rec.add("exceptions", ex);
            }
        }
        return it;
    }

    static String tzParam(String params, String def) {
        Matcher m = Pattern.compile("TZID=\"?([^;\":]+)").matcher(params);
        try { return m.find() ? ZoneId.of(m.group(1)).getId() : def; } catch (DateTimeException e) { return def; }
    }

    static Instant icsTime(String[] p, String tz) {
        String v = p[1].trim();
        if (v.length() == 8) return LocalDate.parse(v, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(zone(tz)).toInstant();
        LocalDateTime t = LocalDateTime.parse(v.replace("Z", ""), DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss"));
        return v.endsWith("Z") ? t.toInstant(ZoneOffset.UTC) : t.atZone(zone(tz)).toInstant();
    }

    static JsonObject itemBody(Item it) {
        return obj("title", it.title, "description", it.desc, "location", it.loc, "start_time", iso(it.start), "end_time", iso(it.end),
                "all_day", it.allDay, "timezone", it.tz, "time_type", it.allDay ? "all_day" : "timed", "recurrence", it.rec);
    }

    static boolean same(Ev e, Item it) {
        return Objects.equals(e.title(), it.title) && Objects.equals(s(e.f, "description"), it.desc)
                && Objects.equals(s(e.f, "location"), it.loc) && e.start.equals(it.start) && Objects.equals(e.end, it.end)
                && e.allDay() == it.allDay && Objects.equals(e.rec, it.rec);
    }

    Ev saveItem(User u, Cal c, Ev e, Item it) {
        JsonObject b = itemBody(it);
        if (it.rec == null) b.add("recurrence", JsonNull.INSTANCE);
        if (e == null) {
            e = s.newEvent(u, c, b);
            s.events.put(e.id, e);
        } else {
            if (!b.has("description")) e.f.remove("description");
            if (!b.has("location")) e.f.remove("location");
            if (it.end == null) e.end = null;
            s.apply(e, b);
            e.updated = Instant.now(); e.seq = ++s.seq; e.edited = true;
        }
        return e;
    }

    /** {stats, result}; with dry only counts. A subscription import also removes what left its feed. */
    JsonObject[] importIcs(User u, Cal c, String ics, boolean dry, Sub sub) {
        JsonObject stats = new JsonObject();
        List<Item> items = parseIcs(ics, u.timezone, stats);
        Map<String, Ev> existing = new HashMap<>();
        for (Ev e : s.events.values())
            if (e.calendarId == c.id && e.uid != null && (sub == null || Objects.equals(e.subId, sub.id))) existing.put(e.uid, e);
        int created = 0, updated = 0, unchanged = 0, dups = 0, removed = 0;
        Set<String> seen = new HashSet<>();
        for (Item it : items) {
            if (!seen.add(it.uid)) { dups++; continue; }
            Ev e = existing.get(it.uid);
            if (e != null && same(e, it)) { unchanged++; continue; }
            if (e == null) created++; else updated++;
            if (dry) continue;
            e = saveItem(u, c, e, it);
            e.uid = it.uid;
            e.subId = sub == null ? e.subId : Integer.valueOf(sub.id);
        }
        if (sub != null) for (Ev e : existing.values()) if (!seen.contains(e.uid)) {
            removed++;
            if (!dry) s.events.remove(e.id);
        }
        return new JsonObject[]{stats, obj("created", created, "updated", updated, "unchanged", unchanged, "duplicates", dups, "removed", removed)};
    }

    String exportIcs(Cal c, User u) {
        StringBuilder sb = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in server//RU\r\nX-WR-CALNAME:" + esc(c.name) + "\r\n");
        DateTimeFormatter utc = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);
        for (Ev e : s.events.values()) {
            if (e.calendarId != c.id || s.access(u.id, e) < 2) continue;
            sb.append("BEGIN:VEVENT\r\nUID:").append(e.uid != null ? e.uid : "event-" + e.id + "@stand-in").append("\r\n")
              .append("DTSTAMP:").append(utc.format(e.updated)).append("\r\nSUMMARY:").append(esc(e.title())).append("\r\n");
            if (e.allDay()) {
                ZoneId z = zone(e.tz());
                sb.append("DTSTART;VALUE=DATE:").append(e.start.atZone(z).toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE)).append("\r\n");
                if (e.end != null) sb.append("DTEND;VALUE=DATE:").append(e.end.atZone(z).toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE)).append("\r\n");
            } else {
                sb.append("DTSTART:").append(utc.format(e.start)).append("\r\n");
                if (e.end != null) sb.append("DTEND:").append(utc.format(e.end)).append("\r\n");
            }
            if (!blank(s(e.f, "description"))) sb.append("DESCRIPTION:").append(esc(s(e.f, "description"))).append("\r\n");
            if (!blank(s(e.f, "location"))) sb.append("LOCATION:").append(esc(s(e.f, "location"))).append("\r\n");
            if (e.rec != null) sb.append("RRULE:").append(toRrule(e.rec)).append("\r\n");
            sb.append("END:VEVENT\r\n");
        }
        return sb.append("END:VCALENDAR\r\n").toString();
    }

    static String esc(String t) { return t.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n"); }

    static String toRrule(JsonObject r) {
        String type = s(r, "recurrence_type");
        StringBuilder sb = new StringBuilder("FREQ=" + switch (type == null ? "" : type) {
            case "weekly", "workdays" -> "WEEKLY"; case "monthly" -> "MONTHLY"; case "yearly" -> "YEARLY"; default -> "DAILY"; });
        sb.append(";INTERVAL=").append(i(r, "interval_value", 1));
        List<String> names = List.of("MO", "TU", "WE", "TH", "FR", "SA", "SU");
        if ("workdays".equals(type)) sb.append(";BYDAY=MO,TU,WE,TH,FR");
        else if (r.has("days_of_week") && r.get("days_of_week").isJsonArray() && !r.getAsJsonArray("days_of_week").isEmpty()) {
            StringJoiner j = new StringJoiner(",");
            r.getAsJsonArray("days_of_week").forEach(d -> j.add(names.get(Math.floorMod(d.getAsInt() - 1, 7))));
            sb.append(";BYDAY=").append(j);
        }
        if (r.has("day_of_month")) sb.append(";BYMONTHDAY=").append(i(r, "day_of_month", 1));
        if (r.has("month_of_year")) sb.append(";BYMONTH=").append(i(r, "month_of_year", 1));
        if ("count".equals(s(r, "end_type"))) sb.append(";COUNT=").append(i(r, "end_count", 1));
        if ("date".equals(s(r, "end_type")) && !blank(s(r, "end_date")))
            sb.append(";UNTIL=").append(s(r, "end_date").substring(0, 10).replace("-", ""));
        return sb.toString();
    }

    // ---- Yandex (in-memory stand-in for Yandex's CalDAV) ----
    Ya yaOf(User u) {
        Ya y = ya.get(u.id);
        if (y == null) throw err(400, "Яндекс не подключён");
        return y;
    }

    RemoteCal remote(Ya y, String href) {
        return yaAccounts.get(y.login).cals.stream().filter(c -> c.href.equals(href)).findFirst().orElse(null);
    }

    JsonArray remoteCals(Ya y) {
        JsonArray a = new JsonArray();
        for (RemoteCal c : yaAccounts.get(y.login).cals) a.add(obj("href", c.href, "name", c.name, "ctag", "ctag-" + c.ctag));
        return a;
    }

    JsonObject yaStatus(User u) {
        Ya y = ya.get(u.id);
        if (y == null) return obj("yandex", obj("connected", false, "sync_mode", "two_way", "sync_interval_minutes", 15, "enabled", true), "calendars", new JsonArray());
        return obj("yandex", obj("connected", true, "login", y.login, "remote_calendar_href", y.href, "remote_calendar_name", y.name,
                "target_calendar_id", y.target, "sync_mode", y.mode, "sync_interval_minutes", y.interval, "enabled", y.enabled,
                "last_sync_at", iso(y.lastSync), "last_error", y.lastError), "calendars", remoteCals(y));
    }

    JsonObject yaConnect(User u, JsonObject b) {
        String login = s(b, "login"), pw = s(b, "password");
        if (blank(login) || blank(pw) || login.trim().contains(" ")) throw err(400, "Укажите логин и пароль приложения");
        String key = login.trim().toLowerCase(Locale.ROOT).replaceAll("@yandex\\.(ru|com)$", "");
        // The first connect for a login creates that account with whatever password is given and
        // seeds it with two calendars, so it always succeeds. Yandex itself rejects an app
        // password it did not issue.
        YaAccount acc = yaAccounts.computeIfAbsent(key, k -> seedYandex(k, pw));
        if (!acc.password.equals(pw)) throw err(400, "Яндекс не принял пароль приложения");
        Ya y = new Ya();
        y.login = key;
        ya.put(u.id, y);
        return yaStatus(u);
    }

    YaAccount seedYandex(String login, String pw) {
        YaAccount a = new YaAccount();
        a.password = pw;
        String[][] cals = {{"events-default", "Мои события"}, {"work", "Работа"}};
        for (String[] c : cals) {
            RemoteCal rc = new RemoteCal();
            rc.href = "/calendars/" + login + "@yandex.ru/" + c[0] + "/"; rc.name = c[1];
            a.cals.add(rc);
        }
        ZoneId z = ZoneId.of("Europe/Moscow");
        LocalDate today = LocalDate.now(z);
        Object[][] seed = {{"Встреча с командой", 1, 10, 60}, {"Тренировка", 2, 19, 90}};
        for (Object[] sd : seed) {
            Item it = new Item();
            it.title = (String) sd[0]; it.tz = z.getId(); it.uid = "ya-" + UUID.randomUUID();
            it.start = today.plusDays((int) sd[1]).atTime((int) sd[2], 0).atZone(z).toInstant();
            it.end = it.start.plus(Duration.ofMinutes((int) sd[3]));
            it.etag = ++etags;
            a.cals.get(0).events.put(it.uid, it);
        }
        return a;
    }

    Item toItem(Ev e, String uid) {
        Item it = new Item();
        it.uid = uid; it.title = e.title(); it.desc = s(e.f, "description"); it.loc = s(e.f, "location");
        it.start = e.start; it.end = e.end; it.allDay = e.allDay(); it.tz = e.tz(); it.rec = e.rec == null ? null : e.rec.deepCopy();
        it.etag = ++etags;
        return it;
    }

    /** Two-way sync (or one-way push); counts come from what moved. */
    JsonObject yaSync(User u, boolean pushOnly) {
        Ya y = yaOf(u);
        if (y.href == null || y.target == null) throw err(400, "Сначала выберите календарь Яндекса и календарь для событий");
        if (!y.enabled) throw err(409, "Синхронизация приостановлена");
        RemoteCal rc = remote(y, y.href);
        Cal target = s.writableCal(y.target, u);
        boolean twoWay = !pushOnly && y.mode.equals("two_way");
        int pushed = 0, delRemote = 0, createdLocal = 0, updatedLocal = 0, delLocal = 0, conflicts = 0, total = 0;
        // plan check: refuse a sync that would delete most of what is linked
        int dels = 0;
        for (Map.Entry<String, long[]> l : y.links.entrySet()) {
            Ev le = s.events.get((int) l.getValue()[0]);
            if (le == null || le.calendarId != target.id || (twoWay && !rc.events.containsKey(l.getKey()))) dels++;
        }
        y.lastSync = Instant.now();
        if (dels > 5 && dels * 2 > y.links.size()) {
            y.lastError = "План синхронизации удаляет " + dels + " событий; синхронизация остановлена";
            return obj("safe", false, "error", y.lastError, "pushed", 0, "total", 0, "failed", 0);
        }
        for (Iterator<Map.Entry<String, long[]>> it = y.links.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, long[]> l = it.next();
            long[] v = l.getValue();
            Ev le = s.events.get((int) v[0]);
            Item re = rc.events.get(l.getKey());
            boolean localGone = le == null || le.calendarId != target.id;
            if (re == null && localGone) { it.remove(); continue; }
            if (re == null) {
                if (twoWay) { s.events.remove(le.id); delLocal++; it.remove(); continue; }
                re = toItem(le, l.getKey()); rc.events.put(re.uid, re); pushed++;
            } else if (localGone) { rc.events.remove(l.getKey()); delRemote++; it.remove(); continue; }
            boolean rChanged = re.etag != v[1], lChanged = le.seq != v[2];
            if (twoWay && rChanged) {
                if (lChanged) conflicts++;
                saveItem(u, target, le, re); updatedLocal++;
            } else if (lChanged) { re = toItem(le, re.uid); rc.events.put(re.uid, re); pushed++; }
            v[1] = re.etag; v[2] = le.seq;
        }
        if (twoWay) for (Item re : rc.events.values()) {
            if (y.links.containsKey(re.uid)) continue;
            Ev le = saveItem(u, target, null, re);
            le.uid = re.uid;
            y.links.put(re.uid, new long[]{le.id, re.etag, le.seq});
            createdLocal++;
        }
        Set<Long> linked = new HashSet<>();
        y.links.values().forEach(v -> linked.add(v[0]));
        for (Ev le : new ArrayList<>(s.events.values())) {
            if (le.calendarId != target.id || s.access(u.id, le) < 2) continue;
            total++;
            if (linked.contains((long) le.id)) continue;
            Item re = toItem(le, le.uid != null ? le.uid : "enaf-" + le.id + "@stand-in");
            rc.events.put(re.uid, re);
            y.links.put(re.uid, new long[]{le.id, re.etag, le.seq});
            pushed++;
        }
        if (pushed + delRemote > 0) rc.ctag++;
        y.lastError = null;
        if (pushOnly) return obj("total", total, "pushed", pushed, "failed", 0);
        return obj("pushed", pushed, "deleted_remote", delRemote, "created_local", createdLocal, "updated_local", updatedLocal,
                "deleted_local", delLocal, "conflicts", conflicts, "safe", true);
    }

    // ---- Gametask (stand-in: players' quests and dailies in gametask.json) ----
    static JsonObject gtData() {
        try { return JsonParser.parseString(Files.readString(dataDir().resolve("gametask.json"))).getAsJsonObject(); }
        catch (Exception e) { return null; }
    }

    JsonObject gtStatus(User u) {
        String[] g = gametask.get(u.id);
        return obj("gametask", obj("linked", g != null, "base_url", g == null ? null : g[1]));
    }

    JsonObject agenda(User u) {
        String[] g = gametask.get(u.id);
        if (g == null) return obj("linked", false, "unavailable", false);
        JsonObject data = gtData();
        JsonObject p = data == null ? null : data.getAsJsonObject("players").getAsJsonObject(g[0]);
        if (p == null) return obj("linked", true, "unavailable", true);
        ZoneId z = zone(u.timezone);
        LocalDate today = LocalDate.now(z);
        Instant now = Instant.now();
        String app = s(data, "app_url");
        List<JsonObject> due = new ArrayList<>(), open = new ArrayList<>();
        for (JsonElement el : p.getAsJsonArray("quests")) {
            JsonObject q = el.getAsJsonObject();
            if (b(q, "done", false)) continue;
            Instant dl = q.has("deadline") ? instant(s(q, "deadline"))
                    : q.has("deadline_days") ? today.plusDays(i(q, "deadline_days", 0)).atTime(LocalTime.parse(Objects.requireNonNullElse(s(q, "deadline_time"), "23:59"))).atZone(z).toInstant()
                    : null;
            Long left = dl == null ? null : ChronoUnit.DAYS.between(today, dl.atZone(z).toLocalDate());
            JsonObject o = obj("id", s(q, "id"), "title", s(q, "title"), "club", s(q, "club"), "deadline", iso(dl),
                    "reward", q.get("reward"), "days_left", left, "overdue", dl != null && dl.isBefore(now), "app_url", app == null ? null : app + "/quests/" + s(q, "id"));
            (left != null && left <= 7 ? due : open).add(o);
        }
        due.sort(Comparator.comparing(o -> s(o, "deadline")));
        JsonArray dailies = new JsonArray();
        for (JsonElement el : p.getAsJsonArray("dailies")) {
            JsonObject d = el.getAsJsonObject().deepCopy();
            d.addProperty("due_on", today.toString());
            if (app != null) d.addProperty("app_url", app + "/dailies/" + s(d, "id"));
            dailies.add(d);
        }
        return obj("linked", true, "unavailable", false, "quests_due", GSON.toJsonTree(due), "quests_open", GSON.toJsonTree(open), "dailies", dailies);
    }

    // ---- AI drafts (rule-based) ----
    static final int RX = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.UNICODE_CHARACTER_CLASS;
    static final Pattern WORD_DATE = Pattern.compile("\\b(послезавтра|завтра|сегодня)\\b", RX);
    static final Pattern NUM_DATE = Pattern.compile("\\b(\\d{4})-(\\d{2})-(\\d{2})\\b|\\b(\\d{1,2})\\.(\\d{1,2})(?:\\.(\\d{2,4}))?\\b", RX);
    static final Pattern TIME = Pattern.compile("(?:\\b(?:в|во|к)\\s+)?\\b([01]?\\d|2[0-3]):([0-5]\\d)\\b", RX);

    JsonObject parseEvent(User u, JsonObject b) {
        String text = Objects.requireNonNullElse(s(b, "text"), "").trim();
        if (text.isEmpty()) throw err(422, "Не удалось найти событие в тексте");
        String tz = blank(s(b, "timezone")) ? u.timezone : zoneName(s(b, "timezone"));
        ZoneId z = zone(tz);
        LocalDate today = LocalDate.now(z), date = null;
        String rest = text;
        Matcher m = WORD_DATE.matcher(rest);
        if (m.find()) {
            String w = m.group(1).toLowerCase(Locale.ROOT);
            date = today.plusDays(w.equals("сегодня") ? 0 : w.equals("завтра") ? 1 : 2);
            rest = cut(rest, m);
        } else if ((m = NUM_DATE.matcher(rest)).find()) {
            date = m.group(1) != null ? nextDate(today, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(1)))
                    : nextDate(today, Integer.parseInt(m.group(5)), Integer.parseInt(m.group(4)), m.group(6) == null ? null : Integer.parseInt(m.group(6)));
            if (date != null) rest = cut(rest, m);
        }
        LocalTime time = null;
        if ((m = TIME.matcher(rest)).find()) {
            time = LocalTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
            rest = cut(rest, m);
        }
        String title = rest.replaceAll("\\s+", " ").replaceAll("^[\\s,.;:!\\-–—]+|[\\s,.;:\\-–—]+$", "").trim();
        if (title.isEmpty() && date == null && time == null) throw err(422, "Не удалось найти событие в тексте");
        List<String> missing = new ArrayList<>(), uncertain = new ArrayList<>();
        if (title.isEmpty()) missing.add("title");
        else title = title.substring(0, 1).toUpperCase(Locale.ROOT) + title.substring(1);
        boolean allDay = false;
        String start = null, end = null;
        if (date == null && time == null) missing.add("start_time");
        else {
            if (date == null) { date = today; uncertain.add("start_time"); }
            if (time == null) { allDay = true; uncertain.add("all_day"); }
            ZonedDateTime st = date.atTime(time == null ? LocalTime.MIDNIGHT : time).atZone(z);
            DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
            start = st.format(f);
            end = (allDay ? st.plusDays(1) : st.plusHours(1)).format(f);
        }
        double conf = Math.max(0.2, 1.0 - 0.3 * (missing.size() + uncertain.size()));
        return obj("proposal", obj("title", title.isEmpty() ? null : title, "start_time", start, "end_time", end, "all_day", allDay,
                "visibility", "default", "timezone", tz, "missing", missing, "uncertain", uncertain, "confidence", conf, "source_text", text),
                "model", "stand-in-rules");
    }

    static String cut(String s, Matcher m) { return s.substring(0, m.start()) + " " + s.substring(m.end()); }

    static LocalDate nextDate(LocalDate today, int month, int day, Integer year) {
        try {
            if (year != null) return LocalDate.of(year < 100 ? 2000 + year : year, month, day);
            LocalDate d = LocalDate.of(today.getYear(), month, day);
            return d.isBefore(today) ? d.plusYears(1) : d;
        } catch (DateTimeException e) { return null; }
    }

    // ---- app updates ----
    Object apk(Req r) {
        try {
            if (r.is("GET", "/apk/version.json")) {
                JsonObject v = JsonParser.parseString(Files.readString(dataDir().resolve("version.json"))).getAsJsonObject();
                v.remove("_comment");
                String url = s(v, "url");
                if (url != null && !url.matches("^[a-zA-Z]+://.*")) v.addProperty("url", s.baseUrl + url.replaceFirst("^/", ""));
                return v;
            }
            if (r.is("GET", "/apk/*") && r.arg(0).matches("[\\w.-]+\\.apk")) {
                Path p = dataDir().resolve("apk").resolve(r.arg(0));
                if (Files.isRegularFile(p)) return new Raw("application/vnd.android.package-archive", Files.readAllBytes(p));
            }
        } catch (IOException e) { throw err(404, "Нет файла: " + e.getMessage()); }
        throw err(404, "Файл не найден");
    }
}
