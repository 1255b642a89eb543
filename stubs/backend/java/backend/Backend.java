// Stand-in for the app's backend server (base URL http://<host>/Learn/), written from the app's callers
// (see ENDPOINTS.md): every endpoint the app calls, computed from the request and an in-memory state
// loaded from stubs/backend/seed.json (system property backend.seed). Standalone: java backend.Backend.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    static final String[] STATUS_NAMES = {"待支付", "待支付", "进行中", "待评价", "已结束", "已关闭"};
    static final String[] SLOTS = {"上午", "下午", "晚上"};

    /** All state: one JSON array per table (users, orders, evaluations, ...), as in the seed. */
    static JsonObject db;
    /** Stored images by relative path (seeded ones and uploads), served under /Learn/. */
    static final Map<String, byte[]> images = new HashMap<>();
    static final Map<Integer, String> gradeNames = new HashMap<>(), courseNames = new HashMap<>();
    static final Map<Integer, Integer> gradePhase = new HashMap<>();
    static long nextId;

    public static void main(String[] args) {
        int port = Integer.getInteger("backend.port", 8086), smsPort = Integer.getInteger("sms.port", 8087);
        start(port);
        SmsGateway.start(smsPort);
        System.out.println("Backend listening on http://127.0.0.1:" + port + "/Learn/ (seed " + seedPath() + ")");
        System.out.println("SMS gateway listening on http://127.0.0.1:" + smsPort + "/SendSms.aspx (read: /messages?mobile=<m>)");
    }

    /** Reloads the seed and serves /Learn/ on 127.0.0.1:port (0 = any free port). */
    public static HttpServer start(int port) {
        reset();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/Learn/", Backend::serve);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String seedPath() {
        return System.getProperty("backend.seed", "stubs/backend/seed.json");
    }

    /** Back to the seed state. Day offsets ("+3", "-2 10:00:00") become dates relative to today. */
    public static synchronized void reset() {
        try (Reader r = new InputStreamReader(new FileInputStream(seedPath()), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        resolveDates(db, "");
        images.clear();
        for (Map.Entry<String, JsonElement> e : db.remove("images").getAsJsonObject().entrySet()) {
            images.put(e.getKey(), Base64.getMimeDecoder().decode(e.getValue().getAsString()));
        }
        gradeNames.clear();
        courseNames.clear();
        gradePhase.clear();
        for (JsonObject c : rows("courses")) {
            courseNames.put(c.get("id").getAsInt(), s(c, "name"));
        }
        for (JsonObject ph : rows("phases")) {
            for (JsonElement g : ph.getAsJsonArray("grades")) {
                int id = g.getAsJsonObject().get("id").getAsInt();
                gradeNames.put(id, s(g.getAsJsonObject(), "name"));
                gradePhase.put(id, ph.get("phaseid").getAsInt());
            }
        }
        // teachers' gradeSubjects are seeded as ids; the app reads grade/subject objects with names
        for (JsonObject u : rows("users")) {
            if (!u.has("gradeSubjects")) continue;
            for (JsonElement e : u.getAsJsonArray("gradeSubjects")) {
                JsonObject gs = e.getAsJsonObject();
                int g = gs.get("grade").getAsInt(), c = gs.get("subject").getAsInt();
                gs.add("grade", o("id", g, "name", gradeNames.get(g)));
                gs.add("subject", o("id", c, "name", courseNames.get(c)));
            }
        }
        nextId = 10000;
    }

    static final Pattern OFFSET = Pattern.compile("([+-]\\d+)(\\s.*)?");

    static void resolveDates(JsonElement e, String key) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (f.getValue().isJsonPrimitive() && f.getKey().toLowerCase(Locale.ROOT).contains("date")) {
                    f.setValue(resolve(f.getValue(), f.getKey()));
                } else {
                    resolveDates(f.getValue(), f.getKey());
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (key.equals("busy")) a.set(i, resolve(a.get(i), "teachDate"));
                else resolveDates(a.get(i), key);
            }
        }
    }

    static JsonElement resolve(JsonElement v, String key) {
        Matcher m = OFFSET.matcher(v.getAsString());
        if (!m.matches()) return v;
        return new JsonPrimitive(offsetDate(Integer.parseInt(m.group(1).replace("+", "")), key) + (m.group(2) == null ? "" : m.group(2)));
    }

    /** today + days; lesson dates ("teachDate", teacher busy slots) are mirrored to stay in the current month. */
    static String offsetDate(int days, String key) {
        LocalDate today = LocalDate.now(), d = today.plusDays(days);
        if (key.equals("teachDate") && d.getMonthValue() != today.getMonthValue()) {
            d = today.minusDays(days);
        }
        return d.toString();
    }

    // ------------------------------------------------------------------ HTTP

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring("/Learn/".length()).replaceAll("^/+|/+$", "");
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            byte[] img;
            synchronized (Backend.class) {
                img = images.get(path);
            }
            if (img != null) {
                out = img;
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                Params p = params(ex);
                Object r;
                synchronized (Backend.class) {
                    r = handle(path, p);
                }
                if (r == null) {
                    code = 404;
                    r = fail("no such endpoint: " + path);
                } else if (r instanceof String) {
                    type = "text/html; charset=UTF-8";
                }
                out = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Query and form-body parameters as a multimap (keys may repeat). */
    static class Params {
        final Map<String, List<String>> map = new LinkedHashMap<>();

        String s(String k) {
            List<String> v = map.get(k);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        List<String> all(String k) {
            return map.containsKey(k) ? map.get(k) : Collections.<String>emptyList();
        }
    }

    static Params params(HttpExchange ex) throws IOException {
        Params p = new Params();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) parse(p, q);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            parse(p, new String(b.toByteArray(), StandardCharsets.UTF_8));
        }
        return p;
    }

    static void parse(Params p, String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
            p.map.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // malformed % escape: keep the raw text
        }
    }

    // ------------------------------------------------------------------ JSON and state helpers

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonObject ok(String msg) {
        return o("errcode", "1", "errmsg", msg);
    }

    static JsonObject fail(String msg) {
        return o("errcode", "0", "errmsg", msg);
    }

    static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    static double d(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    static List<JsonObject> rows(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(name)) l.add(e.getAsJsonObject());
        return l;
    }

    static List<JsonObject> where(String name, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rows(name)) if (s(r, key).equals(value)) l.add(r);
        return l;
    }

    static JsonObject find(String name, String key, String value) {
        List<JsonObject> l = where(name, key, value);
        return l.isEmpty() || value.isEmpty() ? null : l.get(0);
    }

    static JsonObject user(String id) {
        return find("users", "userid", id);
    }

    static JsonObject teacher(String id) {
        JsonObject u = user(id);
        return u != null && s(u, "userType").equals("1") ? u : null;
    }

    static JsonObject insert(String name, JsonObject row) {
        table(name).add(row);
        return row;
    }

    static String newId() {
        return String.valueOf(nextId++);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static <T> List<T> newestFirst(List<T> l) {
        Collections.reverse(l);
        return l;
    }

    /** 1-based page of a list; beyond the end gives an empty array ("[]"). */
    static JsonArray page(List<? extends JsonElement> l, Params p, int defSize) {
        int size = Math.max(1, p.i("pageSize", defSize)), from = (Math.max(1, p.i("page", 1)) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(l.size(), from + size); i++) a.add(l.get(i));
        return a;
    }

    static String avg(double sum, int n) {
        return String.format(Locale.ROOT, "%.1f", sum / n);
    }

    static void message(String userid, int type, String text) {
        insert("messages", o("messageid", newId(), "userid", userid, "msgType", type, "msgContent", text, "msgDate", now()));
    }

    static byte[] base64(String v) {
        return Base64.getMimeDecoder().decode(v.replace(' ', '+'));
    }

    // ------------------------------------------------------------------ views

    /** A user as the app reads it: stored fields (no password) plus computed ones. */
    static JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("busy");
        if (s(u, "userType").equals("1")) {
            for (Map.Entry<String, JsonElement> e : evaluationStats(s(u, "userid")).entrySet()) v.add(e.getKey(), e.getValue());
            TreeMap<String, Set<String>> taken = new TreeMap<>();
            for (String slot : takenSlots(s(u, "userid"))) {
                taken.computeIfAbsent(slot.substring(0, 10), k -> new LinkedHashSet<>()).add(slot.substring(11));
            }
            JsonArray dates = new JsonArray();
            for (Map.Entry<String, Set<String>> e : taken.entrySet()) {
                JsonArray times = new JsonArray();
                for (String t : SLOTS) if (e.getValue().contains(t)) times.add(o("pecifictime", t));
                dates.add(o("teachdates", e.getKey(), "dateSpecifics", times));
            }
            v.add("teachDates", dates);
        } else {
            int hours = 0;
            Set<String> subjects = new LinkedHashSet<>();
            for (JsonObject ord : where("orders", "suid", s(u, "userid"))) {
                if ("234".contains(s(ord, "status"))) {
                    hours += (int) d(s(ord, "total"));
                    subjects.add(s(ord, "courseName"));
                }
            }
            JsonArray a = new JsonArray();
            for (String sub : subjects) a.add(sub);
            v.addProperty("classHourTotal", hours);
            v.add("sutdentPaySubject", a);
        }
        return v;
    }

    /** "yyyy-MM-dd 上午" slots a teacher cannot take: seeded busy slots and lessons of open orders. */
    static Set<String> takenSlots(String tuid) {
        Set<String> slots = new LinkedHashSet<>();
        JsonObject t = user(tuid);
        if (t != null && t.has("busy")) for (JsonElement e : t.getAsJsonArray("busy")) slots.add(e.getAsString());
        for (JsonObject ord : where("orders", "tuid", tuid)) {
            if (s(ord, "status").equals("5")) continue;
            for (JsonElement e : ord.getAsJsonArray("orderTeachDates")) {
                slots.add(s(e.getAsJsonObject(), "teachDate") + " " + s(e.getAsJsonObject(), "specificTime"));
            }
        }
        return slots;
    }

    static JsonObject evaluationStats(String tuid) {
        List<JsonObject> ev = where("evaluations", "tuserid", tuid);
        double c = 0, t = 0, sv = 0;
        int good = 0;
        JsonObject latest = null;
        for (JsonObject e : ev) {
            double ec = d(s(e, "communicate")), et = d(s(e, "teachAttitude")), es = d(s(e, "serve"));
            c += ec;
            t += et;
            sv += es;
            if (ec + et + es >= 12) good++;
            if (latest == null || s(e, "evaluateDate").compareTo(s(latest, "evaluateDate")) >= 0) latest = e;
        }
        int n = ev.size();
        return o("evaluateTotal", n,
                "communicate", n == 0 ? "" : avg(c, n), "teachAttitude", n == 0 ? "" : avg(t, n), "serve", n == 0 ? "" : avg(sv, n),
                "total", n == 0 ? "" : avg(c + t + sv, 3 * n), "compositeEvaluate", n == 0 ? "0" : avg(c + t + sv, 3 * n),
                "favourableRate", n == 0 ? "0%" : Math.round(100.0 * good / n) + "%",
                "newEvaluateInfo", latest == null ? "" : s(latest, "evaluateContent"));
    }

    /** An order with the names/phones/avatars of both sides; teach dates limited to [from, to]. */
    static JsonObject orderView(JsonObject ord, String from, String to) {
        JsonObject v = ord.deepCopy(), t = user(s(ord, "tuid")), st = user(s(ord, "suid"));
        v.addProperty("tuname", s(t, "uname"));
        v.addProperty("tuphone", s(t, "username"));
        v.addProperty("tuavatar", s(t, "avatar"));
        v.addProperty("suname", s(st, "uname"));
        v.addProperty("suphone", s(st, "username"));
        v.addProperty("suavatar", s(st, "avatar"));
        JsonArray dates = new JsonArray();
        for (JsonElement e : ord.getAsJsonArray("orderTeachDates")) {
            JsonObject td = e.getAsJsonObject().deepCopy();
            String day = s(td, "teachDate");
            if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            td.addProperty("orderid", s(ord, "orderid"));
            dates.add(td);
        }
        v.add("orderTeachDates", dates);
        return v;
    }

    static JsonObject orderView(JsonObject ord) {
        return orderView(ord, "", "9999");
    }

    /** The orders of uid: as the student (utype 2, default) or as the teacher (utype 1). */
    static List<JsonObject> ordersOf(Params p, String uidKey) {
        return newestFirst(where("orders", p.s("utype").equals("1") ? "tuid" : "suid", p.s(uidKey)));
    }

    static void setStatus(JsonObject ord, String status) {
        ord.addProperty("status", status);
        for (JsonElement e : ord.getAsJsonArray("orderTeachDates")) e.getAsJsonObject().addProperty("status", status);
        message(s(ord, "suid"), 2, "订单" + s(ord, "orderNo") + "（" + s(ord, "courseName") + "）状态：" + STATUS_NAMES[Integer.parseInt(status)]);
    }

    static JsonObject collectView(JsonObject t) {
        return o("tuid", s(t, "userid"), "tuname", s(t, "uname"), "tuavatar", s(t, "avatar"), "txperience", s(t, "experience"));
    }

    static int creditTotal(String uid) {
        int sum = 0;
        for (JsonObject c : where("credits", "userid", uid)) sum += c.get("credit").getAsInt();
        return sum;
    }

    static boolean teaches(JsonObject t, int grade, int subject, int phase) {
        for (JsonElement e : t.getAsJsonArray("gradeSubjects")) {
            int g = e.getAsJsonObject().getAsJsonObject("grade").get("id").getAsInt();
            int c = e.getAsJsonObject().getAsJsonObject("subject").get("id").getAsInt();
            if ((grade == 0 || g == grade) && (subject == 0 || c == subject) && (phase == 0 || gradePhase.get(g) == phase)) return true;
        }
        return false;
    }

    static JsonObject questionView(JsonObject q) {
        JsonObject v = q.deepCopy(), u = user(s(q, "userid"));
        v.addProperty("uname", s(u, "uname"));
        v.addProperty("uphone", s(u, "username"));
        v.addProperty("uavatar", s(u, "avatar"));
        v.addProperty("replyTotal", String.valueOf(where("replies", "questionid", s(q, "questionid")).size()));
        return v;
    }

    static JsonObject togetherClassView(JsonObject c) {
        JsonObject v = c.deepCopy();
        v.addProperty("applicantsTotal", c.getAsJsonArray("togetherClassApplicants").size());
        return v;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ endpoints

    /** One reply per endpoint: a JsonElement (JSON), a String (HTML page) or null (unknown path). */
    static Object handle(String path, Params p) {
        switch (path) {
            // ---------------- user/: accounts
            case "user/login": {
                JsonObject u = null;
                for (JsonObject x : where("users", "username", p.s("username"))) {
                    if (p.s("userType").isEmpty() || s(x, "userType").equals(p.s("userType"))) u = x;
                }
                if (u == null) return o("flag", "2", "errmsg", "手机号未注册");
                if (!s(u, "password").equals(p.s("password"))) return o("flag", "3", "errmsg", "密码错误");
                JsonObject v = userView(u);
                v.addProperty("flag", "1");
                return v;
            }
            case "user/registerUser": {
                String name = p.s("username").trim();
                if (name.isEmpty() || p.s("password").isEmpty()) return fail("手机号和密码不能为空");
                if (!where("users", "username", name).isEmpty()) return fail("账号已存在");
                String id = newId();
                insert("users", o("userid", id, "userType", 2, "username", name, "password", p.s("password"),
                        "paymentpwd", "", "uname", "", "sex", "", "teachingplace", "", "avatar", "", "newRegisterDate", "",
                        "registerDate", today(), "position", "", "balance", 0.0));
                message(id, 5, "欢迎注册！完善资料即可开始预约老师。");
                JsonObject r = ok("注册成功");
                r.addProperty("userid", id);
                return r;
            }
            case "user/updatePwdByUsername": {
                List<JsonObject> l = where("users", "username", p.s("username"));
                if (l.isEmpty() || p.s("newPwd").isEmpty()) return fail("账号不存在");
                for (JsonObject u : l) u.addProperty("password", p.s("newPwd"));
                return ok("密码重置成功");
            }
            case "user/updatePwd":
            case "user/updatePaymentpwd": {
                JsonObject u = user(p.s("uid"));
                if (u == null || p.s("newPwd").isEmpty()) return fail("修改失败");
                if (path.endsWith("Paymentpwd") && !p.s("newPwd").matches("\\d{6}")) return fail("支付密码须为6位数字");
                u.addProperty(path.endsWith("Paymentpwd") ? "paymentpwd" : "password", p.s("newPwd"));
                return ok("修改成功");
            }
            case "user/updateUserPosition": {
                JsonObject u = user(p.s("uid"));
                if (u == null) return o("userid", "", "errcode", "0", "errmsg", "用户不存在");
                u.addProperty("position", p.s("position"));
                return o("userid", s(u, "userid"), "errcode", "1", "errmsg", "位置已更新");
            }
            case "user/findUserById": {
                JsonObject u = user(p.s("uid"));
                return u == null ? fail("用户不存在") : userView(u);
            }
            case "user/updateNewRegisterDate": {
                JsonObject u = user(p.s("uid"));
                if (u == null) return fail("用户不存在");
                u.addProperty("newRegisterDate", p.s("date").isEmpty() ? today() : p.s("date"));
                return ok("签到成功");
            }
            case "user/upLoadAvatar": {
                JsonObject u = user(p.s("uid"));
                if (u == null || p.s("base64").isEmpty()) return fail("上传失败");
                String file = "upload/avatar_" + s(u, "userid") + ".jpg";
                try {
                    images.put(file, base64(p.s("base64")));
                } catch (IllegalArgumentException e) {
                    return fail("图片数据有误");
                }
                u.addProperty("avatar", file);
                JsonObject r = ok("上传成功");
                r.addProperty("avatar", file);
                return r;
            }
            case "user/improveStudentUser": {
                JsonObject u = user(p.s("userid"));
                if (u == null) return fail("用户不存在");
                String phone = p.s("phone").trim();
                for (JsonObject x : where("users", "username", phone)) {
                    if (x != u) return fail("该手机号已被使用");
                }
                u.addProperty("uname", p.s("uname"));
                u.addProperty("sex", p.s("sex"));
                u.addProperty("teachingplace", p.s("teachingplace"));
                if (!phone.isEmpty()) u.addProperty("username", phone);
                return ok("信息修改成功");
            }
            case "user/findUserMoney": {
                JsonObject u = user(p.s("uid"));
                double paid = 0, notTaught = 0;
                for (JsonObject ord : where("orders", "suid", p.s("uid"))) {
                    String st = s(ord, "status");
                    if (!"234".contains(st)) continue;
                    paid += d(s(ord, "totalPrice"));
                    if (st.equals("2")) {
                        JsonArray tds = ord.getAsJsonArray("orderTeachDates");
                        int open = 0;
                        for (JsonElement e : tds) if (!s(e.getAsJsonObject(), "sConfirm").equals("1")) open++;
                        notTaught += tds.size() == 0 ? 0 : d(s(ord, "totalPrice")) * open / tds.size();
                    }
                }
                return o("balance", d(s(u, "balance")), "cumulativeTotal", paid, "noClassTotalMoney", notTaught);
            }
            case "user/withdrawCash": {
                JsonObject u = user(p.s("uid"));
                if (u == null) return fail("用户不存在");
                double money = d(p.s("money")), balance = d(s(u, "balance"));
                if (find("bankCards", "userid", p.s("uid")) == null) return fail("请先绑定银行卡");
                if (!(money > 0) || money > balance) return fail("提现金额有误");
                u.addProperty("balance", balance - money);
                return ok("提现申请成功");
            }
            case "user/findUserByRecommend":
            case "user/learnRecommendTeacher": {
                JsonArray a = new JsonArray();
                for (JsonObject t : where("users", "userType", "1")) if (t.get("recommended").getAsBoolean()) a.add(userView(t));
                return a;
            }
            // ---------------- user/: teachers, favourites, evaluations
            case "user/findScreeningTeacher": {
                int grade = p.i("gradaid", 0), subject = p.i("subjectid", 0), phase = p.i("phaseid", 0);
                int type = p.i("teacherType", 0), seniority = p.i("seniority", 0), order = p.i("orderType", 0);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : where("users", "userType", "1")) {
                    if (!p.s("sex").isEmpty() && !s(t, "sex").equals(p.s("sex"))) continue;
                    if (type != 0 && t.get("teacherType").getAsInt() != type) continue;
                    if (seniority > 0 && t.get("seniority").getAsInt() < seniority) continue;
                    if (!s(t, "uname").contains(p.s("name").trim())) continue;
                    if (teaches(t, grade, subject, phase)) l.add(userView(t));
                }
                if (order == 1) l.sort(Comparator.comparingDouble((JsonObject t) -> -d(s(t, "compositeEvaluate"))));
                if (order == 2) l.sort(Comparator.comparingInt((JsonObject t) -> -where("orders", "tuid", s(t, "userid")).size()));
                return page(l, p, 10);
            }
            case "user/findUserTeacherByPosition": {
                JsonArray a = new JsonArray();
                for (JsonObject t : where("users", "userType", "1")) {
                    if ((s(t, "position") + t.get("teachAreas")).contains(p.s("position").trim())) a.add(userView(t));
                }
                return a;
            }
            case "user/findTeachAddressByUserid": {
                JsonArray a = new JsonArray();
                JsonObject t = teacher(p.s("userid"));
                if (t != null) for (JsonElement e : t.getAsJsonArray("teachAreas")) a.add(o("teachaddress", s(e.getAsJsonObject(), "areaname")));
                return a;
            }
            case "user/findUserCollectByCollectType": {
                List<JsonObject> l = new ArrayList<>();
                Set<String> seen = new LinkedHashSet<>();
                if (p.s("collectType").equals("1")) {
                    for (JsonObject ord : where("orders", "suid", p.s("uid"))) seen.add(s(ord, "tuid"));
                } else {
                    for (JsonObject c : where("collects", "userid", p.s("uid"))) {
                        if (s(c, "collecttype").equals(p.s("collectType"))) seen.add(s(c, "cuid"));
                    }
                }
                for (String id : seen) if (teacher(id) != null) l.add(collectView(teacher(id)));
                return page(newestFirst(l), p, 20);
            }
            case "user/isCollectUser": {
                for (JsonObject c : where("collects", "userid", p.s("uid"))) {
                    if (s(c, "cuid").equals(p.s("cuid")) && s(c, "collecttype").equals("0")) {
                        return o("errmsg", "已收藏", "errcode", "1", "collectid", s(c, "collectid"));
                    }
                }
                return o("errmsg", "没有收藏", "errcode", "0", "collectid", "");
            }
            case "user/addUserCollect": {
                String uid = p.s("userid"), tid = p.s("collectuser.userid"), type = p.s("collecttype").isEmpty() ? "0" : p.s("collecttype");
                if (user(uid) == null || teacher(tid) == null) return o("errmsg", "收藏失败", "errcode", "0", "collectid", "");
                for (JsonObject c : where("collects", "userid", uid)) {
                    if (s(c, "cuid").equals(tid) && s(c, "collecttype").equals(type)) return o("errmsg", "已收藏", "errcode", "1", "collectid", s(c, "collectid"));
                }
                String id = newId();
                insert("collects", o("collectid", id, "userid", uid, "cuid", tid, "collecttype", type, "collectDate", today()));
                return o("errmsg", "收藏成功", "errcode", "1", "collectid", id);
            }
            case "user/delUserCollect": {
                JsonObject c = find("collects", "collectid", p.s("cid"));
                if (c == null) return fail("收藏不存在");
                table("collects").remove(c);
                return ok("已取消收藏");
            }
            case "user/findUserEvaluateNumber":
                return evaluationStats(p.s("tuid"));
            case "user/findUserEvaluateByPage": {
                List<JsonObject> l = where("evaluations", "tuserid", p.s("tuid"));
                l.sort(Comparator.comparing((JsonObject e) -> s(e, "evaluateDate")).reversed());
                List<JsonObject> views = new ArrayList<>();
                for (JsonObject e : l) {
                    JsonObject v = e.deepCopy(), st = user(s(e, "suserid"));
                    v.addProperty("suname", s(st, "uname"));
                    v.addProperty("suavatar", s(st, "avatar"));
                    views.add(v);
                }
                return page(views, p, 8);
            }
            case "user/addUserEvaluate": {
                JsonObject ord = find("orders", "orderid", p.s("orderid"));
                String sid = p.s("suser.userid"), tid = p.s("tuserid");
                if (ord == null || !s(ord, "suid").equals(sid) || !s(ord, "tuid").equals(tid)) return o("errmsg", "订单不存在", "errcode", 0);
                if (!s(ord, "status").equals("3")) return o("errmsg", "该订单当前不能评价", "errcode", 0);
                insert("evaluations", o("evaluateid", newId(), "tuserid", tid, "suserid", sid, "orderid", s(ord, "orderid"),
                        "communicate", p.i("communicate", 0), "teachAttitude", p.i("teachAttitude", 0), "serve", p.i("serve", 0),
                        "evaluateDate", p.s("evaluateDate").isEmpty() ? now() : p.s("evaluateDate"), "evaluateContent", p.s("evaluateContent")));
                setStatus(ord, "4");
                message(sid, 4, "您已评价" + s(teacher(tid), "uname") + "老师，感谢您的反馈。");
                return o("errmsg", "评价成功", "errcode", 1);
            }
            // ---------------- order/
            case "order/addOrder": {
                JsonObject t = teacher(p.s("tuser.userid")), st = user(p.s("suser.userid"));
                List<String> days = p.all("teachDate"), times = p.all("specificTime");
                if (t == null || st == null) return fail("用户不存在");
                if (days.isEmpty() || days.size() != times.size()) return fail("请选择上课时间");
                Set<String> taken = takenSlots(s(t, "userid"));
                JsonArray tds = new JsonArray();
                for (int i = 0; i < days.size(); i++) {
                    if (!taken.add(days.get(i) + " " + times.get(i))) return fail(days.get(i) + times.get(i) + "已被预约");
                    tds.add(o("orderTeachDateid", newId(), "teachDate", days.get(i), "specificTime", times.get(i), "status", "1",
                            "sConfirm", "0", "tleaveword", "0", "sleaveword", "0", "lseaveWord", new JsonArray()));
                }
                String id = newId(), no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id;
                JsonObject ord = o("orderid", id, "orderNo", no, "orderDate", now(), "tuid", s(t, "userid"), "suid", s(st, "userid"));
                for (String k : new String[]{"schoolAddress", "courseName", "classType", "unitPrice", "receivable", "discount", "total", "totalPrice"}) {
                    ord.addProperty(k, p.s(k));
                }
                ord.addProperty("status", "1");
                ord.add("orderTeachDates", tds);
                insert("orders", ord);
                message(s(st, "userid"), 2, "您的订单" + no + "（" + p.s("courseName") + "）已提交，请尽快支付。");
                return o("errcode", "1", "errmsg", "下单成功", "orderNo", no, "orderid", id);
            }
            case "order/findOrderByOrderNo": {
                JsonObject ord = find("orders", "orderNo", p.s("orderNo"));
                return ord == null ? fail("订单不存在") : orderView(ord);
            }
            case "order/findOrderByPage": {
                List<JsonObject> l = new ArrayList<>();
                String status = p.s("status");
                for (JsonObject ord : ordersOf(p, "uid")) {
                    if (status.isEmpty() || status.equals("0") || s(ord, "status").equals(status)) l.add(orderView(ord));
                }
                return page(l, p, 10);
            }
            case "order/findOrderByStatusTotal": {
                int[] n = new int[6];
                List<JsonObject> l = ordersOf(p, "uid");
                for (JsonObject ord : l) n[Math.max(0, Math.min(5, (int) d(s(ord, "status"))))]++;
                return o("noPay", n[0] + n[1], "inProgress", n[2], "noEvaluate", n[3], "finished", n[4], "closed", n[5], "orderTotal", l.size());
            }
            case "order/findOrderByDate":
            case "order/findOrderByForDay": {
                String from = path.endsWith("ForDay") ? p.s("date") : p.s("startDate"), to = path.endsWith("ForDay") ? p.s("date") : p.s("endDate");
                JsonArray a = new JsonArray();
                for (JsonObject ord : ordersOf(p, "uid")) {
                    JsonObject v = orderView(ord, from, to);
                    if (!s(ord, "status").equals("5") && v.getAsJsonArray("orderTeachDates").size() > 0) a.add(v);
                }
                return a;
            }
            case "order/updateOrderTeachDateConfirm": {
                for (JsonObject ord : rows("orders")) {
                    for (JsonElement e : ord.getAsJsonArray("orderTeachDates")) {
                        JsonObject td = e.getAsJsonObject();
                        if (!s(td, "orderTeachDateid").equals(p.s("ordid"))) continue;
                        if (!s(ord, "status").equals("2")) return fail("订单不在进行中");
                        td.addProperty("sConfirm", "1");
                        message(s(ord, "suid"), 3, "您已确认" + s(td, "teachDate") + s(td, "specificTime") + "的" + s(ord, "courseName") + "课程。");
                        boolean all = true;
                        for (JsonElement x : ord.getAsJsonArray("orderTeachDates")) all &= s(x.getAsJsonObject(), "sConfirm").equals("1");
                        if (all) setStatus(ord, "3");
                        return ok("确认成功");
                    }
                }
                return fail("课程不存在");
            }
            case "order/isFirst": {
                boolean first = where("orders", "suid", p.s("suid")).stream().noneMatch(x -> s(x, "tuid").equals(p.s("tuid")));
                return first ? ok("首次交易") : fail("不是首次交易");
            }
            case "order/updateOrderStatus": {
                JsonObject ord = find("orders", "orderid", p.s("oid"));
                if (ord == null) return fail("订单不存在");
                String from = s(ord, "status"), to = p.s("status");
                if (!("0".equals(from) ? "1" : from).concat(to).matches("12|15|25|23|34")) {
                    return fail("订单当前状态为" + STATUS_NAMES[(int) d(from)] + "，不能修改");
                }
                JsonObject st = user(s(ord, "suid"));
                if (to.equals("2")) message(s(st, "userid"), 1, "您已支付订单" + s(ord, "orderNo") + "，金额￥" + s(ord, "totalPrice") + "。");
                if (to.equals("5") && from.equals("2")) { // refund the lessons not yet taken
                    JsonArray tds = ord.getAsJsonArray("orderTeachDates");
                    int open = 0;
                    for (JsonElement e : tds) if (!s(e.getAsJsonObject(), "sConfirm").equals("1")) open++;
                    double refund = tds.size() == 0 ? 0 : d(s(ord, "totalPrice")) * open / tds.size();
                    st.addProperty("balance", d(s(st, "balance")) + refund);
                    message(s(st, "userid"), 1, "订单" + s(ord, "orderNo") + "已退款￥" + String.format(Locale.ROOT, "%.1f", refund) + "到余额。");
                }
                if (!p.s("cancelReason").isEmpty()) ord.addProperty("cancelReason", p.s("cancelReason"));
                setStatus(ord, to);
                return ok(to.equals("5") ? "订单已取消" : "订单状态已更新");
            }
            // ---------------- credit/
            case "credit/addCredit": {
                String uid = p.s("userid"), date = p.s("credit_date").isEmpty() ? today() : p.s("credit_date");
                if (user(uid) == null) return fail("用户不存在");
                if (!p.s("credit").trim().matches("-?\\d+")) return fail("学分必须是整数");
                for (JsonObject c : where("credits", "userid", uid)) {
                    if (s(c, "description").equals(p.s("description")) && s(c, "credit_date").equals(date) && p.s("description").equals("每日登陆")) {
                        return fail("今天已经签到过了");
                    }
                }
                insert("credits", o("creditid", newId(), "userid", uid, "description", p.s("description"),
                        "credit", Integer.parseInt(p.s("credit").trim()), "credit_date", date));
                return ok("添加学分成功");
            }
            case "credit/findCreditTotal":
                return o("creditTotal", creditTotal(p.s("uid")));
            case "credit/findCreditByPage": {
                List<JsonObject> l = newestFirst(where("credits", "userid", p.s("uid")));
                l.sort(Comparator.comparing((JsonObject c) -> s(c, "credit_date")).reversed());
                return page(l, p, 15);
            }
            // ---------------- question/
            case "question/addQuestion": {
                JsonObject u = user(p.s("user.userid"));
                int reward = p.i("reward", 0);
                if (u == null) return fail("用户不存在");
                if (p.s("questions").trim().isEmpty()) return fail("问题不能为空");
                if (reward < 0 || reward > creditTotal(s(u, "userid"))) return fail("学分不足");
                String id = newId(), img = "";
                if (!p.s("base64").isEmpty()) {
                    img = "upload/question_" + id + ".jpg";
                    images.put(img, base64(p.s("base64")));
                }
                insert("questions", o("questionid", id, "userid", s(u, "userid"), "questions", p.s("questions"), "subjectName", p.s("subjectName"),
                        "questionDate", p.s("questionDate").isEmpty() ? now() : p.s("questionDate"), "reward", String.valueOf(reward),
                        "questionImgUrl", img, "status", "0"));
                if (reward > 0) insert("credits", o("creditid", newId(), "userid", s(u, "userid"), "description", "提问悬赏", "credit", -reward, "credit_date", today()));
                JsonObject r = ok("提问成功");
                r.addProperty("questionid", id);
                return r;
            }
            case "question/findQuestionByUser": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject q : newestFirst(where("questions", "userid", p.s("uid")))) l.add(questionView(q));
                return page(l, p, 12);
            }
            case "question/findQuestionReplyByQuestion": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject r : where("replies", "questionid", p.s("questionid"))) {
                    JsonObject v = r.deepCopy(), t = user(s(r, "userid"));
                    v.addProperty("uname", s(t, "uname"));
                    v.addProperty("uavatar", s(t, "avatar"));
                    v.addProperty("ugrade", s(t, "grade"));
                    l.add(v);
                }
                return page(l, p, 10);
            }
            case "question/updateQuestionStatus": {
                JsonObject q = find("questions", "questionid", p.s("questionid"));
                if (q == null) return fail("问题不存在");
                q.addProperty("status", "1");
                return ok("问题已解决");
            }
            case "question/questionReplyAdopt": {
                JsonObject r = find("replies", "replyid", p.s("qrid"));
                if (r == null) return fail("回答不存在");
                for (JsonObject x : where("replies", "questionid", s(r, "questionid"))) x.addProperty("adopt", x == r ? "1" : "0");
                return ok("已采纳");
            }
            // ---------------- message/
            case "message/findMessageByPage": {
                int type = p.i("msgType", 0);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject m : newestFirst(where("messages", "userid", p.s("userid")))) {
                    if (type <= 0 || m.get("msgType").getAsInt() == type) l.add(m);
                }
                l.sort(Comparator.comparing((JsonObject m) -> s(m, "msgDate")).reversed());
                return page(l, p, 10);
            }
            case "message/findMessageMsgTypeTotal": {
                int[] n = new int[6];
                List<JsonObject> l = where("messages", "userid", p.s("userid"));
                for (JsonObject m : l) n[Math.max(0, Math.min(5, m.get("msgType").getAsInt()))]++;
                return o("total", l.size(), "billTotal", n[1], "orderTotal", n[2], "courseTotal", n[3], "evaluateTotal", n[4], "systemTotal", n[5]);
            }
            // ---------------- gradeSubject/
            case "gradeSubject/findGradeSubjectByRootId": {
                JsonArray a = new JsonArray();
                for (JsonObject ph : rows("phases")) {
                    for (JsonElement e : ph.getAsJsonArray("grades")) {
                        JsonObject g = e.getAsJsonObject();
                        if (p.i("rootid", 0) == 0) a.add(o("id", g.get("id"), "name", s(g, "name")));
                        else if (g.get("id").getAsInt() == p.i("rootid", 0)) {
                            for (JsonElement c : g.getAsJsonArray("subjects")) a.add(o("id", c, "name", courseNames.get(c.getAsInt())));
                        }
                    }
                }
                return a;
            }
            case "gradeSubject/findPhaseAll": {
                JsonArray a = new JsonArray();
                for (JsonObject ph : rows("phases")) {
                    JsonArray grades = new JsonArray();
                    for (JsonElement e : ph.getAsJsonArray("grades")) {
                        JsonObject g = e.getAsJsonObject();
                        JsonArray subjects = new JsonArray();
                        for (JsonElement c : g.getAsJsonArray("subjects")) subjects.add(o("course", o("id", c, "name", courseNames.get(c.getAsInt()))));
                        grades.add(o("grade", o("id", g.get("id"), "name", s(g, "name"), "subject", subjects)));
                    }
                    a.add(o("phaseid", ph.get("phaseid"), "name", s(ph, "name"), "phaseGrades", grades));
                }
                return a;
            }
            case "gradeSubject/findSubjectAll":
                return table("courses").deepCopy();
            // ---------------- togetherClass/
            case "togetherClass/findTogetherClassByPage": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : newestFirst(where("togetherClasses", "userid", p.s("uid")))) l.add(togetherClassView(c));
                return page(l, p, 12);
            }
            case "togetherClass/addTogetherClass": {
                JsonObject u = user(p.s("user.userid"));
                if (u == null) return fail("用户不存在");
                if (p.s("togetherClassTitle").trim().isEmpty()) return fail("标题不能为空");
                String id = newId();
                JsonArray imgs = new JsonArray();
                for (String b : p.all("imgBase64s")) {
                    String file = "upload/togetherClass_" + id + "_" + imgs.size() + ".jpg";
                    images.put(file, base64(b));
                    imgs.add(file);
                }
                insert("togetherClasses", o("togetherClassid", id, "userid", s(u, "userid"), "togetherClassCover", p.i("togetherClassCover", 1),
                        "togetherClassTitle", p.s("togetherClassTitle"), "togetherClassContent", p.s("togetherClassContent"),
                        "classTime", p.s("classTime"), "endDate", p.s("endDate"), "address", p.s("address"), "createDate", today(),
                        "imgs", imgs, "togetherClassApplicants", new JsonArray()));
                JsonObject r = ok("发布成功");
                r.addProperty("togetherClassid", id);
                return r;
            }
            case "togetherClass/delTogetherClass": {
                JsonObject c = find("togetherClasses", "togetherClassid", p.s("togetherClassid"));
                if (c == null) return fail("拼课不存在");
                table("togetherClasses").remove(c);
                return ok("已删除");
            }
            case "togetherClass/inviteView": { // the shared invitation page, with a sign-up form
                JsonObject c = find("togetherClasses", "togetherClassid", p.s("tcid"));
                if (c == null) return "<html><meta charset=\"utf-8\"><body><p>拼课不存在或已删除</p></body></html>";
                StringBuilder h = new StringBuilder("<html><meta charset=\"utf-8\"><body><h2>").append(esc(s(c, "togetherClassTitle")))
                        .append("</h2><p>").append(esc(s(c, "togetherClassContent"))).append("</p><p>上课时间：").append(esc(s(c, "classTime")))
                        .append("</p><p>地点：").append(esc(s(c, "address"))).append("</p><p>报名截止：").append(esc(s(c, "endDate")))
                        .append("</p><p>已报名：").append(c.getAsJsonArray("togetherClassApplicants").size()).append("</p>");
                for (JsonElement e : c.getAsJsonArray("imgs")) h.append("<img width=\"160\" src=\"../").append(esc(e.getAsString())).append("\">");
                return h.append("<form method=\"post\" action=\"apply\"><input type=\"hidden\" name=\"tcid\" value=\"").append(esc(s(c, "togetherClassid")))
                        .append("\">姓名<input name=\"name\"> 电话<input name=\"tel\"> 人数<input name=\"unumber\" value=\"1\"> 备注<input name=\"comments\">")
                        .append("<button>报名</button></form></body></html>").toString();
            }
            case "togetherClass/apply": {
                JsonObject c = find("togetherClasses", "togetherClassid", p.s("tcid"));
                if (c == null || p.s("name").trim().isEmpty() || p.s("tel").trim().isEmpty()) {
                    return "<html><meta charset=\"utf-8\"><body><p>报名失败：请填写姓名和电话</p></body></html>";
                }
                c.getAsJsonArray("togetherClassApplicants").add(o("unumber", Math.max(1, p.i("unumber", 1)), "name", p.s("name"),
                        "tel", p.s("tel"), "comments", p.s("comments")));
                message(s(c, "userid"), 5, p.s("name") + "报名了您的拼课“" + s(c, "togetherClassTitle") + "”。");
                return "<html><meta charset=\"utf-8\"><body><p>报名成功</p></body></html>";
            }
            // ---------------- testQuestions/
            case "testQuestions/findTestQuestionsByRandom": {
                int grade = p.i("gradeid", 0), subject = p.i("subjectid", 0), phase = p.i("phaseid", 0);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject q : rows("testQuestions")) {
                    int g = q.get("gradeid").getAsInt();
                    if ((grade == 0 || g == grade) && (subject == 0 || q.get("subjectid").getAsInt() == subject)
                            && (phase == 0 || gradePhase.get(g) == phase)) l.add(q);
                }
                Collections.shuffle(l);
                return page(l, p, 10);
            }
            // ---------------- boundBankCard/
            case "boundBankCard/addBoundBankCard":
            case "boundBankCard/updateBoundBankCard": {
                String uid = p.s("userid");
                JsonObject card = find("bankCards", "userid", uid);
                boolean add = path.endsWith("addBoundBankCard");
                if (user(uid) == null) return fail("用户不存在");
                if (add && card != null) return fail("已绑定银行卡，请修改");
                if (!add && card == null) return fail("尚未绑定银行卡");
                if (!p.s("card_number").replace(" ", "").matches("\\d{12,19}")) return fail("银行卡号有误");
                if (p.i("bank", -1) < 0 || p.i("bank", -1) > 11) return fail("请选择开户银行");
                if (add) card = insert("bankCards", o("bankcardid", newId(), "userid", uid));
                for (String k : new String[]{"uname", "card_number", "address", "id_number", "bank", "subbranch", "tel"}) card.addProperty(k, p.s(k));
                return ok(add ? "绑定成功" : "修改成功");
            }
            // ---------------- userPreferential/, activityMarketing/, leaveWord/
            case "userPreferential/findUserPreferentialByUserid": {
                JsonArray a = new JsonArray();
                for (JsonObject c : where("coupons", "userid", p.s("uid"))) {
                    JsonObject v = c.deepCopy();
                    if (s(c, "status").equals("0") && s(c, "endDate").compareTo(today()) < 0) v.addProperty("status", "2");
                    if (!p.s("flag").matches("\\d+") || s(v, "status").equals(p.s("flag"))) a.add(v);
                }
                return a;
            }
            case "activityMarketing/getActivityMarketing": {
                for (JsonObject c : rows("campaigns")) {
                    if (s(c, "beginDate").compareTo(today()) <= 0 && s(c, "endDate").compareTo(today()) >= 0) return c.deepCopy();
                }
                return fail("暂无活动");
            }
            case "leaveWord/addLeaveWord": {
                JsonObject ord = find("orders", "orderid", p.s("orderid")), sender = user(p.s("sendUserid"));
                if (ord == null || sender == null || p.s("leavewordContent").trim().isEmpty()) return fail("留言失败");
                JsonArray tds = ord.getAsJsonArray("orderTeachDates");
                JsonObject td = tds.size() == 0 ? null : tds.get(0).getAsJsonObject();
                for (JsonElement e : tds) if (s(e.getAsJsonObject(), "orderTeachDateid").equals(p.s("orderTeachDateid"))) td = e.getAsJsonObject();
                if (td == null) return fail("课程不存在");
                td.getAsJsonArray("lseaveWord").add(o("leavewordid", newId(), "leavewordContent", p.s("leavewordContent"), "leavewordDate", now(),
                        "sendUserid", s(sender, "userid"), "sendUserName", s(sender, "uname"), "sendUserAvatar", s(sender, "avatar"),
                        "receiveUserid", p.s("receiveUserid")));
                td.addProperty(s(sender, "userType").equals("1") ? "tleaveword" : "sleaveword", "1");
                return ok("留言成功");
            }
            default:
                return null;
        }
    }
}
