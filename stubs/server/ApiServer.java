/*
 * Stand-in for the app's server, which cannot be had here. A small HTTP server on this machine
 * that keeps its state in memory and answers the paths the app's net code calls under
 * Constant.URL_API (system property qiyuan.api) with {"ret_code": n, "data": {...}}. Users,
 * messages, system messages, photos and the upgrade record come in through its own methods;
 * nothing is canned. Not rebuilt: the SMS gateway (a new code is printed, and authCode() gives
 * it) and billing (no order ever becomes paid; a prepaid card is refused unless
 * acceptPrepaidCard is set by a test).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {

    private static final int PAGE_SIZE = 10;
    private static final int LUCK_SIZE = 9;
    private static final int AUTH_CODES_A_DAY = 5;
    private static final List<String> TEXT_FIELDS = Arrays.asList("nickname", "birthday", "hobby",
            "personality", "mobile", "qq", "feeling", "avatar", "username");
    private static ApiServer instance;

    public final String base;
    /** Set only by a test: a submitted prepaid card is then accepted. */
    public boolean acceptPrepaidCard = false;
    /** Set only by a test: every API call then gets 503, as from a server that is down. */
    public boolean down = false;

    private final HttpServer http;
    private final Map<Integer, JSONObject> users = new TreeMap<Integer, JSONObject>();
    private final Map<Integer, String> passwords = new HashMap<Integer, String>();
    private final Map<Integer, JSONObject> chooseMates = new HashMap<Integer, JSONObject>();
    private final Map<Integer, Set<Integer>> follows = new HashMap<Integer, Set<Integer>>();
    private final Map<Integer, Set<Integer>> dislikes = new HashMap<Integer, Set<Integer>>();
    private final Map<Integer, List<JSONObject>> albums = new HashMap<Integer, List<JSONObject>>();
    private final List<JSONObject> msgs = new ArrayList<JSONObject>();
    private final List<JSONObject> sysMsgs = new ArrayList<JSONObject>();
    private final Map<Integer, JSONObject> authCodes = new HashMap<Integer, JSONObject>();
    public final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    public final List<JSONObject> reports = new ArrayList<JSONObject>();
    private JSONObject upgrade;
    private int nextUserId;
    private int nextMsgId;
    private final Random random = new Random();

    /** The one server of this process, on the port that qiyuan.api names. */
    public static synchronized ApiServer get() throws IOException {
        if (instance == null) {
            instance = new ApiServer(System.getProperty("qiyuan.api", "http://127.0.0.1:8080/"));
        }
        return instance;
    }

    private ApiServer(String base) throws IOException {
        this.base = base;
        URI uri = URI.create(base);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
        reset();
    }

    public synchronized void reset() {
        users.clear(); passwords.clear(); chooseMates.clear(); follows.clear(); dislikes.clear();
        albums.clear(); msgs.clear(); sysMsgs.clear(); authCodes.clear(); orders.clear();
        reports.clear();
        upgrade = null;
        acceptPrepaidCard = false;
        down = false;
        nextUserId = 1000;
        nextMsgId = 1;
    }

    // ---------------------------------------------------------------- state, for the test or start

    public synchronized JSONObject addUser(String username, String password, String nickname, int sex,
            String birthday, int province, int height, int marriage, int income) throws Exception {
        int id = ++nextUserId;
        JSONObject u = new JSONObject();
        u.put("user_id", id).put("username", username).put("nickname", nickname).put("sex", sex)
                .put("birthday", birthday).put("province", province).put("height", height)
                .put("marriage", marriage).put("income", income)
                .put("avatar", base + "img/avatar/" + id + ".png").put("identity", 0)
                .put("inte_profile", 1).put("inte_photo", 0).put("inte_mobile", 0).put("inte_identity", 0);
        users.put(id, u);
        passwords.put(id, password);
        return u;
    }

    public synchronized JSONObject user(int id) {
        return users.get(id);
    }

    public synchronized JSONObject addMsg(int from, int to, int type, String content) throws Exception {
        JSONObject m = new JSONObject();
        long now = System.currentTimeMillis();
        m.put("id", nextMsgId++).put("from_uid", from).put("to_uid", to).put("content", content)
                .put("type", type).put("sec", now / 1000).put("send_time", format(new Date(now), "yyyy-MM-dd HH:mm:ss"));
        msgs.add(m);
        return m;
    }

    public synchronized void addSysMsg(String content) throws Exception {
        sysMsgs.add(new JSONObject().put("id", sysMsgs.size() + 1).put("content", content)
                .put("send_time", format(new Date(), "yyyy-MM-dd HH:mm:ss")));
    }

    public synchronized String addPhoto(int userId) throws Exception {
        List<JSONObject> album = albumOf(userId);
        String url = base + "img/160_120/" + userId + "_" + (album.size() + 1) + ".png";
        album.add(new JSONObject().put("url", url).put("is_new", 1));
        return url;
    }

    public synchronized void setUpgrade(JSONObject upgrade) {
        this.upgrade = upgrade;
    }

    /** The code that the SMS gateway would have sent to this number, or null. */
    public synchronized String authCode(String mobile) {
        for (JSONObject a : authCodes.values()) {
            if (mobile.equals(a.optString("mobile"))) {
                return a.optString("code");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.hashCode()));
                return;
            }
            if (down) {
                send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = form(ex.getRequestBody());
            JSONObject data = new JSONObject();
            int code;
            synchronized (this) {
                code = answer(path, p, data);
            }
            if (code < 0) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject ret = new JSONObject().put("ret_code", code).put("data", data);
            send(ex, 200, "application/json; charset=utf-8", ret.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Fills data and returns ret_code, or -1 for an unknown path. */
    private int answer(String path, Map<String, String> p, JSONObject data) throws Exception {
        int uid = num(p, "user_id");
        JSONObject me = users.get(uid);
        switch (path) {
        case "get_profile":
            if (me == null) return 1;
            copy(me, data);
            return 0;
        case "get_profiles": {
            JSONArray items = new JSONArray();
            for (String id : p.get("user_ids").split(",")) {
                JSONObject u = users.get(Integer.valueOf(id.trim()));
                if (u != null) items.put(u);
            }
            data.put("items", items);
            return 0;
        }
        case "upt_profile":
            if (me == null) return 1;
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!Arrays.asList("app", "app_ver", "chan", "user_id", "key").contains(e.getKey())) {
                    setField(me, e.getKey(), e.getValue());
                }
            }
            return 0;
        case "upt_feeling":
            if (me == null) return 1;
            me.put("feeling", p.get("feeling"));
            return 0;
        case "upt_account":
            if (me == null || !me.optString("username").equals(p.get("username"))
                    || !passwords.get(uid).equals(p.get("password"))) return 1;
            me.put("username", p.get("new_username"));
            passwords.put(uid, p.get("new_password"));
            return 0;
        case "search":
            return search(p, uid, data);
        case "good_luck": {
            int other = num(p, "sex") == 0 ? 1 : 0;
            JSONArray lucks = new JSONArray();
            for (JSONObject u : users.values()) {
                if (u.optInt("sex") == other && u.optInt("user_id") != uid && lucks.length() < LUCK_SIZE) {
                    lucks.put(u);
                }
            }
            data.put("lucks", lucks);
            return 0;
        }
        case "choose_mate/set": {
            JSONObject cm = new JSONObject();
            for (String k : new String[] { "age_from", "age_to", "location", "height_from", "height_to", "education", "income" }) {
                cm.put(k, num(p, k));
            }
            chooseMates.put(uid, cm);
            return 0;
        }
        case "choose_mate/get":
            if (!chooseMates.containsKey(uid)) return 1;
            copy(chooseMates.get(uid), data);
            return 0;
        case "follow/get":
            data.put("items", new JSONArray(setOf(follows, uid)));
            return 0;
        case "follow/add":
            setOf(follows, uid).add(num(p, "follow_id"));
            return 0;
        case "follow/cancel":
            return setOf(follows, uid).remove(num(p, "follow_id")) ? 0 : 1;
        case "dislike/get":
            data.put("items", new JSONArray(setOf(dislikes, uid)));
            return 0;
        case "dislike/add":
            setOf(dislikes, uid).add(num(p, "dislike_id"));
            return 0;
        case "dislike/del":
            return setOf(dislikes, uid).remove(num(p, "dislike_id")) ? 0 : 1;
        case "msg/send":
            return sendMsg(uid, p, 0, p.get("content"));
        case "msg/hello":
            return sendMsg(uid, p, 1, "你好，很高兴认识你！");
        case "msg/to_photo":
            return sendMsg(uid, p, 5, "邀请你上传照片");
        case "msg/get": {
            long maxId = Long.parseLong(p.get("max_id"));
            JSONArray items = new JSONArray();
            for (JSONObject m : msgs) {
                boolean mine = m.getInt("from_uid") == uid;
                if ((mine || m.getInt("to_uid") == uid) && m.getLong("sec") > maxId) {
                    JSONObject item = new JSONObject(m.toString());
                    item.remove("sec");
                    items.put(item.put("read", mine ? 1 : 0));
                }
            }
            data.put("items", items);
            return 0;
        }
        case "msg/del":
            for (String id : p.get("contact_ids").split(",")) {
                int other = Integer.parseInt(id.trim());
                for (Iterator<JSONObject> it = msgs.iterator(); it.hasNext();) {
                    JSONObject m = it.next();
                    int from = m.getInt("from_uid"), to = m.getInt("to_uid");
                    if ((from == uid && to == other) || (from == other && to == uid)) it.remove();
                }
            }
            return 0;
        case "sysmsg/get": {
            int maxId = num(p, "max_id");
            JSONArray items = new JSONArray();
            for (JSONObject m : sysMsgs) {
                if (m.getInt("id") > maxId) items.put(m);
            }
            data.put("items", items);
            return 0;
        }
        case "get_album":
            data.put("items", new JSONArray(albumOf(uid)));
            return 0;
        case "del_photo":
            for (Iterator<JSONObject> it = albumOf(uid).iterator(); it.hasNext();) {
                if (it.next().getString("url").equals(p.get("url"))) {
                    it.remove();
                    return 0;
                }
            }
            return 1;
        case "mobile/get_auth_code":
            return authCode(uid, p.get("mobile"));
        case "mobile/auth": {
            JSONObject a = authCodes.get(uid);
            if (me == null || a == null || !a.getString("mobile").equals(p.get("mobile"))
                    || !a.getString("code").equals(p.get("code"))) return 1;
            me.put("mobile", p.get("mobile")).put("inte_mobile", 1);
            return 0;
        }
        case "report":
            reports.add(new JSONObject().put("user_id", uid).put("cheater", num(p, "cheater"))
                    .put("content", p.get("content")));
            return 0;
        case "upgrade":
            if (upgrade == null) return 1;
            copy(upgrade, data);
            return 0;
        case "order/alipay/sign":
            copy(newOrder(uid, p, "alipay"), data);
            return 0;
        case "order/alipay/result": {
            JSONObject order = orders.get(p.get("order_id"));
            if (order == null) return 1;
            order.put("result_status", p.get("result_status")).put("success", p.get("success"))
                    .put("memo", p.get("memo"));
            return 0;
        }
        case "order/upmp/tn":
            data.put("tn", newOrder(uid, p, "upmp").getString("order_id"));
            return 0;
        case "order/prepaid_card/submit": {
            JSONObject order = newOrder(uid, p, p.get("type"));
            if (!acceptPrepaidCard) return 1;
            order.put("status", "accepted");
            copy(order, data);
            return 0;
        }
        default:
            return -1;
        }
    }

    private int search(Map<String, String> p, int uid, JSONObject data) throws Exception {
        int lastId = num(p, "last_id");
        JSONArray items = new JSONArray();
        List<Integer> ids = new ArrayList<Integer>(users.keySet());
        java.util.Collections.reverse(ids);
        boolean more = false;
        for (int id : ids) {
            JSONObject u = users.get(id);
            int age = age(u.optString("birthday"));
            if (id == uid || (lastId > 0 && id >= lastId) || u.optInt("sex") != num(p, "sex")
                    || !any(p, "province", u) || !any(p, "marriage", u) || !any(p, "income", u)
                    || age < num(p, "age_from") || age > num(p, "age_to")
                    || u.optInt("height") < num(p, "height_from") || u.optInt("height") > num(p, "height_to")) {
                continue;
            }
            if (items.length() == PAGE_SIZE) {
                more = true;
                break;
            }
            items.put(u);
            lastId = id;
        }
        data.put("items", items).put("next_page", more).put("last_id", lastId);
        return 0;
    }

    private int sendMsg(int uid, Map<String, String> p, int type, String content) throws Exception {
        if (!users.containsKey(uid) || !users.containsKey(num(p, "contact_id"))) return 1;
        addMsg(uid, num(p, "contact_id"), type, content);
        return 0;
    }

    private int authCode(int uid, String mobile) throws Exception {
        for (JSONObject u : users.values()) {
            if (u.optInt("user_id") != uid && u.optInt("inte_mobile") == 1 && mobile.equals(u.optString("mobile"))) {
                return 3;
            }
        }
        long now = System.currentTimeMillis();
        String today = format(new Date(now), "yyyy-MM-dd");
        JSONObject a = authCodes.get(uid);
        if (a != null && now - a.getLong("time") < 60 * 1000) return 1;
        int count = a != null && today.equals(a.getString("day")) ? a.getInt("count") : 0;
        if (count >= AUTH_CODES_A_DAY) return 2;
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        authCodes.put(uid, new JSONObject().put("mobile", mobile).put("code", code).put("time", now)
                .put("day", today).put("count", count + 1));
        System.out.println("[stand-in SMS] to " + mobile + ": code " + code);
        return 0;
    }

    private JSONObject newOrder(int uid, Map<String, String> p, String channel) throws Exception {
        String id = "Q" + System.currentTimeMillis() + orders.size();
        JSONObject order = new JSONObject().put("order_id", id).put("user_id", uid)
                .put("mer_id", num(p, "mer_id")).put("channel", channel).put("status", "unpaid");
        orders.put(id, order);
        return order;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean any(Map<String, String> p, String key, JSONObject u) {
        return num(p, key) == 0 || num(p, key) == u.optInt(key);
    }

    private static int num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || !v.matches("-?\\d+") ? 0 : Integer.parseInt(v);
    }

    private static void setField(JSONObject u, String key, String value) throws Exception {
        if (TEXT_FIELDS.contains(key)) u.put(key, value);
        else u.put(key, Integer.parseInt(value));
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        for (Iterator<String> it = from.keys(); it.hasNext();) {
            String k = it.next();
            to.put(k, from.get(k));
        }
    }

    private static Set<Integer> setOf(Map<Integer, Set<Integer>> map, int uid) {
        if (!map.containsKey(uid)) map.put(uid, new LinkedHashSet<Integer>());
        return map.get(uid);
    }

    private List<JSONObject> albumOf(int uid) {
        if (!albums.containsKey(uid)) albums.put(uid, new ArrayList<JSONObject>());
        return albums.get(uid);
    }

    private static int age(String birthday) throws Exception {
        if (birthday.isEmpty()) return 0;
        Calendar birth = Calendar.getInstance();
        birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        return now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) != -1;) bytes.write(buf, 0, n);
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A plain 32 x 32 PNG of one colour. */
    private static byte[] png(int seed) throws IOException {
        int size = 32;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (size * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (seed >> 16);
                raw[i + 1] = (byte) (seed >> 8);
                raw[i + 2] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] zipped = new byte[raw.length + 64];
        int len = deflater.deflate(zipped);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
        chunk(out, "IDAT", Arrays.copyOf(zipped, len));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
    }
}
