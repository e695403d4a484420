/*
 * Stand-in for the game's server. This is NOT the real server: it is a small local replacement
 * written from the app's calling code, for development and tests.
 * JDK HttpServer plus Gson; all state is in memory and is lost on stop.
 * Data: classpath stubserver/classes.tsv and stubserver/yy.tsv
 * (fallback: stubs/server/resources/stubserver/ relative to the working directory).
 * Run: java -cp <classes>:<gson.jar> stubserver.GameServer [port]   (prints the port)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {
    public static final int MAX_TILI = 5, VIDEO_RECOVER_TILI = 2, FREE_PLAYS_PER_DAY = 3;
    static final int PAGE = 10;
    // waresid, name, tag, price, old price, days
    static final String[][] WARES = {
            {"1", "月度会员", "", "12", "18", "30"},
            {"2", "季度会员", "推荐", "30", "54", "92"},
            {"3", "年度会员", "超值", "88", "216", "366"}};
    static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>会员服务协议</title></head>"
            + "<body><h3>会员服务协议</h3><p>本页由本地替代服务器提供，仅用于开发和测试。</p>"
            + "<p>开通会员后，在有效期内可免广告游戏、解锁全部题库和典故。会员费用一经支付不予退还。</p></body></html>";

    public static class Saying {
        public String yyid, classid, mimian, midi, sy, story;
        public String yanyu() { return mimian + "，" + midi; }
    }
    public static class YyClass { public String classid, classname, bgcolor, icon, islock; }
    public static class Stamina { public int points = MAX_TILI; public long lastMs; }
    public static class User {
        public final String userid;
        public volatile String token, nickname, headurl = "", vipExpire = "";
        public volatile boolean vip, wxBound;
        /** Solved levels: "cg:<classid>", "kys"; correct answers: "js", "sj". */
        public final Map<String, Integer> progress = new ConcurrentHashMap<>();
        /** Questions handed out so far in js / sj (picks the next one). */
        public final Map<String, Integer> asked = new ConcurrentHashMap<>();
        /** Stamina by mtype ("cg", "kys"). */
        public final Map<String, Stamina> stamina = new ConcurrentHashMap<>();
        User(String userid, String token) { this.userid = userid; this.token = token; nickname = "游客" + userid; }
    }
    public static class Order { public String orderid, userid, waresid, price; public long time; public boolean paid; }
    public static class AdReport { public String userid, scene, type, codeid; public int clickcnt; public long time; }
    public static class Feedback { public String userid, content; public long time; }

    public final List<Saying> sayings = new ArrayList<>(), stories = new ArrayList<>();
    public final List<YyClass> classes = new ArrayList<>();
    public final List<Order> orders = Collections.synchronizedList(new ArrayList<>());
    public final List<AdReport> adReports = Collections.synchronizedList(new ArrayList<>());
    public final List<Feedback> feedbacks = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Used for requests without a valid userid+token. */
    public final User guest = new User("0", "");
    public volatile int latestVersionCode = 1;
    public volatile String latestVersionName = "1.0.0";
    /** How many getNewVersion requests arrived. */
    public final AtomicLong versionChecks = new AtomicLong();
    /** The config's kp_cd_sec: seconds before the splash shows again on return to the foreground. */
    public volatile int splashCooldownSec = 30;
    public volatile int recoverSec = 300;

    private final Map<String, Saying> byId = new HashMap<>();
    private final Map<String, List<Saying>> byClass = new HashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(100001), nextOrder = new AtomicLong(1);
    private final SecureRandom rnd = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;

    public static GameServer start(int port) throws IOException {
        GameServer s = new GameServer();
        s.load();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }
    public User user(String userid) { return "0".equals(userid) ? guest : users.get(userid); }

    public static void main(String[] args) throws IOException {
        GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
    }

    // ---- data ----

    private void load() throws IOException {
        for (String[] f : rows("classes.tsv", 5)) {
            YyClass c = new YyClass();
            c.classid = f[0]; c.classname = f[1]; c.bgcolor = f[2]; c.icon = f[3]; c.islock = f[4];
            classes.add(c);
            byClass.put(c.classid, new ArrayList<>());
        }
        for (String[] f : rows("yy.tsv", 5)) {
            Saying s = new Saying();
            s.yyid = f[0]; s.classid = f[1]; s.mimian = f[2]; s.midi = f[3]; s.sy = f[4];
            s.story = f.length > 5 ? f[5].replace("\\n", "\n") : "";
            sayings.add(s);
            byId.put(s.yyid, s);
            byClass.get(s.classid).add(s);
            if (!s.story.isEmpty()) stories.add(s);
        }
    }

    private List<String[]> rows(String name, int minCols) throws IOException {
        byte[] b;
        try (InputStream in = GameServer.class.getResourceAsStream("/stubserver/" + name)) {
            b = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/server/resources/stubserver", name));
        }
        List<String[]> out = new ArrayList<>();
        for (String line : new String(b, StandardCharsets.UTF_8).split("\r?\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            if (f.length < minCols || line.contains("%") || line.contains("+"))
                throw new IOException(name + ": bad line: " + line);
            out.add(f);
        }
        return out;
    }

    // ---- http ----

    private void handle(HttpExchange ex) throws IOException {
        String body;
        String type = "application/json; charset=utf-8";
        try {
            // The app's URLs have "//" after the host; java.net.URI would read "//miniapp/..." as a
            // host name, so the raw request target is split by hand.
            String raw = ex.getRequestURI().toString().replaceFirst("^[A-Za-z]+://[^/]*", "");
            int q = raw.indexOf('?');
            String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/{2,}", "/");
            Map<String, String> p = form(q < 0 ? null : raw.substring(q + 1));
            p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            if (path.equals("/miniapp/com/page/vip_fwxy.aspx")) {
                body = AGREEMENT;
                type = "text/html; charset=utf-8";
            } else {
                synchronized (this) { body = gson.toJson(route(path, p)); }
            }
        } catch (Exception e) {
            body = gson.toJson(err(-1, "server error"));
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Map<String, Object> route(String path, Map<String, String> p) throws Exception {
        String action = p.getOrDefault("action", "");
        User u = caller(p);
        switch (path) {
            case "/webservice/base/UserReg.ashx": return account(newUser());
            case "/webservice/base/AutoLogin.ashx": return u == guest ? err(-8, "login expired") : account(u);
            case "/webservice/base/WxLogin.ashx": return wxLogin(u, p.getOrDefault("code", ""));
            case "/webservice/config/appConfig.ashx":
                if (action.equals("getAppConfig")) return appConfig();
                if (action.equals("getNewVersion")) {
                    versionChecks.incrementAndGet();
                    return ok("vercode", latestVersionCode, "vername", latestVersionName, "downurl", "http://www.download.example/down.aspx");
                }
                break;
            case "/webservice/config/adConfig.ashx":
                if (action.equals("getAdConfig"))
                    return p.getOrDefault("scene", "").isEmpty() ? err(-1, "no scene") : ok("tl_num", FREE_PLAYS_PER_DAY);
                break;
            case "/webservice/account/UserInfo.ashx":
                if (action.equals("getUserInfo")) return ok("headurl", enc(u.headurl), "nickname", enc(u.nickname));
                break;
            case "/webservice/account/account.ashx":
                if (action.equals("WriteOff")) {
                    if (u == guest) return err(-1, "not logged in");
                    users.remove(u.userid);
                    return ok();
                }
                break;
            case "/webservice/account/feedback.ashx":
                if (action.equals("submitFeedback")) {
                    String c = p.getOrDefault("content", "").trim();
                    if (c.isEmpty()) return err(-1, "empty content");
                    Feedback f = new Feedback();
                    f.userid = u.userid; f.content = c; f.time = System.currentTimeMillis();
                    feedbacks.add(f);
                    return ok();
                }
                break;
            case "/webservice/ad/adAction.ashx":
                if (action.equals("submitAdAction")) {
                    Integer cnt = num(p.get("clickcnt"), 0);
                    if (p.getOrDefault("scene", "").isEmpty() || cnt == null) return err(-1, "bad params");
                    AdReport r = new AdReport();
                    r.userid = u.userid; r.scene = p.get("scene"); r.type = p.getOrDefault("type", "");
                    r.codeid = p.getOrDefault("codeid", ""); r.clickcnt = cnt; r.time = System.currentTimeMillis();
                    adReports.add(r);
                    return ok();
                }
                break;
            case "/miniapp/yy/yy.ashx": return yy(action, u, p);
            case "/miniapp/com/tili.ashx": return tili(action, u, p);
            case "/miniapp/com/vip/vip.ashx":
                if (action.equals("getUserVipInfo")) return ok("isvip", u.vip ? "1" : "0", "expire_date", u.vip ? u.vipExpire : "");
                if (action.equals("getVipWares")) {
                    List<Object> items = new ArrayList<>();
                    for (String[] w : WARES)
                        items.add(m("waresid", w[0], "waresname", enc(w[1]), "tag", enc(w[2]), "nprice", enc(w[3]),
                                "oprice", enc(w[4]), "canbuy", "1", "buymsg", ""));
                    return ok("items", items);
                }
                break;
            case "/miniapp/com/vip/pay/wx/createOrder.ashx": return createOrder(u, p.getOrDefault("waresid", ""));
        }
        return err(-1, "unknown action");
    }

    // ---- accounts ----

    private User caller(Map<String, String> p) {
        User u = users.get(p.getOrDefault("userid", ""));
        String t = p.getOrDefault("token", "");
        return u != null && !t.isEmpty() && t.equals(u.token) ? u : guest;
    }

    private User newUser() {
        User u = new User(String.valueOf(nextUserId.getAndIncrement()), hex(16));
        users.put(u.userid, u);
        return u;
    }

    private Map<String, Object> account(User u) { return ok("userid", u.userid, "token", u.token); }

    private Map<String, Object> wxLogin(User u, String code) {
        if (code.trim().isEmpty()) return err(-1, "no code");
        if (u == guest) u = newUser();
        u.wxBound = true;
        u.nickname = "微信用户";
        u.headurl = "http://img.example/head/default.png";
        return account(u);
    }

    private Map<String, Object> appConfig() {
        Map<String, Object> r = ok("aw_plat_cfg", "", "kp_plat_cfg", "", "qp_plat_cfg", "", "cp_plat_cfg", "");
        for (String k : new String[]{"csj_aw", "csj_kp", "csj_qp", "csj_cp", "gdt_aw", "gdt_kp", "gdt_qp", "gdt_cp", "csj_xxl"})
            r.put(k + "_codeid", "");
        r.put("show_pay_confirm", "1");
        r.put("share_text", "谚语大全：猜谚语、读典故，快来一起玩！http://www.download.example/down.aspx");
        r.put("kp_cd_sec", splashCooldownSec);
        return r;
    }

    private Map<String, Object> createOrder(User u, String waresid) throws Exception {
        String[] w = null;
        for (String[] x : WARES) if (x[0].equals(waresid)) w = x;
        if (w == null) return err(-1, "unknown waresid");
        Order o = new Order();
        o.time = System.currentTimeMillis();
        o.orderid = "YY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.time)) + nextOrder.getAndIncrement();
        o.userid = u.userid; o.waresid = waresid; o.price = w[3];
        orders.add(o);
        String appid = "YOUR_WX_APP_ID", partner = "1900000000", prepay = "wx" + hex(14), pkg = "Sign=WXPay";
        String nonce = hex(16), ts = String.valueOf(o.time / 1000);
        String src = "appid=" + appid + "&noncestr=" + nonce + "&package=" + pkg + "&partnerid=" + partner
                + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=stub";
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8)))
            sign.append(String.format("%02X", b));
        return ok("orderData", m("appid", appid, "partnerid", partner, "prepayid", enc(prepay), "packagevalue", enc(pkg),
                "noncestr", nonce, "timestamp", ts, "sign", enc(sign.toString()), "orderid", o.orderid));
    }

    // ---- sayings and levels ----

    private Map<String, Object> yy(String action, User u, Map<String, String> p) {
        long day = LocalDate.now().toEpochDay();
        String mtype = p.getOrDefault("mtype", "");
        List<Object> items = new ArrayList<>();
        switch (action) {
            case "queryMrYy":
                for (Saying s : pick(sayings, 5, day))
                    items.add(m("yyid", s.yyid, "yanyu", enc(s.yanyu()), "mimian", enc(s.mimian), "midi", enc(s.midi)));
                return ok("items", items);
            case "queryStoryTj":
                items.add(yyBean(stories.get((int) Math.floorMod(day, stories.size())), "0"));
                return ok("items", items);
            case "queryDkWordList":
                for (Saying s : pick(sayings, 5, day * 31 + 7)) items.add(m("yyid", s.yyid));
                return ok("items", items);
            case "queryYyList": {
                Integer pg = num(p.get("pageno"), 0);
                if (pg == null) return err(-1, "bad pageno");
                int pages = (sayings.size() + PAGE - 1) / PAGE, from = Math.floorMod(pg, pages) * PAGE;
                for (Saying s : sayings.subList(from, Math.min(from + PAGE, sayings.size()))) items.add(yyBean(s, "0"));
                return ok("items", items);
            }
            case "queryStoryList": {
                Integer pg = num(p.get("pageno"), 1);
                if (pg == null || pg < 1) return err(-1, "bad pageno");
                for (int i = (pg - 1) * PAGE; i < Math.min(pg * PAGE, stories.size()); i++)
                    items.add(yyBean(stories.get(i), i % 4 == 3 ? "1" : "0"));
                return ok("items", items);
            }
            case "queryUserLevelLj": {
                int cg = 0;
                for (Map.Entry<String, Integer> e : u.progress.entrySet()) if (e.getKey().startsWith("cg:")) cg += e.getValue();
                return ok("cglevel", "" + cg, "jslevel", "" + u.progress.getOrDefault("js", 0),
                        "kyslevel", "" + u.progress.getOrDefault("kys", 0), "sjlevel", "" + u.progress.getOrDefault("sj", 0));
            }
            case "queryClassList":
                for (YyClass c : classes)
                    items.add(m("classid", c.classid, "classname", enc(c.classname), "bgcolor", enc(c.bgcolor),
                            "icon", enc(c.icon), "islock", c.islock));
                return ok("items", items);
            case "queryNextYy":
                switch (mtype) {
                    case "cg": {
                        String cid = classid(p);
                        List<Saying> list = cid.equals("0") ? sayings : byClass.get(cid);
                        if (list == null) return err(-1, "unknown classid");
                        int done = u.progress.getOrDefault("cg:" + cid, 0);
                        return level(list.get(done % list.size()), false, done + 1);
                    }
                    case "dk": {
                        Saying s = byId.get(p.getOrDefault("yyid", ""));
                        return s == null ? err(-1, "unknown yyid") : level(s, false, 0);
                    }
                    case "kys": {
                        int done = u.progress.getOrDefault("kys", 0);
                        return level(sayings.get(done % sayings.size()), true, done + 1);
                    }
                    case "sj": return level(nextAsked(u, "sj"), true, 0);
                }
                return err(-1, "unknown mtype");
            case "queryNextYySelect": {
                if (!mtype.equals("js")) return err(-1, "unknown mtype");
                Saying s = nextAsked(u, "js");
                List<Saying> others = new ArrayList<>(sayings);
                others.remove(s);
                Collections.shuffle(others, new Random(Long.parseLong(s.yyid)));
                others.sort(Comparator.comparingInt(o -> Math.abs(o.midi.length() - s.midi.length())));
                List<String> wrong = new ArrayList<>();
                for (Saying o : others) if (wrong.size() < 3 && !o.midi.equals(s.midi) && !wrong.contains(o.midi)) wrong.add(o.midi);
                return ok("yyid", s.yyid, "yanyu", enc(s.yanyu()), "mimian", enc(s.mimian), "midi", enc(s.midi), "grx", wrong);
            }
            case "updateUserLevel": {
                Integer lv = num(p.getOrDefault("level", "").replaceAll("\\D", ""), -1);
                if (lv == null || lv < 1) return err(-1, "bad level");
                switch (mtype) {
                    case "cg": {
                        String cid = classid(p);
                        if (!cid.equals("0") && !byClass.containsKey(cid)) return err(-1, "unknown classid");
                        u.progress.merge("cg:" + cid, lv, Math::max);
                        return ok();
                    }
                    case "kys": u.progress.merge("kys", lv, Math::max); return ok();
                    case "js": case "sj": u.progress.merge(mtype, lv, Integer::sum); return ok();
                }
                return err(-1, "unknown mtype");
            }
        }
        return err(-1, "unknown action");
    }

    private static String classid(Map<String, String> p) {
        String c = p.getOrDefault("classid", "");
        return c.isEmpty() ? "0" : c;
    }

    private Saying nextAsked(User u, String mode) {
        int k = u.asked.merge(mode, 1, Integer::sum) - 1;
        return sayings.get(k % sayings.size());
    }

    private Map<String, Object> yyBean(Saying s, String islock) {
        return m("yyid", s.yyid, "yanyu", enc(s.yanyu()), "story", enc(s.story), "islock", islock);
    }

    /**
     * One level. cg/dk: the answer is midi, tiles fill 3 rows of 6; kys/sj: the answer is
     * mimian+midi, 4 rows of 6. fills index into the answer; grx are single distractor chars
     * taken from other sayings, so that answer + grx - fills = the grid size.
     */
    private Map<String, Object> level(Saying s, boolean both, int lv) {
        String ans = both ? s.mimian + s.midi : s.midi;
        Random r = new Random(Long.parseLong(s.yyid) * 31 + (both ? 1 : 0));
        int k = both ? Math.max(1, ans.length() / 4) : (ans.length() >= 6 ? 2 : 1);
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < ans.length(); i++) idx.add(i);
        Collections.shuffle(idx, r);
        List<Integer> fills = new ArrayList<>(idx.subList(0, k));
        Collections.sort(fills);
        int need = (both ? 24 : 18) - (ans.length() - k);
        List<Character> pool = new ArrayList<>();
        for (Saying o : sayings)
            for (char c : (o.mimian + o.midi).toCharArray())
                if (ans.indexOf(c) < 0 && !pool.contains(c)) pool.add(c);
        Collections.shuffle(pool, r);
        List<String> grx = new ArrayList<>();
        for (int i = 0; i < need && i < pool.size(); i++) grx.add(enc(String.valueOf(pool.get(i))));
        return ok("yyid", s.yyid, "yanyu", enc(s.yanyu()), "mimian", enc(s.mimian), "midi", enc(s.midi),
                "sy", enc(s.sy), "lv", lv > 0 ? String.valueOf(lv) : "", "fills", fills, "grx", grx);
    }

    private static List<Saying> pick(List<Saying> from, int n, long seed) {
        List<Saying> l = new ArrayList<>(from);
        Collections.shuffle(l, new Random(seed));
        return l.subList(0, Math.min(n, l.size()));
    }

    // ---- stamina ----

    private Map<String, Object> tili(String action, User u, Map<String, String> p) {
        if (!action.equals("getTili") && !action.equals("deductTili") && !action.equals("addTili")) return err(-1, "unknown action");
        String mtype = p.getOrDefault("mtype", "");
        if (!mtype.equals("cg") && !mtype.equals("kys")) return err(-1, "unknown mtype");
        long now = System.currentTimeMillis(), step = Math.max(1, recoverSec) * 1000L;
        Stamina st = u.stamina.computeIfAbsent(mtype, x -> new Stamina());
        if (st.points >= MAX_TILI) {
            st.lastMs = now;
        } else {
            long n = (now - st.lastMs) / step;
            st.points = (int) Math.min(MAX_TILI, st.points + n);
            st.lastMs = st.points >= MAX_TILI ? now : st.lastMs + n * step;
        }
        int status = 0;
        if (action.equals("deductTili")) {
            if (st.points > 0) st.points--; else status = 100;
        } else if (action.equals("addTili")) {
            Integer tl = num(p.get("tl"), -1);
            if (tl == null || tl < 1) return err(-1, "bad tl");
            st.points += tl;
        }
        int left = st.points >= MAX_TILI ? 0 : (int) Math.max(1, (st.lastMs + step - now + 999) / 1000);
        Map<String, Object> res = ok("tili", st.points, "recoverSec", left, "videoRecoverTili", VIDEO_RECOVER_TILI);
        res.put("status", status);
        return res;
    }

    // ---- helpers ----

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = m("status", 0);
        r.putAll(m(kv));
        return r;
    }

    private static Map<String, Object> err(int status, String msg) { return m("status", status, "msg", msg); }

    /** null = present but not a number. */
    private static Integer num(String s, int def) {
        if (s == null || s.trim().isEmpty()) return def;
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static String enc(String s) {
        try { return URLEncoder.encode(s == null ? "" : s, "UTF-8"); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i == 0 || kv.isEmpty()) continue;
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
