// Stand-in for the app's backend server (the four placeholder API hosts), on loopback for tests and local runs.
package nxfs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app's backend behind the four API hosts (www.api-host.example,
 * www.report-host.example, www.service.example, www.payapp.example): a small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) keeping accounts, tokens, VIP time, orders and settings in
 * memory. The app reaches it through the system property {@code nxfs.server} (see
 * cn.com.dk.lib.http.HttpClient), which {@link #start()} sets.
 * <p>
 * Run alone: {@code java -cp <test class path> nxfs.backend.BackendServer [port]}, then start the app
 * with {@code -Dnxfs.server=http://127.0.0.1:<port>}.
 * <p>
 * Every API answer is HTTP 200 with {"header":{"status":S,"message":M,"commandId":C},"data":D};
 * status 0 is success. Error statuses: {@link #ST_BAD_PARAM} 2001 missing/bad parameter,
 * {@link #ST_BAD_TOKEN} 2002 unknown token (logged out), {@link #ST_BAD_LOGIN} 2010 wrong password,
 * {@link #ST_TRIAL_TAKEN} 2013 trial VIP already received, {@link #ST_EMAIL} 2014 e-mail does not
 * match / is taken, {@link #ST_NO_ORDER} 2015 unknown order or account, {@link #ST_NO_PRICE} 2017
 * unknown price, {@link #ST_REWARDED} 2018 channel reward already given, {@link #ST_NOT_PAID} 2020
 * Alipay order not paid yet. Params come as query string and/or form body; "sv" is not checked.
 * <p>
 * Endpoints (path: params → data):
 * <ul>
 * <li>/api/app/account/login (1001): username, from (2 WeChat, 3 QQ: username is the openid; 4 account:
 * password = upper-case MD5 hex), nickname, faceUrl → {info:UserInfo, isRegister}. An unknown name or
 * openid registers a new account (isRegister 1); each login issues a new token.</li>
 * <li>/api/app/account/checkToken (1002): token → {accountId}</li>
 * <li>/api/app/account/info: token → {info:UserInfo}</li>
 * <li>/api/app/account/logout: accountId → {} and drops every token of that account</li>
 * <li>/api/app/account/bind_email: token, email → {info:UserInfo}</li>
 * <li>/api/app/account/forgot_password: username, email (must be the account's) → {}; the account
 * gets a new random password, "mailed" (see {@link #lastMailedPassword(String)})</li>
 * <li>/api/app/account/modify_password: token, password, newPassword (both upper-case MD5 hex) → {};
 * status 2010 when password is not the account's</li>
 * <li>/api/app/account/share_invitation: token → {title, description, targetUrl, imageUrl}</li>
 * <li>/api/app/version/check (3000) → {info:{url, latest, isForce, version, prompt}}: latest is 1 when
 * the server version ({@link #setVersion}) is newer than the client's "ver"; url is
 * /api/app/version/apk, which answers 302 (no body) with Location /download/nxfs-VERSION.apk
 * (served with the APK bytes)</li>
 * <li>/api/app/common/config (10000) → {vipGiveDays, displayLocation}</li>
 * <li>/api/app/goods/vip/vip_time (2005): token → {vip, expireAt, currentTime} (yyyyMMddHHmmss)</li>
 * <li>/api/app/goods/vip/receive_time (2006): token → {}; adds vipGiveDays of VIP once per account</li>
 * <li>/api/app/goods/vip/price_list: token → {list:[{id,name,salePrice,originalPrice,disount}]}</li>
 * <li>/api/app/goods/vip/order_list (2001): token, lastId, batchNum → {list:[{id,name,descript,
 * orderAmount,orderAt,endAt}]}, paid orders newest first, ids below lastId (0 = first page)</li>
 * <li>/api/app/goods/vip/pay (223): token, priceId, userIp, paymentMethod → {orderNo, wxPayOrder}</li>
 * <li>/api/app/goods/vip/order_status (224): token, orderNo → {order:{payStatus}} 0 pending, 1 paid</li>
 * <li>/api/app/ with command 221: accountId, priceId, goodsNum, userIp, payType → {orderNo, orderInfo};
 * with command 222: accountId, orderNo → {orderNo, payStatus:1} when paid, else status 2020</li>
 * <li>/api/app/double_app/submit_location_count (2051): token, mark, locationCount → {};
 * /api/app/double_app/location_counts (2050): token, mark → {mark, locationCount}</li>
 * <li>/api/app/ads/ads_switches (2090) → {}</li>
 * <li>/api/app/channel/config (3050) → the object set by {@link #setChannelConfig}</li>
 * <li>/api/app/channel/submit_comment (3051): token, channelName → {}; adds 720 hours of VIP once per
 * account and channel</li>
 * <li>/stat/report/main_report (220): jsonArr (a JSON array) → true; kept in {@link #statReports()}</li>
 * <li>Device report (for the app.util device-report client): POST /device/report/upload with body
 * = JSON array of the call's arguments ([DeviceDataReportRequest]) → a DeviceDataReportResult JSON
 * {success, resultCode "SUCCESS", apdid (given or newly made), token, currentTime, version,
 * vkeySwitch, bugTrackSwitch, appListVer}; POST /device/report/report with body ["encoded log"] →
 * {"success":true}. Both are kept in {@link #deviceReports()}.</li>
 * </ul>
 * Test hooks: {@link #addAccount(String, String, String)}, {@link #account(int)} (live UserInfo
 * map), {@link #tokenOf(int)}, {@link #setVersion(String, int, String)}, {@link #setApk(byte[])},
 * {@link #setConfig(int, int)}, {@link #markOrderPaid(String)} (the only way an order gets paid; adds
 * the price's days of VIP: prices 1 (30 days), 2 (90), 3 (365)), {@link #orders(int)},
 * {@link #setChannelConfig}, {@link #statReports()}, {@link #deviceReports()}, {@link #lastMailedPassword(String)},
 * {@link #requests()} (paths received, in order).
 */
public class BackendServer {

    public static final int ST_OK = 0;
    public static final int ST_BAD_PARAM = 2001;
    public static final int ST_BAD_TOKEN = 2002;
    public static final int ST_BAD_LOGIN = 2010;
    public static final int ST_TRIAL_TAKEN = 2013;
    public static final int ST_EMAIL = 2014;
    public static final int ST_NO_ORDER = 2015;
    public static final int ST_NO_PRICE = 2017;
    public static final int ST_REWARDED = 2018;
    public static final int ST_NOT_PAID = 2020;

    private static final long DAY = 24L * 3600 * 1000;

    /** An order: priceId, amount, state; endAt is set when paid. */
    public static class Order {
        public int id;
        public String orderNo;
        public int accountId;
        public int priceId;
        public int goodsNum;
        public boolean paid;
        public long orderAt;
        public long endAt;
    }

    private static class Account {
        int id;
        String username;
        String passwordMd5;
        String email;
        String nickname;
        String faceUrl;
        int from;
        long vipUntil;
        boolean trialTaken;
        final Set<String> rewardedChannels = new HashSet<String>();
        final Map<String, Integer> locationCounts = new HashMap<String, Integer>();
    }

    private final HttpServer server;
    private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<Integer, JSONObject> prices = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, Integer> priceDays = new HashMap<Integer, Integer>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, String> mailedPasswords = new HashMap<String, String>();
    private final List<JSONArray> statReports = new ArrayList<JSONArray>();
    private final List<JSONObject> deviceReports = new ArrayList<JSONObject>();
    private final List<String> requests = new ArrayList<String>();
    private int nextAccountId = 10001;
    private int nextOrderId = 1;
    private String version = "1.0";
    private int isForce = 0;
    private String prompt = "";
    private byte[] apk = defaultApk();
    private int vipGiveDays = 3;
    private int displayLocation = 0;
    private JSONObject channelConfig = new JSONObject();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "nxfs-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        // WeChat's sign-in server (api.weixin.qq.com), which the app maps to nxfs.server as well
        server.createContext("/sns/", new nxfs.wechat.WxSignInHandler());
        addPrice(1, "1 month", 15f, 20f, "7.5", 30);
        addPrice(2, "3 months", 40f, 60f, "6.7", 90);
        addPrice(3, "12 months", 128f, 240f, "5.3", 365);
        server.start();
    }

    /** Starts on a free port and points the app at it (system property nxfs.server). */
    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer(0);
            System.setProperty("nxfs.server", s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("nxfs backend on " + s.baseUrl());
    }

    /** Stops the server and clears nxfs.server if it points here. */
    public void stop() {
        server.stop(0);
        if (baseUrl().equals(System.getProperty("nxfs.server"))) {
            System.clearProperty("nxfs.server");
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- test hooks

    /** Adds an account with a plain password; returns its accountId. */
    public synchronized int addAccount(String username, String password, String email) {
        Account a = newAccount(username, 4);
        a.passwordMd5 = md5(password).toUpperCase();
        a.email = email;
        return a.id;
    }

    /** The UserInfo JSON the server would send for an account (token: its newest), or null. */
    public synchronized JSONObject account(int accountId) {
        Account a = accounts.get(accountId);
        return a == null ? null : userInfo(a, tokenOf(accountId));
    }

    /** The newest live token of an account, or null when logged out. */
    public synchronized String tokenOf(int accountId) {
        String found = null;
        for (Map.Entry<String, Integer> e : tokens.entrySet()) {
            if (e.getValue() == accountId) {
                found = e.getKey();
            }
        }
        return found;
    }

    /** The version the server offers (compared with the client's "ver"), force flag and HTML prompt. */
    public synchronized void setVersion(String version, int isForce, String prompt) {
        this.version = version;
        this.isForce = isForce;
        this.prompt = prompt;
    }

    /** The bytes served as the APK download. */
    public synchronized void setApk(byte[] apk) {
        this.apk = apk;
    }

    public synchronized void setConfig(int vipGiveDays, int displayLocation) {
        this.vipGiveDays = vipGiveDays;
        this.displayLocation = displayLocation;
    }

    /** Adds a price; paying it adds {@code days} of VIP. */
    private void addPrice(int id, String name, float salePrice, float originalPrice, String disount, int days) {
        JSONObject p = new JSONObject(true);
        p.put("id", id);
        p.put("name", name);
        p.put("salePrice", salePrice);
        p.put("originalPrice", originalPrice);
        p.put("disount", disount);
        prices.put(id, p);
        priceDays.put(id, days);
    }

    /** Marks an order paid and adds its VIP days; false for an unknown or already paid order. */
    public synchronized boolean markOrderPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.paid) {
            return false;
        }
        Account a = accounts.get(o.accountId);
        long now = System.currentTimeMillis();
        a.vipUntil = Math.max(a.vipUntil, now) + priceDays.get(o.priceId) * DAY * Math.max(1, o.goodsNum);
        o.paid = true;
        o.endAt = a.vipUntil;
        return true;
    }

    /** Orders of an account, oldest first. */
    public synchronized List<Order> orders(int accountId) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (o.accountId == accountId) {
                list.add(o);
            }
        }
        return list;
    }

    public synchronized void setChannelConfig(JSONObject config) {
        this.channelConfig = config;
    }

    public synchronized List<JSONArray> statReports() {
        return new ArrayList<JSONArray>(statReports);
    }

    /** Device reports received: {"method":"upload"|"report","args":[...]}. */
    public synchronized List<JSONObject> deviceReports() {
        return new ArrayList<JSONObject>(deviceReports);
    }

    /** The password forgot_password last set for an account name, or null. */
    public synchronized String lastMailedPassword(String username) {
        return mailedPasswords.get(username);
    }

    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                requests.add(path);
            }
            if (path.startsWith("/device/report/")) {
                reply(ex, 200, "application/json", deviceReport(path.substring(15), body).getBytes(StandardCharsets.UTF_8));
                return;
            }
            parseForm(new String(body, StandardCharsets.UTF_8), p);
            if (path.equals("/api/app/version/apk")) {
                String location;
                synchronized (this) {
                    location = baseUrl() + "/download/nxfs-" + version + ".apk";
                }
                ex.getResponseHeaders().add("Location", location);
                reply(ex, 302, "text/plain", new byte[0]);
                return;
            }
            if (path.startsWith("/download/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = path.equals("/download/nxfs-" + version + ".apk") ? apk : null;
                }
                if (bytes == null) {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, "application/vnd.android.package-archive", bytes);
                }
                return;
            }
            int command = intParam(p, "command", 0);
            Object[] result;
            synchronized (this) {
                result = api(path, command, p);
            }
            if (result == null) {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject header = new JSONObject(true);
            header.put("status", result[0]);
            header.put("message", result[1]);
            header.put("commandId", command);
            JSONObject env = new JSONObject(true);
            env.put("header", header);
            env.put("data", result[2]);
            reply(ex, 200, "application/json;charset=UTF-8", env.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** {status, message, data} for an API path, or null when the path is unknown. */
    private Object[] api(String path, int command, Map<String, String> p) {
        if (path.startsWith("/api/app/account/")) {
            return account(path.substring(17), p);
        }
        if (path.equals("/api/app/")) {
            return alipay(command, p);
        }
        if (path.equals("/stat/report/main_report")) {
            statReports.add(JSON.parseArray(p.get("jsonArr")));
            return ok(Boolean.TRUE);
        }
        if (path.equals("/api/app/version/check")) {
            JSONObject info = new JSONObject(true);
            info.put("url", baseUrl() + "/api/app/version/apk");
            info.put("latest", compareVersions(version, p.get("ver")) > 0 ? 1 : 0);
            info.put("isForce", isForce);
            info.put("version", version);
            info.put("prompt", prompt);
            return ok(one("info", info));
        }
        if (path.equals("/api/app/common/config")) {
            JSONObject cfg = new JSONObject(true);
            cfg.put("vipGiveDays", vipGiveDays);
            cfg.put("displayLocation", displayLocation);
            return ok(cfg);
        }
        if (path.equals("/api/app/ads/ads_switches")) {
            return ok(new JSONObject());
        }
        if (path.equals("/api/app/channel/config")) {
            return ok(channelConfig);
        }
        if (path.equals("/api/app/goods/vip/price_list")) {
            return ok(one("list", new ArrayList<Object>(prices.values())));
        }
        // the rest needs a logged-in account
        Account a = byToken(p.get("token"));
        boolean known = path.startsWith("/api/app/goods/vip/") || path.startsWith("/api/app/double_app/")
                || path.equals("/api/app/channel/submit_comment");
        if (!known) {
            return null;
        }
        if (a == null) {
            return err(ST_BAD_TOKEN, "please log in again");
        }
        long now = System.currentTimeMillis();
        switch (path) {
            case "/api/app/goods/vip/vip_time": {
                JSONObject d = new JSONObject(true);
                d.put("vip", a.vipUntil >= now ? 1 : 0);
                d.put("expireAt", a.vipUntil == 0 ? null : time(a.vipUntil));
                d.put("currentTime", time(now));
                return ok(d);
            }
            case "/api/app/goods/vip/receive_time":
                if (a.trialTaken) {
                    return err(ST_TRIAL_TAKEN, "trial VIP already received");
                }
                a.trialTaken = true;
                a.vipUntil = Math.max(a.vipUntil, now) + vipGiveDays * DAY;
                return ok(new JSONObject());
            case "/api/app/goods/vip/order_list": {
                int lastId = intParam(p, "lastId", 0);
                int batch = intParam(p, "batchNum", 10);
                List<Order> mine = orders(a.id);
                List<Object> list = new ArrayList<Object>();
                for (int i = mine.size() - 1; i >= 0 && list.size() < batch; i--) {
                    Order o = mine.get(i);
                    if (o.paid && (lastId <= 0 || o.id < lastId)) {
                        JSONObject price = prices.get(o.priceId);
                        JSONObject item = new JSONObject(true);
                        item.put("id", o.id);
                        item.put("name", price.getString("name"));
                        item.put("descript", "VIP " + priceDays.get(o.priceId) * Math.max(1, o.goodsNum) + " days");
                        item.put("orderAmount", String.format("%.2f", price.getFloatValue("salePrice") * Math.max(1, o.goodsNum)));
                        item.put("orderAt", time(o.orderAt));
                        item.put("endAt", time(o.endAt));
                        list.add(item);
                    }
                }
                return ok(one("list", list));
            }
            case "/api/app/goods/vip/pay": {
                Order o = newOrder(a, intParam(p, "priceId", 0), 1);
                if (o == null) {
                    return err(ST_NO_PRICE, "unknown price");
                }
                JSONObject wx = new JSONObject(true);
                wx.put("return_code", "SUCCESS");
                wx.put("result_code", "SUCCESS");
                wx.put("appid", "wx-nxfs");
                wx.put("mch_id", "1000000001");
                wx.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
                wx.put("prepay_id", "wx" + o.orderNo);
                wx.put("out_trade_no", o.orderNo);
                JSONObject d = new JSONObject(true);
                d.put("orderNo", o.orderNo);
                d.put("wxPayOrder", wx);
                return ok(d);
            }
            case "/api/app/goods/vip/order_status": {
                Order o = orders.get(p.get("orderNo"));
                if (o == null || o.accountId != a.id) {
                    return err(ST_NO_ORDER, "order not found");
                }
                return ok(one("order", one("payStatus", o.paid ? 1 : 0)));
            }
            case "/api/app/double_app/submit_location_count":
                if (p.get("mark") == null) {
                    return err(ST_BAD_PARAM, "mark missing");
                }
                a.locationCounts.put(p.get("mark"), intParam(p, "locationCount", 0));
                return ok(new JSONObject());
            case "/api/app/double_app/location_counts": {
                JSONObject d = new JSONObject(true);
                d.put("mark", p.get("mark"));
                Integer cnt = a.locationCounts.get(p.get("mark"));
                d.put("locationCount", cnt == null ? 0 : cnt);
                return ok(d);
            }
            case "/api/app/channel/submit_comment": {
                String channel = p.get("channelName");
                if (channel == null || channel.isEmpty()) {
                    return err(ST_BAD_PARAM, "channelName missing");
                }
                if (!a.rewardedChannels.add(channel)) {
                    return err(ST_REWARDED, "reward already received");
                }
                a.vipUntil = Math.max(a.vipUntil, now) + 720 * 3600L * 1000;
                return ok(new JSONObject());
            }
            default:
                return null;
        }
    }

    private Object[] account(String op, Map<String, String> p) {
        switch (op) {
            case "login": {
                String name = p.get("username");
                int from = intParam(p, "from", 0);
                if (name == null || name.isEmpty() || (from != 2 && from != 3 && from != 4)) {
                    return err(ST_BAD_PARAM, "username and from required");
                }
                Account a = null;
                for (Account x : accounts.values()) {
                    if (x.from == from && name.equals(x.username)) {
                        a = x;
                    }
                }
                int isRegister = 0;
                if (a == null) {
                    if (from == 4 && (p.get("password") == null || p.get("password").isEmpty())) {
                        return err(ST_BAD_PARAM, "password required");
                    }
                    a = newAccount(name, from);
                    a.passwordMd5 = p.get("password");
                    isRegister = 1;
                } else if (from == 4 && !a.passwordMd5.equals(p.get("password"))) {
                    return err(ST_BAD_LOGIN, "wrong account or password");
                }
                if (p.get("nickname") != null) {
                    a.nickname = p.get("nickname");
                }
                if (p.get("faceUrl") != null) {
                    a.faceUrl = p.get("faceUrl");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, a.id);
                JSONObject d = new JSONObject(true);
                d.put("info", userInfo(a, token));
                d.put("isRegister", isRegister);
                return ok(d);
            }
            case "logout": {
                int id = intParam(p, "accountId", 0);
                if (!accounts.containsKey(id)) {
                    return err(ST_NO_ORDER, "account not found");
                }
                tokens.values().removeIf(v -> v == id);
                return ok(new JSONObject());
            }
            case "forgot_password": {
                for (Account a : accounts.values()) {
                    if (a.from == 4 && a.username.equals(p.get("username"))) {
                        if (a.email == null || !a.email.equalsIgnoreCase(p.get("email"))) {
                            return err(ST_EMAIL, "e-mail does not match the account");
                        }
                        String pw = UUID.randomUUID().toString().substring(0, 8);
                        a.passwordMd5 = md5(pw).toUpperCase();
                        mailedPasswords.put(a.username, pw);
                        return ok(new JSONObject());
                    }
                }
                return err(ST_NO_ORDER, "account not found");
            }
            default:
                break;
        }
        String token = p.get("token");
        Account a = byToken(token);
        if (a == null) {
            return op.equals("checkToken") || op.equals("info") || op.equals("bind_email") || op.equals("modify_password")
                    || op.equals("share_invitation") ? err(ST_BAD_TOKEN, "please log in again") : null;
        }
        switch (op) {
            case "checkToken":
                return ok(one("accountId", a.id));
            case "info":
                return ok(one("info", userInfo(a, token)));
            case "bind_email": {
                String email = p.get("email");
                if (email == null || !email.contains("@")) {
                    return err(ST_BAD_PARAM, "bad e-mail");
                }
                for (Account x : accounts.values()) {
                    if (x != a && email.equalsIgnoreCase(x.email)) {
                        return err(ST_EMAIL, "e-mail already bound");
                    }
                }
                a.email = email;
                return ok(one("info", userInfo(a, token)));
            }
            case "modify_password": {
                if (a.from != 4 || !a.passwordMd5.equals(p.get("password"))) {
                    return err(ST_BAD_LOGIN, "wrong password");
                }
                if (p.get("newPassword") == null || p.get("newPassword").isEmpty()) {
                    return err(ST_BAD_PARAM, "newPassword missing");
                }
                a.passwordMd5 = p.get("newPassword");
                return ok(new JSONObject());
            }
            case "share_invitation": {
                JSONObject d = new JSONObject(true);
                d.put("title", "NXFS");
                d.put("description", "Invitation from " + (a.nickname != null ? a.nickname : a.username));
                d.put("targetUrl", baseUrl() + "/share?inviter=" + a.id);
                d.put("imageUrl", baseUrl() + "/share/icon.png");
                return ok(d);
            }
            default:
                return null;
        }
    }

    private Object[] alipay(int command, Map<String, String> p) {
        Account a = accounts.get(intParam(p, "accountId", 0));
        if (a == null) {
            return err(ST_NO_ORDER, "account not found");
        }
        if (command == 221) {
            Order o = newOrder(a, intParam(p, "priceId", 0), intParam(p, "goodsNum", 1));
            if (o == null) {
                return err(ST_NO_PRICE, "unknown price");
            }
            JSONObject price = prices.get(o.priceId);
            JSONObject d = new JSONObject(true);
            d.put("orderNo", o.orderNo);
            d.put("orderInfo", "out_trade_no=" + o.orderNo + "&subject=" + price.getString("name")
                    + "&total_amount=" + String.format("%.2f", price.getFloatValue("salePrice") * Math.max(1, o.goodsNum)));
            return ok(d);
        }
        if (command == 222) {
            Order o = orders.get(p.get("orderNo"));
            if (o == null || o.accountId != a.id) {
                return err(ST_NO_ORDER, "order not found");
            }
            if (!o.paid) {
                return err(ST_NOT_PAID, "order not paid");
            }
            JSONObject d = new JSONObject(true);
            d.put("orderNo", o.orderNo);
            d.put("payStatus", 1);
            return ok(d);
        }
        return err(ST_BAD_PARAM, "unknown command");
    }

    private String deviceReport(String method, byte[] body) {
        JSONArray args = JSON.parseArray(new String(body, StandardCharsets.UTF_8));
        JSONObject rec = new JSONObject(true);
        rec.put("method", method);
        rec.put("args", args);
        synchronized (this) {
            deviceReports.add(rec);
        }
        if (method.equals("upload")) {
            JSONObject req = args == null || args.isEmpty() ? new JSONObject() : args.getJSONObject(0);
            String apdid = req.getString("apdid");
            JSONObject r = new JSONObject(true);
            r.put("success", true);
            r.put("resultCode", "SUCCESS");
            r.put("apdid", apdid == null || apdid.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : apdid);
            r.put("token", UUID.randomUUID().toString().replace("-", ""));
            r.put("currentTime", time(System.currentTimeMillis()));
            r.put("version", req.getString("version"));
            r.put("vkeySwitch", "0");
            r.put("bugTrackSwitch", "0");
            r.put("appListVer", "0");
            return r.toJSONString();
        }
        return one("success", args != null && !args.isEmpty() && args.get(0) != null).toJSONString();
    }

    // ---------------------------------------------------------------- helpers

    private Account newAccount(String username, int from) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.username = username;
        a.from = from;
        accounts.put(a.id, a);
        return a;
    }

    private Order newOrder(Account a, int priceId, int goodsNum) {
        if (!prices.containsKey(priceId)) {
            return null;
        }
        Order o = new Order();
        o.id = nextOrderId++;
        o.orderNo = "NX" + System.currentTimeMillis() + o.id;
        o.accountId = a.id;
        o.priceId = priceId;
        o.goodsNum = goodsNum;
        o.orderAt = System.currentTimeMillis();
        orders.put(o.orderNo, o);
        return o;
    }

    private Account byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    private JSONObject userInfo(Account a, String token) {
        JSONObject u = new JSONObject(true);
        u.put("accountId", a.id);
        u.put("token", token);
        u.put("username", a.username);
        u.put("nickname", a.nickname);
        u.put("faceUrl", a.faceUrl);
        u.put(a.from == 3 ? "qqNickname" : "wxNickname", a.from == 4 ? null : a.nickname);
        u.put(a.from == 3 ? "qqFaceUrl" : "wxFaceUrl", a.from == 4 ? null : a.faceUrl);
        u.put("email", a.email);
        u.put("isBindWx", a.from == 2 ? 1 : 0);
        u.put("isBindQq", a.from == 3 ? 1 : 0);
        u.put("vip", a.vipUntil >= System.currentTimeMillis() ? 1 : 0);
        u.put("receivedTime", a.trialTaken ? 1 : 0);
        u.put("loginFrom", a.from);
        u.put("balance", 0);
        return u;
    }

    private static Object[] ok(Object data) {
        return new Object[]{ST_OK, "ok", data};
    }

    private static Object[] err(int status, String message) {
        return new Object[]{status, message, null};
    }

    private static JSONObject one(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
    }

    /** Compares dotted versions numerically; a missing client version counts as older. */
    static int compareVersions(String a, String b) {
        if (b == null) {
            return 1;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A small zip standing in for the APK file until a test sets its own bytes. */
    private static byte[] defaultApk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("nxfs".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
