/*
 * Each request passes through serve, which strips the base path and looks up the route. It then
 * checks the token, which only login and feedback may skip, and runs the handler under the class
 * lock, so all maps and the shared id counter change one request at a time. Refusals thrown as
 * Fail, and any other runtime error as code 400, still go out with HTTP status 200, so only the
 * envelope's code tells success from failure. Ids for users, items and drink reminders all come
 * from that one counter, so they never repeat across lists.
 */
package com.fenrebex.easymemory.backend;

import com.google.gson.*;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ChineseCalendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the real server can't be had): a small in-memory HTTP server on
 * 127.0.0.1:8083 under {@code /easyMemory/app/} that answers the app's API with the same
 * {@code {code, msg, data}} envelope. Users log in with a WeChat code and are then known by the
 * {@code token} header; each user's memos, passwords, special days, birthdays, weight records and
 * drink reminder are kept in memory for the life of the JVM. Robolectric tests start it in-process
 * via {@link #start()}; {@link #main(String[])} runs it standalone.
 */
public final class BackendStub {
    private static final String BASE = "/easyMemory/app/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, JsonObject> USERS_BY_CODE = new HashMap<>();
    private static final Map<String, JsonObject> USERS_BY_TOKEN = new HashMap<>();
    private static final List<JsonObject> FEEDBACKS = new ArrayList<>();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final String STARTED = "easymemory.backendstub.started";
    private static long nextId = 1;
    private static HttpServer server;

    private BackendStub() {}

    /** A refused request: answered with this code and (Chinese) message, data null. */
    @SuppressWarnings("serial")
    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    private record Reply(String msg, JsonElement data) {}

    private interface Route { Reply handle(JsonObject user, JsonElement body, Map<String, String> query); }

    static {
        ROUTES.put("user/wxLogin", (u, b, q) -> wxLogin(obj(b)));
        ROUTES.put("user/getUserInfo", (u, b, q) -> new Reply("获取成功", person(u)));
        ROUTES.put("feedback", (u, b, q) -> feedback(obj(b)));
        ROUTES.put("memo/saveMemo", (u, b, q) -> saveMemo(u, obj(b)));
        ROUTES.put("memo/getMemoList", (u, b, q) -> memoList(u, obj(b)));
        ROUTES.put("memo/deleteMemo", (u, b, q) -> delete(u, "memos", q, "memoId"));
        ROUTES.put("password/savePassword", (u, b, q) -> savePassword(u, obj(b)));
        ROUTES.put("password/savePasswordBatch", (u, b, q) -> savePasswordBatch(u, b));
        ROUTES.put("password/getPasswordList", (u, b, q) -> passwordList(u, obj(b)));
        ROUTES.put("password/deletePassword", (u, b, q) -> delete(u, "passwords", q, "passwordId"));
        ROUTES.put("specialDay/saveSpecialDay", (u, b, q) -> saveSpecialDay(u, obj(b)));
        ROUTES.put("specialDay/getSpecialDayList", (u, b, q) -> specialDayList(u));
        ROUTES.put("specialDay/getSpecialDayInfo", (u, b, q) -> info(u, "specialDays", q, "specialDayId"));
        ROUTES.put("specialDay/deleteSpecialDay", (u, b, q) -> delete(u, "specialDays", q, "specialDayId"));
        ROUTES.put("birthday/saveBirthday", (u, b, q) -> saveBirthday(u, obj(b)));
        ROUTES.put("birthday/getBirthdayInfo", (u, b, q) -> info(u, "birthdays", q, "birthdayId"));
        ROUTES.put("birthday/getBirthdayList", (u, b, q) -> birthdayList(u));
        ROUTES.put("birthday/deleteBirthday", (u, b, q) -> delete(u, "birthdays", q, "birthdayId"));
        ROUTES.put("weight/saveWeightBasicInfo", (u, b, q) -> saveWeightBasics(u, obj(b)));
        ROUTES.put("weight/getWeightInfo", (u, b, q) -> weightInfo(u));
        ROUTES.put("weight/recordWeight", (u, b, q) -> recordWeight(u, obj(b)));
        ROUTES.put("weight/getWeightDetailList", (u, b, q) -> weightDetails(u, obj(b)));
        ROUTES.put("eightCups/getEightCupsInfo", (u, b, q) -> drinkInfo(u));
        ROUTES.put("eightCups/toggleNotification", (u, b, q) -> toggleDrink(u, q));
        ROUTES.put("eightCups/getEightCupsList", (u, b, q) -> drinkTimes());
    }

    // ---- public surface ----

    /** Starts the server once per JVM (later calls do nothing); its threads are daemons. */
    public static synchronized void start() {
        // Once per JVM: the property also stops a copy of this class in another classloader.
        if (server != null || System.getProperty(STARTED) != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8083), 0);
            s.createContext(BASE, BackendStub::serve);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits daemon-ness from the thread that starts the server.
            Thread starter = new Thread(s::start, "backend-stub-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.setProperty(STARTED, "true");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("BackendStub listening on http://127.0.0.1:8083" + BASE);
        new CountDownLatch(1).await();
    }

    /** A copy of the state of the user holding this token, or null. */
    public static synchronized JsonObject userData(String token) {
        JsonObject u = token == null ? null : USERS_BY_TOKEN.get(token);
        return u == null ? null : u.deepCopy();
    }

    /** Copies of all feedback received so far, oldest first. */
    public static synchronized List<JsonObject> feedbacks() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : FEEDBACKS) out.add(f.deepCopy());
        return out;
    }

    // ---- HTTP plumbing ----

    private static void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String msg;
        JsonElement data = JsonNull.INSTANCE;
        try {
            String path = ex.getRequestURI().getPath().substring(BASE.length()).replaceAll("^/+|/+$", "");
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String token = ex.getRequestHeaders().getFirst("token");
            synchronized (BackendStub.class) {
                Route route = ROUTES.get(path);
                if (route == null) throw new Fail(404, "接口不存在");
                JsonObject user = token == null ? null : USERS_BY_TOKEN.get(token);
                if (user == null && !path.equals("user/wxLogin") && !path.equals("feedback")) {
                    throw new Fail(401, "请先登录");
                }
                JsonElement body = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw);
                Reply r = route.handle(user, body.isJsonNull() ? new JsonObject() : body, query);
                msg = r.msg();
                if (r.data() != null) data = r.data();
            }
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
        } catch (RuntimeException e) {
            System.err.println("BackendStub: bad request " + ex.getRequestURI() + ": " + e);
            code = 400;
            msg = "参数错误";
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.add("data", data);
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- lenient JSON reading ----

    private static JsonObject obj(JsonElement e) {
        if (!e.isJsonObject()) throw new Fail(400, "参数格式错误");
        return e.getAsJsonObject();
    }

    private static boolean has(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    private static String str(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsString() : null; }

    private static int intOr(JsonObject o, String k, int dflt) { return has(o, k) ? o.get(k).getAsInt() : dflt; }

    private static double dbl(JsonObject o, String k) {
        if (!has(o, k)) throw new Fail(400, "参数错误");
        return o.get(k).getAsDouble();
    }

    private static boolean bool(JsonObject o, String k) {
        if (!has(o, k)) return false;
        JsonPrimitive p = o.getAsJsonPrimitive(k);
        return p.isNumber() ? p.getAsInt() != 0 : p.getAsBoolean();
    }

    /** The id sent with a save, or null for a new item (absent, null, or not positive). */
    private static Long id(JsonObject o) {
        return has(o, "id") && o.get("id").getAsLong() > 0 ? o.get("id").getAsLong() : null;
    }

    private static long idParam(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.isBlank()) throw new Fail(400, "参数错误");
        return Long.parseLong(v.trim());
    }

    private static List<JsonObject> items(JsonObject user, String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray(list)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(JsonObject user, String list, long id) {
        for (JsonObject it : items(user, list)) if (it.get("id").getAsLong() == id) return it;
        throw new Fail(404, "记录不存在");
    }

    /** Adds {@code fields} as a new item (id null) or merges them into the item with that id. */
    private static void upsert(JsonObject user, String list, Long id, JsonObject fields) {
        JsonObject it = id == null ? new JsonObject() : find(user, list, id);
        if (id == null) {
            it.addProperty("id", nextId++);
            user.getAsJsonArray(list).add(it);
        }
        fields.remove("id");
        fields.entrySet().forEach(e -> it.add(e.getKey(), e.getValue()));
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    private static int pageSize(JsonObject b) { int s = intOr(b, "size", 10); return s < 1 ? 10 : s; }

    private static JsonObject counted(List<JsonObject> all, JsonObject b) {
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", all.size());
        data.add("list", page(all, b));
        return data;
    }

    private static JsonArray page(List<JsonObject> all, JsonObject b) {
        int size = pageSize(b);
        long from = (long) (Math.max(1, intOr(b, "current", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (long i = from; i < Math.min(all.size(), from + size); i++) out.add(all.get((int) i).deepCopy());
        return out;
    }

    // ---- users and feedback ----

    private static Reply wxLogin(JsonObject b) {
        String code = str(b, "code");
        if (code == null || code.isBlank()) throw new Fail(400, "登录失败");
        JsonObject u = USERS_BY_CODE.computeIfAbsent(code, c -> {
            JsonObject n = new JsonObject();
            n.addProperty("id", nextId++);
            n.addProperty("code", c);
            n.addProperty("name", "用户" + c);
            n.addProperty("phone", "");
            n.addProperty("isVip", 0);
            n.addProperty("isInitWeight", 0);
            for (String list : new String[] {"memos", "passwords", "specialDays", "birthdays", "weights"}) {
                n.add(list, new JsonArray());
            }
            n.addProperty("drinkOn", false);
            return n;
        });
        if (b.has("registrationId")) u.add("registrationId", b.get("registrationId").deepCopy());
        String token = UUID.randomUUID().toString();
        USERS_BY_TOKEN.put(token, u);
        return new Reply("登录成功", new JsonPrimitive(token));
    }

    private static JsonObject person(JsonObject u) {
        JsonObject p = pick(u, "id", "phone", "name", "isVip", "isInitWeight");
        p.addProperty("headPortraitPath", "");
        p.add("vipExpirationTime", JsonNull.INSTANCE);
        return p;
    }

    private static Reply feedback(JsonObject b) {
        if (!has(b, "content")) throw new Fail(400, "请填写反馈内容");
        if (!has(b, "contactInformation")) throw new Fail(400, "请填写联系方式");
        JsonObject f = pick(b, "content", "version", "contactInformation");
        f.addProperty("time", LocalDateTime.now().format(TIME));
        FEEDBACKS.add(f);
        return new Reply("提交成功", new JsonPrimitive("感谢您的反馈"));
    }

    // ---- generic info / delete ----

    private static Reply info(JsonObject u, String list, Map<String, String> q, String param) {
        return new Reply("获取成功", find(u, list, idParam(q, param)).deepCopy());
    }

    private static Reply delete(JsonObject u, String list, Map<String, String> q, String param) {
        u.getAsJsonArray(list).remove(find(u, list, idParam(q, param)));
        return new Reply("删除成功", null);
    }

    // ---- memos and passwords ----

    private static Reply saveMemo(JsonObject u, JsonObject b) {
        Long id = id(b);
        JsonObject fields = pick(b, "title", "content");
        if (id == null) fields.addProperty("time", LocalDateTime.now().format(TIME));
        upsert(u, "memos", id, fields);
        return new Reply("保存成功", null);
    }

    private static Reply memoList(JsonObject u, JsonObject b) {
        List<JsonObject> memos = items(u, "memos");
        memos.sort(Comparator.comparing((JsonObject m) -> m.get("time").getAsString())
                .thenComparingLong(m -> m.get("id").getAsLong()).reversed());
        return new Reply("获取成功", counted(memos, b));
    }

    private static Reply savePassword(JsonObject u, JsonObject b) {
        upsert(u, "passwords", id(b), pick(b, "name", "account", "password"));
        return new Reply("保存成功", null);
    }

    private static Reply savePasswordBatch(JsonObject u, JsonElement b) {
        if (!b.isJsonArray()) throw new Fail(400, "参数格式错误");
        for (JsonElement e : b.getAsJsonArray()) upsert(u, "passwords", null, pick(obj(e), "name", "account", "password"));
        return new Reply("同步成功", null);
    }

    private static Reply passwordList(JsonObject u, JsonObject b) {
        return new Reply("获取成功", counted(items(u, "passwords"), b));
    }

    // ---- dates: special days and birthdays ----

    /** The first solar date on or after {@code today} whose (non-leap) lunar month/day are m/d. */
    private static LocalDate nextLunar(int m, int d, LocalDate today) {
        if (m < 1 || m > 12 || d < 1 || d > 30) throw new Fail(400, "日期错误");
        ChineseCalendar cal = new ChineseCalendar(TimeZone.GMT_ZONE, ULocale.ROOT);
        // Chinese years are tried from the one that began in the previous Gregorian year; later
        // years only matter when day 30 is missing from the nearer years' month.
        for (int y = today.getYear() - 1; y <= today.getYear() + 30; y++) {
            cal.clear();
            cal.set(Calendar.EXTENDED_YEAR, y + 2637);
            cal.set(Calendar.MONTH, m - 1);
            cal.set(ChineseCalendar.IS_LEAP_MONTH, 0);
            cal.set(Calendar.DAY_OF_MONTH, d);
            LocalDate t = LocalDate.ofEpochDay(cal.get(Calendar.JULIAN_DAY) - 2440588L);
            boolean exact = cal.get(Calendar.MONTH) == m - 1 && cal.get(ChineseCalendar.IS_LEAP_MONTH) == 0
                    && cal.get(Calendar.DAY_OF_MONTH) == d;
            if (exact && !t.isBefore(today)) return t;
        }
        throw new Fail(400, "日期错误");
    }

    /** The first solar date on or after {@code today} with month/day m/d (Feb 29 -> Mar 1 in common years). */
    private static LocalDate nextSolar(int m, int d, LocalDate today) {
        for (int y = today.getYear(); ; y++) {
            LocalDate t = m == 2 && d == 29 && !Year.isLeap(y) ? LocalDate.of(y, 3, 1) : LocalDate.of(y, m, d);
            if (!t.isBefore(today)) return t;
        }
    }

    private static LocalDate specialDate(JsonObject s, LocalDate today) {
        int date = intOr(s, "specifyDate", 0), type = intOr(s, "type", 1);
        if (type == 1) return LocalDate.of(date / 10000, date / 100 % 100, date % 100);
        if (type == 0) return nextLunar(date / 100, date % 100, today);
        throw new Fail(400, "类型错误");
    }

    private static Reply saveSpecialDay(JsonObject u, JsonObject b) {
        if (!has(b, "name")) throw new Fail(400, "请输入名称");
        specialDate(b, LocalDate.now()); // validates the date
        upsert(u, "specialDays", id(b), b.deepCopy());
        return new Reply("保存成功", null);
    }

    private static Reply specialDayList(JsonObject u) {
        LocalDate today = LocalDate.now();
        List<JsonObject> days = items(u, "specialDays");
        days.sort(Comparator.comparingLong(s -> s.get("id").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject s : days) {
            JsonObject o = pick(s, "id", "name");
            o.addProperty("leftDays", ChronoUnit.DAYS.between(today, specialDate(s, today)));
            list.add(o);
        }
        return new Reply("获取成功", list);
    }

    private static LocalDate nextBirthday(JsonObject b, LocalDate today) {
        int md = intOr(b, "dateByInt", 0) % 10000;
        return bool(b, "isSolar") ? nextSolar(md / 100, md % 100, today) : nextLunar(md / 100, md % 100, today);
    }

    private static Reply saveBirthday(JsonObject u, JsonObject b) {
        if (!has(b, "name")) throw new Fail(400, "请输入姓名");
        nextBirthday(b, LocalDate.now()); // validates the date
        upsert(u, "birthdays", id(b), b.deepCopy());
        return new Reply("保存成功", null);
    }

    private static Reply birthdayList(JsonObject u) {
        LocalDate today = LocalDate.now();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : items(u, "birthdays")) {
            LocalDate target = nextBirthday(b, today);
            JsonObject o = pick(b, "id", "name");
            if (!bool(b, "isIgnoreYear")) o.addProperty("birthday", str(b, "selectDate") + " 00:00:00");
            o.add("birthdayShow", b.has("birthdayShow") ? b.get("birthdayShow").deepCopy() : JsonNull.INSTANCE);
            o.addProperty("leftDays", ChronoUnit.DAYS.between(today, target));
            o.addProperty("targetDate", target.format(DateTimeFormatter.BASIC_ISO_DATE));
            rows.add(o);
        }
        rows.sort(Comparator.comparingLong(o -> o.get("leftDays").getAsLong()));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return new Reply("获取成功", list);
    }

    // ---- weight ----

    private static void putWeight(JsonObject u, LocalDate date, double weight) {
        for (JsonObject r : items(u, "weights")) {
            if (r.get("date").getAsString().equals(date.toString())) { r.addProperty("weight", weight); return; }
        }
        JsonObject r = new JsonObject();
        r.addProperty("date", date.toString());
        r.addProperty("weight", weight);
        u.getAsJsonArray("weights").add(r);
    }

    private static Reply saveWeightBasics(JsonObject u, JsonObject b) {
        JsonObject info = new JsonObject();
        for (String k : new String[] {"height", "initialWeight", "targetWeight"}) info.addProperty(k, dbl(b, k));
        u.add("weightInfo", info);
        if (u.get("isInitWeight").getAsInt() == 0) {
            putWeight(u, LocalDate.now(), info.get("initialWeight").getAsDouble());
            u.addProperty("isInitWeight", 1);
        }
        return new Reply("保存成功", null);
    }

    private static Reply weightInfo(JsonObject u) {
        if (!u.has("weightInfo")) throw new Fail(404, "请先设置体重信息");
        JsonObject w = u.getAsJsonObject("weightInfo").deepCopy();
        JsonObject latest = null;
        for (JsonObject r : items(u, "weights")) {
            if (latest == null || r.get("date").getAsString().compareTo(latest.get("date").getAsString()) >= 0) latest = r;
        }
        w.add("currentWeight", latest == null ? w.get("initialWeight") : latest.get("weight"));
        return new Reply("获取成功", w);
    }

    private static Reply recordWeight(JsonObject u, JsonObject b) {
        String date = str(b, "date");
        putWeight(u, date == null ? LocalDate.now() : LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date),
                dbl(b, "weight"));
        return new Reply("保存成功", null);
    }

    private static Reply weightDetails(JsonObject u, JsonObject b) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : items(u, "weights")) {
            JsonObject o = new JsonObject();
            o.add("weight", r.get("weight"));
            o.addProperty("date", r.get("date").getAsString() + " 00:00:00");
            rows.add(o);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("date").getAsString()).reversed());
        JsonObject data = new JsonObject();
        data.addProperty("totalPage", Math.max(1, (rows.size() + pageSize(b) - 1) / pageSize(b)));
        data.add("list", page(rows, b));
        return new Reply("获取成功", data);
    }

    // ---- eight cups of water ----

    private static Reply drinkInfo(JsonObject u) {
        if (!u.get("drinkOn").getAsBoolean()) return new Reply("获取成功", null);
        JsonObject d = new JsonObject();
        d.add("id", u.get("drinkId"));
        d.add("userId", u.get("id"));
        d.addProperty("isCustome", 0);
        return new Reply("获取成功", d);
    }

    private static Reply toggleDrink(JsonObject u, Map<String, String> q) {
        String type = q.getOrDefault("type", "").trim();
        if (!type.equals("1") && !type.equals("2")) throw new Fail(400, "参数错误");
        if (type.equals("1") && !u.has("drinkId")) u.addProperty("drinkId", nextId++);
        u.addProperty("drinkOn", type.equals("1"));
        String msg = type.equals("1") ? "已开启喝水提醒" : "已关闭喝水提醒";
        return new Reply(msg, new JsonPrimitive(msg));
    }

    private static Reply drinkTimes() {
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 8; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", i);
            t.addProperty("time", (5 + 2 * i) + ":00");
            list.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return new Reply("获取成功", data);
    }
}
