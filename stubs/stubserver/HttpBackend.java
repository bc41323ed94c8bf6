/*
 * Stands in for the app's HTTP backend (the /index/appdata/* API behind BaseConstant.baseUrl and the
 * postCustomerFeedback URL): a small working replacement on the JDK's com.sun.net.httpserver with Gson.
 * It keeps what the app sends in memory and answers from that and from stubserver/data.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpBackend {
    private static final String[] MARKETS = {"中金所", "上期所", "大商所", "郑商所", "上期能源"};

    private final Gson gson = new Gson();
    private final JsonObject data, pristine;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Random random = new Random();

    // stores, keyed as the app keys them
    private final Map<String, JsonObject> users = new HashMap<>();          // phone -> {phone,password,tradeId}
    private final Map<String, String> ecodes = new HashMap<>();             // phone -> last code sent
    private final Map<String, JsonObject> declarations = new HashMap<>();   // accountId -> {open,close}
    private final Map<String, JsonArray> risks = new HashMap<>();           // accountId -> 4 items
    private final Map<String, Integer> hands = new HashMap<>();             // phone|marketid|code -> sum
    private final Map<String, List<String>> optionals = new HashMap<>();    // phone -> instruments in order
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private Boolean open;   // the tradeTime answer: null by the data file's hours

    public HttpBackend(int port, JsonObject data) throws IOException {
        this.data = data;
        pristine = data.deepCopy();
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Everything back as the data file has it (users, watch lists, lots, settings, versions, hours; a test's fresh start). */
    public synchronized void reset() {
        users.clear();
        for (JsonElement e : pristine.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.put(u.get("phone").getAsString(), u);
        }
        optionals.clear();
        if (pristine.has("optional")) {
            for (Map.Entry<String, JsonElement> e : pristine.getAsJsonObject("optional").entrySet()) {
                List<String> list = new ArrayList<>();
                for (JsonElement i : e.getValue().getAsJsonArray()) list.add(i.getAsString());
                optionals.put(e.getKey(), list);
            }
        }
        ecodes.clear();
        declarations.clear();
        risks.clear();
        hands.clear();
        feedbacks.clear();
        data.add("versions", pristine.getAsJsonArray("versions").deepCopy());
        open = pristine.getAsJsonObject("tradingHours").get("alwaysOpen").getAsBoolean() ? true : null;
    }

    /** The trading hours answer (tradeTime): true open (code 0), false closed, at any time; null by the data file's hours. */
    public synchronized void setTradeTime(Boolean open) {
        this.open = open;
    }

    /** Adds a release to the version list, replacing one of the same code; the highest code is the latest. */
    public synchronized void putVersion(int code, String name, String time, String explain, String url, int isforce, int forcecode) {
        removeVersion(code);
        JsonObject v = new JsonObject();
        v.addProperty("code", code);
        v.addProperty("name", name);
        v.addProperty("time", time);
        v.addProperty("explaintcontext", explain);
        v.addProperty("url", url);
        v.addProperty("isforce", isforce);
        v.addProperty("forcecode", forcecode);
        data.getAsJsonArray("versions").add(v);
    }

    /** Removes the release of this code from the version list. */
    public synchronized void removeVersion(int code) {
        JsonArray versions = data.getAsJsonArray("versions");
        for (int i = versions.size() - 1; i >= 0; i--) {
            if (versions.get(i).getAsJsonObject().get("code").getAsInt() == code) versions.remove(i);
        }
    }

    /** Stores a phone's default lots of a product, as setHandNum does. */
    public synchronized void setHandNum(String phone, String marketid, String code, int sum) {
        hands.put(phone + "|" + marketid + "|" + code, sum);
    }

    /** Adds an instrument to a phone's watch list (true) or removes it, as insertOptional and delOptional do. */
    public synchronized void setOptional(String phone, String instrument, boolean in) {
        if (in) insertOptional(phone, instrument);
        else delOptional(phone, instrument);
    }

    /** The last verification code sent to a phone (what a user would read from the SMS). */
    public synchronized String ecode(String phone) {
        return ecodes.get(phone);
    }

    /** Feedback received so far, oldest first. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject req = readBody(ex.getRequestBody());
        JsonObject reply;
        synchronized (this) {
            reply = answer(name, req);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        String s = new String(bo.toByteArray(), StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        JsonObject o = gson.fromJson(s, JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    private JsonObject answer(String name, JsonObject req) {
        switch (name) {
            case "getConstract": return ok("获取成功", dictionary());
            case "getecode": return getEcode(str(req, "phones"));
            case "register": return register(str(req, "phone"), str(req, "password"), str(req, "ecode"));
            case "clilogin": return login(str(req, "phone"), str(req, "password"), str(req, "ecode"));
            case "setLoginInfo": return setPassword(str(req, "phone"), str(req, "password"), str(req, "ecode"));
            case "tradeTime": return isTradeTime() ? env(0, "交易时间", null) : env(-1, "非交易时间", null);
            case "getLastApkVersion": return ok("获取成功", latestVersion());
            case "getApkVersion": return apkVersion(req.has("versionCode") ? req.get("versionCode").getAsInt() : -1);
            case "getHandNum": return ok("获取成功", handCatalogue(str(req, "phone")));
            case "setHandNum": return setHand(str(req, "phone"), req.getAsJsonObject("instrument"));
            case "getHandNumByInstrument": return handOf(str(req, "phone"), str(req, "market"), str(req, "code"));
            case "getDeclaration": return ok("获取成功", declaration(str(req, "accountId")));
            case "setDeclaration": return setDeclaration(req);
            case "getRiskManage": return ok("获取成功", riskOf(str(req, "accountId")));
            case "setRiskManage": return setRisk(req);
            case "getAllOptional": return ok("获取成功", optionalOf(str(req, "phone")));
            case "setAllOptional": return setAllOptional(str(req, "phone"), req.getAsJsonArray("instruments"));
            case "insertOptional": return insertOptional(str(req, "phone"), str(req, "instrument"));
            case "delOptional": return delOptional(str(req, "phone"), str(req, "instrument"));
            case "postCustomerFeedback": return feedback(req);
            default: return null;
        }
    }

    // ---- users ----

    // the code goes to the phone by SMS (ecode(phone) here); the answer carries neither it nor the password
    private JsonObject getEcode(String phone) {
        if (phone.isEmpty()) return env(1, "手机号不能为空", null);
        String code = String.format("%06d", random.nextInt(1000000));
        ecodes.put(phone, code);
        JsonObject user = users.get(phone);
        JsonObject r = new JsonObject();
        r.addProperty("phone", phone);
        r.addProperty("registed", user == null ? 0 : 1);
        return ok("验证码已发送", r);
    }

    /** Whether the code is the last one sent to the phone; a right one is used up. */
    private boolean takeEcode(String phone, String code) {
        if (code.isEmpty() || !code.equals(ecodes.get(phone))) return false;
        ecodes.remove(phone);
        return true;
    }

    private JsonObject register(String phone, String password, String ecode) {
        if (phone.isEmpty()) return env(1, "手机号不能为空", null);
        if (users.containsKey(phone)) return env(1, "该手机号已注册", null);
        if (password.length() < 6 || password.length() > 16) return env(1, "请输入6~16位的密码", null);
        if (!takeEcode(phone, ecode)) return env(1, "验证码错误", null);
        // a new phone is bound to the first trading account of the data file
        JsonObject account = data.getAsJsonArray("accounts").get(0).getAsJsonObject();
        JsonObject u = new JsonObject();
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("tradeId", account.get("accountId").getAsString());
        users.put(phone, u);
        JsonObject r = new JsonObject();
        r.addProperty("phone", phone);
        r.addProperty("password", password);
        return ok("注册成功", r);
    }

    /** By password, or with no password by the code sent to the phone. */
    private JsonObject login(String phone, String password, String ecode) {
        JsonObject u = users.get(phone);
        if (u == null) return env(1, "该手机号未注册", null);
        if (password.isEmpty()) {
            if (!takeEcode(phone, ecode)) return env(1, "验证码错误", null);
        } else if (!u.get("password").getAsString().equals(password)) return env(1, "手机号或密码错误", null);
        JsonObject account = accountOf(u.get("tradeId").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("tradeId", u.get("tradeId").getAsString());
        info.addProperty("brokerId", account == null ? "" : account.get("brokerId").getAsString());
        info.addProperty("brokerName", account == null ? "" : account.get("brokerName").getAsString());
        JsonObject r = new JsonObject();
        r.add("tradeinfo", info);
        return ok("登录成功", r);
    }

    private JsonObject setPassword(String phone, String password, String ecode) {
        JsonObject u = users.get(phone);
        if (u == null) return env(1, "该手机号未注册", null);
        if (password.length() < 6 || password.length() > 16) return env(1, "请输入6~16位的密码", null);
        if (!takeEcode(phone, ecode)) return env(1, "验证码错误", null);
        u.addProperty("password", password);
        return env(0, "密码修改成功", null);
    }

    private JsonObject accountOf(String accountId) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("accountId").getAsString().equals(accountId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Sessions "HH:mm-HH:mm" of the data file, local time, Monday to Friday unless weekdaysOnly is false. */
    private boolean isTradeTime() {
        if (open != null) return open;
        JsonObject hours = data.getAsJsonObject("tradingHours");
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        if (hours.get("weekdaysOnly").getAsBoolean() && (day == Calendar.SATURDAY || day == Calendar.SUNDAY)) return false;
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        for (JsonElement e : hours.getAsJsonArray("sessions")) {
            String[] p = e.getAsString().split("-");
            if (now >= minutes(p[0]) && now < minutes(p[1])) return true;
        }
        return false;
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    // ---- versions ----

    private JsonObject latestVersion() {
        JsonObject best = null;
        for (JsonElement e : data.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (best == null || v.get("code").getAsInt() > best.get("code").getAsInt()) best = v;
        }
        return best;
    }

    private JsonObject apkVersion(int code) {
        for (JsonElement e : data.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("code").getAsInt() == code) return ok("获取成功", v);
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("name", "");
        r.addProperty("time", "");
        r.addProperty("explaintcontext", "");
        return env(1, "没有该版本", r);
    }

    // ---- dictionary and default hands ----

    private JsonObject dictionary() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("target", p.get("target").getAsString());
            d.addProperty("chinese", p.get("chinese").getAsString());
            d.addProperty("value", p.get("value").getAsInt());
            d.addProperty("minsale", p.get("minsale").getAsString());
            d.addProperty("nickey", p.get("nickey").getAsString());
            JsonArray ins = new JsonArray();
            for (JsonElement i : p.getAsJsonArray("instruments")) {
                String code = i.getAsString();
                JsonObject o = new JsonObject();
                o.addProperty("code", code);
                o.addProperty("name", p.get("chinese").getAsString() + code.replaceAll("[^0-9]", ""));
                o.addProperty("exchange", p.get("exchange").getAsString());
                o.addProperty("target", p.get("target").getAsString());
                ins.add(o);
            }
            d.add("instruments", ins);
            list.add(d);
        }
        JsonObject r = new JsonObject();
        r.add("data", list);
        return r;
    }

    private JsonObject handCatalogue(String phone) {
        JsonArray groups = new JsonArray();
        int id = 1;
        for (int m = 0; m < MARKETS.length; m++) {
            String marketid = String.valueOf(m);
            JsonArray ins = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("exchange").getAsString().equals(marketid)) continue;
                String code = p.get("target").getAsString();
                JsonObject o = new JsonObject();
                o.addProperty("id", id++);
                o.addProperty("marketid", marketid);
                o.addProperty("market", MARKETS[m]);
                o.addProperty("ven", code);
                o.addProperty("vcn", p.get("chinese").getAsString());
                o.addProperty("sum", sumOf(phone, marketid, code));
                o.addProperty("minsale", p.get("minsale").getAsString());
                o.addProperty("unit", p.get("value").getAsInt());
                o.addProperty("nickey", p.get("nickey").getAsString());
                ins.add(o);
            }
            JsonObject g = new JsonObject();
            g.addProperty("marketid", marketid);
            g.add("instruments", ins);
            groups.add(g);
        }
        JsonObject r = new JsonObject();
        r.add("data", groups);
        return r;
    }

    /** A phone's default lots of a product as stored (1 when none was set). */
    public synchronized int sumOf(String phone, String marketid, String code) {
        Integer s = hands.get(phone + "|" + marketid + "|" + code);
        return s == null ? 1 : s;
    }

    private JsonObject setHand(String phone, JsonObject ins) {
        if (phone.isEmpty() || ins == null) return env(1, "修改失败", null);
        int sum = ins.has("sum") ? ins.get("sum").getAsInt() : 0;
        if (sum < 1) return env(1, "手数至少为1", null);
        hands.put(phone + "|" + str(ins, "marketid") + "|" + str(ins, "code"), sum);
        return env(0, "修改成功", null);
    }

    private JsonObject handOf(String phone, String market, String code) {
        JsonObject ins = new JsonObject();
        ins.addProperty("marketid", market);
        ins.addProperty("code", code);
        ins.addProperty("sum", sumOf(phone, market, code));
        JsonObject r = new JsonObject();
        r.add("instrument", ins);
        return ok("获取成功", r);
    }

    // ---- declaration and risk ----

    private JsonObject declaration(String accountId) {
        JsonObject d = declarations.get(accountId);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("accountId", accountId);
            d.add("open", orderType(2, ""));
            d.add("close", orderType(2, ""));
        }
        return d;
    }

    private static JsonObject orderType(int type, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("value", value);
        return o;
    }

    private JsonObject setDeclaration(JsonObject req) {
        JsonObject open = req.getAsJsonObject("open");
        JsonObject close = req.getAsJsonObject("close");
        if (open == null || close == null) return env(1, "参数错误", null);
        String accountId = str(req, "accountId");
        JsonObject d = new JsonObject();
        d.addProperty("accountId", accountId);
        d.add("open", orderType(open.get("type").getAsInt(), str(open, "value")));
        d.add("close", orderType(close.get("type").getAsInt(), str(close, "value")));
        declarations.put(accountId, d);
        return ok("保存成功", d);
    }

    private JsonObject riskOf(String accountId) {
        JsonArray items = risks.get(accountId);
        if (items == null) {
            items = new JsonArray();
            for (int i = 0; i < 4; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("type", String.valueOf(i));
                o.addProperty("value", "");
                o.addProperty("select", "0");
                items.add(o);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("accountId", accountId);
        r.add("risk", items);
        return r;
    }

    private JsonObject setRisk(JsonObject req) {
        JsonArray in = req.getAsJsonArray("risk");
        if (in == null || in.size() < 4) return env(1, "保存失败", null);
        JsonArray items = new JsonArray();
        for (int i = 0; i < 4; i++) {
            JsonObject src = in.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("type", String.valueOf(i));
            o.addProperty("value", str(src, "value"));
            o.addProperty("select", "1".equals(str(src, "select")) ? "1" : "0");
            items.add(o);
        }
        String accountId = str(req, "accountId");
        risks.put(accountId, items);
        return ok("保存成功", riskOf(accountId));
    }

    // ---- watch list ----

    private JsonObject productOf(String instrument) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray("instruments")) {
                if (i.getAsString().equals(instrument)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<String> listOf(String phone) {
        List<String> list = optionals.get(phone);
        if (list == null) {
            list = new ArrayList<>();
            optionals.put(phone, list);
        }
        return list;
    }

    private JsonObject optionalOf(String phone) {
        JsonArray arr = new JsonArray();
        for (String code : listOf(phone)) {
            JsonObject p = productOf(code);
            JsonObject o = new JsonObject();
            o.addProperty("instrument", code);
            o.addProperty("exchange", p.get("exchange").getAsString());
            o.addProperty("code", p.get("target").getAsString());
            o.addProperty("target", p.get("target").getAsString());
            arr.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("instruments", arr);
        return r;
    }

    private JsonObject setAllOptional(String phone, JsonArray instruments) {
        if (phone.isEmpty() || instruments == null) return env(1, "保存失败", null);
        List<String> list = new ArrayList<>();
        for (JsonElement e : instruments) {
            String code = str(e.getAsJsonObject(), "instrument");
            if (productOf(code) != null && !list.contains(code)) list.add(code);
        }
        optionals.put(phone, list);
        return env(0, "保存成功", null);
    }

    private JsonObject insertOptional(String phone, String instrument) {
        if (phone.isEmpty()) return env(1, "您还没有登录", null);
        if (productOf(instrument) == null) return env(1, "合约不存在", null);
        List<String> list = listOf(phone);
        if (list.contains(instrument)) return env(1, "已在自选中", null);
        list.add(instrument);
        return env(0, "添加成功", null);
    }

    private JsonObject delOptional(String phone, String instrument) {
        if (!listOf(phone).remove(instrument)) return env(1, "删除失败", null);
        return env(0, "删除成功", null);
    }

    // ---- feedback (success is code 1) ----

    private JsonObject feedback(JsonObject req) {
        if (str(req, "feedback").isEmpty()) return env(0, "反馈内容不能为空", null);
        feedbacks.add(req);
        return env(1, "提交成功", null);
    }

    // ---- envelope ----

    private static JsonObject ok(String message, JsonObject result) {
        return env(0, message, result);
    }

    private static JsonObject env(int code, String message, JsonObject result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (result != null) o.add("result", result);
        return o;
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        return o.get(key).getAsString();
    }
}
