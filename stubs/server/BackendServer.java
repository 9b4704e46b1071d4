/*
 * Stand-in for the app's backend (shared/server.md): a small HTTP server on the JDK's
 * com.sun.net.httpserver with its data in memory, seeded with a small data set. It serves every page
 * the app calls under "/api" (Contast.baseurl), stores uploaded pictures and serves them back by URL.
 * SMS codes are printed on the console (it stands in for the SMS gateway). Orders stay unpaid: only a
 * test's own in-process call to markPaid marks one paid.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
    static final String PREFIX = "/api";
    static final int PAGE = 10;
    static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] ACCOUNT = {"seqid", "level", "hit", "nickname", "headimgurl", "province", "city", "sex",
            "wxinewm", "wxinid", "mydesc", "jifen", "balance", "wxingroupewm", "wxingroupewm_desc", "lastlogintime",
            "addtime", "tjr_seqid", "userid_aes", "vipendtime"};
    static final String[] CARD = {"seqid", "userid", "level", "hit", "nickname", "headimgurl", "province", "city",
            "sex", "wxinewm", "wxinid", "mydesc", "jifen", "wxingroupewm", "wxingroupewm_desc", "lastlogintime",
            "addtime"};

    /** One stored record: JSON field names as keys, plus a few of the server's own. */
    static final class Row extends LinkedHashMap<String, Object> {
        Row with(Object... kv) {
            for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
            return this;
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? "" : String.valueOf(v);
        }

        int i(String k) {
            Object v = get(k);
            return v instanceof Number ? ((Number) v).intValue() : s(k).isEmpty() ? 0 : Integer.parseInt(s(k));
        }

        long l(String k) {
            Object v = get(k);
            return v instanceof Number ? ((Number) v).longValue() : 0;
        }
    }

    record Part(String filename, byte[] data) {
    }

    record Reply(int status, String type, byte[] body) {
    }

    private final HttpServer http;
    private final Random rnd = new Random();
    private long topSeq, fileSeq;
    private int nextId = 100;
    private final List<Row> users = new ArrayList<>(), goods = new ArrayList<>(), teams = new ArrayList<>(),
            members = new ArrayList<>(), orders = new ArrayList<>(), fees = new ArrayList<>(),
            news = new ArrayList<>(), types = new ArrayList<>(), vip = new ArrayList<>(), points = new ArrayList<>(),
            guaji = new ArrayList<>(), ads = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private String version = "1.0", versionDesc = "", pkgName = "";
    private byte[] pkg;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext(PREFIX + "/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        }));
        seed();
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend server did not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- test hooks (in-process only) ----

    /** Forgets everything stored since the start and seeds the data set again. */
    public synchronized void reset() {
        for (List<Row> l : List.of(users, goods, teams, members, orders, fees, news, types, vip, points, guaji, ads)) {
            l.clear();
        }
        files.clear();
        sms.clear();
        topSeq = fileSeq = 0;
        nextId = 100;
        version = "1.0";
        versionDesc = pkgName = "";
        pkg = null;
        seed();
    }

    /** The last SMS code made for a phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return sms.get(phone);
    }

    /** The number of the last order of a user (phone), or null. */
    public synchronized String lastOrderNo(String phone) {
        String no = null;
        for (Row o : orders) if (o.s("userid").equals(phone)) no = o.s("no");
        return no;
    }

    /**
     * Marks an order paid: a VIP package (title = its content) gives level 2 and moves vipendtime on by its
     * months; a points order gives the points of the package with that fee. The referrer gets 10% commission.
     */
    public synchronized boolean markPaid(String orderNo) {
        Row o = find(orders, r -> r.s("no").equals(orderNo));
        Row u = o == null ? null : byPhone(o.s("userid"));
        if (u == null || "1".equals(o.s("paid"))) return false;
        o.put("paid", "1");
        double fee = Double.parseDouble(o.s("total_amount"));
        Row v = find(vip, r -> r.s("content").equals(o.s("title")));
        if (v != null) {
            LocalDateTime end = time(u.s("vipendtime"));
            if (end == null || end.isBefore(LocalDateTime.now())) end = LocalDateTime.now();
            u.put("level", 2);
            u.put("vipendtime", end.plusMonths(v.i("month")).format(TF));
        } else {
            Row pt = find(points, r -> Double.parseDouble(r.s("fee")) == fee);
            if (pt != null) u.put("jifen", u.i("jifen") + pt.i("jifen"));
        }
        Row ref = find(users, r -> r.s("seqid").equals(u.s("tjr_seqid")));
        if (ref != null) addFee(ref, u, fee / 10, o.s("no"));
        return true;
    }

    /** Offers a newer version; its package is served at baseUrl()/download/&lt;name&gt;. */
    public synchronized void setVersion(String version, String description, String fileName, byte[] file) {
        this.version = version;
        this.versionDesc = description;
        this.pkgName = fileName;
        this.pkg = file;
    }

    /** A stored field of a user (login and card keys, "userid" = phone, "pwd"), or null. */
    public synchronized String userField(String phone, String key) {
        Row u = byPhone(phone);
        return u == null || !u.containsKey(key) ? null : u.s(key);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, Part> f = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) multipart(body, ct, p, f);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            synchronized (this) {
                r = route(path, p, f);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body());
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e < 0) p.put(dec(kv), "");
            else p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, Part> f) {
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) continue;
            if (file != null) {
                if (bytes.length > 0) f.put(name, new Part(file, bytes));
            } else p.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(String s) {
        return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}li{margin:6px 0}"
                + "button{margin:4px;padding:6px 10px}img{max-width:100%}</style></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static final Reply NOT_FOUND = new Reply(404, "text/plain; charset=utf-8", new byte[0]);

    private Reply route(String path, Map<String, String> p, Map<String, Part> f) {
        if (path.startsWith("/upload/")) {
            byte[] b = files.get(path.substring(1));
            return b == null ? NOT_FOUND : new Reply(200, mime(path), b);
        }
        if (path.startsWith("/download/")) {
            return pkg == null || !path.equals("/download/" + pkgName) ? NOT_FOUND
                    : new Reply(200, "application/vnd.android.package-archive", pkg);
        }
        String uid = p.getOrDefault("userid", "");
        switch (path) {
            case "/login.jsp": return login(uid, p.getOrDefault("pwd", ""));
            case "/refresh.jsp": {
                Row u = byPhone(uid);
                if (u == null) return json("[]");
                touch(u);
                return json("[" + Json.obj(u, ACCOUNT) + "]");
            }
            case "/checkpwd.jsp": {
                Row u = byPhone(uid);
                return text(u != null && u.s("pwd").equals(p.get("pwd")) ? "success" : "fail");
            }
            case "/sendsms.jsp": case "/sendsms1.jsp": return sendSms(uid, path.equals("/sendsms.jsp"));
            case "/adduser.jsp": return addUser(uid, p);
            case "/resetpwd.jsp": {
                Row u = byPhone(uid);
                if (!codeOk(uid, p.get("yzcode"))) return text("验证码错误");
                if (u == null) return text("该手机号未注册");
                sms.remove(uid);
                u.put("pwd", p.getOrDefault("pwd", ""));
                return text("success");
            }
            case "/getUserList.jsp": {
                Row u = byPhone(uid);
                List<String> l = new ArrayList<>();
                for (Row r : users)
                    if (u != null && r.s("tjr_seqid").equals(u.s("seqid")))
                        l.add(Json.of("phone", r.s("userid"), "nick", r.s("nickname")));
                return json(Json.arr(l));
            }
            case "/upload": return upload(uid, p, f);
            case "/fans.jsp": case "/qun.jsp": return cards(path.equals("/qun.jsp"), p);
            case "/ewm": {
                Row u = byPhone(uid);
                return text(u == null ? "" : url("upload/ewm_" + u.s("seqid") + ".png"));
            }
            case "/getWxinewm.jsp": {
                Row u = byAes(uid);
                return text(u != null && !u.s("wxinewm").isEmpty() ? "success" : "请先上传您的微信二维码名片");
            }
            case "/update": return zhiding(byAes(uid), "1".equals(p.get("type")));
            case "/addhit_user.jsp": return hit(users, p.get("seqid"));
            case "/ph.jsp": {
                List<String> l = users.stream().filter(u -> money(u.s("balance")) > 0)
                        .sorted(Comparator.comparingDouble((Row u) -> money(u.s("balance"))).reversed()).limit(20)
                        .map(u -> Json.of("headimgurl", u.s("headimgurl"), "userid", mask(u.s("userid")),
                                "award", u.s("balance"), "nickname", u.s("nickname"))).collect(Collectors.toList());
                return json(Json.arr(l));
            }
            case "/getGoodstype.jsp":
                return json(Json.arr(types.stream().map(t -> Json.obj(t, "seqid", "mall_goods_typename"))
                        .collect(Collectors.toList())));
            case "/goods_page.jsp": return goodsPage(p);
            case "/goodsupload": return goodsUpload(uid, p, f);
            case "/goodszhiding.jsp": case "/goodsdel.jsp": {
                Row u = byAes(uid);
                Row g = find(goods, r -> r.s("seqid").equals(p.get("goodsid")));
                boolean mine = u != null && g != null && g.s("seller").equals(u.s("userid"));
                if (path.equals("/goodsdel.jsp")) {
                    if (mine) goods.remove(g);
                    return text(mine ? "success" : "fail");
                }
                if (mine) g.put("top", ++topSeq);
                return text(mine ? "商品置顶成功" : "置顶失败，商品不存在");
            }
            case "/addhit_goods.jsp": return hit(goods, p.get("seqid"));
            case "/group_page.jsp": return groupPage(p);
            case "/groupupload": return groupUpload(uid, p, f);
            case "/groupupdate.jsp": {
                Row u = byAes(uid);
                Row t = u == null ? null : find(teams, r -> r.s("leader").equals(u.s("userid")));
                if (t == null) return text("您还没有创建团队");
                t.put("top", ++topSeq);
                return text("团队置顶刷新成功");
            }
            case "/groupuser.jsp": {
                List<String> l = new ArrayList<>();
                for (Row m : members) {
                    Row u = byPhone(m.s("phone"));
                    if (u != null && m.s("groupid").equals(p.get("groupid")))
                        l.add(Json.of("seqid", m.i("seqid"), "groupid", m.i("groupid"),
                                "group_user_nickname", u.s("nickname"), "group_user_headimgurl", u.s("headimgurl"),
                                "group_user_province", u.s("province"), "group_user_city", u.s("city"),
                                "group_user_wxinid", u.s("wxinid"), "group_user_wxinewm", u.s("wxinewm"),
                                "group_user_phone", u.s("userid"), "group_user_state", m.i("state"),
                                "addtime", m.s("addtime"), "lastlogintime", u.s("lastlogintime")));
                }
                return json(Json.arr(l));
            }
            case "/group": return groupHtml(p);
            case "/qiandao.jsp": {
                Row u = byAes(uid);
                if (u == null) return text("用户不存在");
                String today = LocalDate.now().toString();
                if (today.equals(u.s("signday"))) return text("您今天已经签到过了");
                u.put("signday", today);
                u.put("jifen", u.i("jifen") + 5);
                return text("签到成功，积分+5");
            }
            case "/hyrecharge.jsp": return json(list(vip, "month", "fee", "tj", "content"));
            case "/jifen.jsp": return json(list(points, "jifen", "fee", "tj"));
            case "/guaji.jsp": return json(list(guaji, "time", "jifen", "tj"));
            case "/buyguaji.jsp": return buyGuaji(byPhone(uid), p.getOrDefault("cycle", ""));
            case "/prepay.jsp": return prepay(uid, p);
            case "/fenxiang.jsp": {
                Row u = byAes(uid);
                if (u == null) return text("用户不存在");
                u.put("jifen", u.i("jifen") + 5);
                return text("分享成功，积分+5");
            }
            case "/addlevel.jsp": {
                Row u = byPhone(uid);
                if (u == null) return text("用户不存在");
                u.put("lv1", "1");
                if (u.i("level") < 1) u.put("level", 1);
                return text("success");
            }
            case "/getym.jsp": return text(baseUrl() + "/");
            case "/appshare1.jsp": {
                Row u = byPhone(p.getOrDefault("uid", ""));
                return html("超级人脉 邀请", (u == null ? "" : "<p>" + esc(u.s("nickname")) + " 邀请您加入</p>")
                        + "<p>注册时填写邀请码：<b>" + esc(p.getOrDefault("uid", "")) + "</b></p>"
                        + "<p>加人脉、发名片、进社群，下载App即可开始。</p>");
            }
            case "/checkhd.jsp":
                return text(p.getOrDefault("hd", "").matches("1[3-9]\\d{5}") ? "success" : "号段不正确，请输入7位手机号段");
            case "/gethd.jsp": return json(segments(p.getOrDefault("areacode", ""), p.getOrDefault("count", "1")));
            case "/getad.jsp":
                return json(byAes(uid) == null ? "[]" : list(ads, "id", "pic", "url"));
            case "/news.jsp": {
                List<String> l = page(news, cpage(p.get("cpage"))).stream()
                        .map(n -> Json.obj(n, "id", "hit", "title", "subtitle", "icon", "add_date", "url"))
                        .collect(Collectors.toList());
                return json(Json.of("code", "0", "msg", "", "list", new Json.Raw(Json.arr(l))));
            }
            case "/article": {
                Row n = find(news, r -> r.s("id").equals(p.get("id")));
                if (n == null) return NOT_FOUND;
                n.put("hit", n.i("hit") + 1);
                return html(n.s("title"), "<p style=\"color:#999\">" + esc(n.s("add_date")) + " 阅读 " + n.i("hit")
                        + "</p><p>" + esc(n.s("content")) + "</p>");
            }
            case "/version.jsp":
                return json(Json.of("version", version, "description", versionDesc, "url",
                        pkg == null ? "" : baseUrl() + "/download/" + pkgName));
            case "/act": return act(p.getOrDefault("id", ""));
            case "/dhgoodslist": return exchangeHtml(byAes(uid));
            case "/fee": return feeHtml(byAes(uid), p);
            case "/tool": return toolHtml(byAes(uid));
            default: return NOT_FOUND;
        }
    }

    // ---- accounts ----

    private Reply login(String phone, String pwd) {
        Row u = byPhone(phone);
        if (u == null || !u.s("pwd").equals(pwd)) return json(Json.of("code", "001", "msg", "手机号或密码错误"));
        touch(u);
        return json(Json.of("code", "000", "msg", "登录成功", "data", new Json.Raw(Json.obj(u, ACCOUNT))));
    }

    /** Ends a lapsed VIP and stamps the login time (unless 挂机 keeps it in the future). */
    private void touch(Row u) {
        LocalDateTime now = LocalDateTime.now(), end = time(u.s("vipendtime"));
        if (u.i("level") == 2 && end != null && end.isBefore(now)) u.put("level", "1".equals(u.s("lv1")) ? 1 : 0);
        LocalDateTime last = time(u.s("lastlogintime"));
        if (last == null || last.isBefore(now)) u.put("lastlogintime", now.format(TF));
    }

    private Reply sendSms(String phone, boolean register) {
        Row u = byPhone(phone);
        if (register && u != null) return text("该手机号已注册");
        if (!register && u == null) return text("该手机号未注册");
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码：" + code);
        return text("success");
    }

    private boolean codeOk(String phone, String code) {
        return !phone.isEmpty() && code != null && code.equals(sms.get(phone));
    }

    private Reply addUser(String phone, Map<String, String> p) {
        if (!codeOk(phone, p.get("yzcode"))) return text("验证码错误");
        if (byPhone(phone) != null) return text("该手机号已注册");
        sms.remove(phone);
        String yqm = p.getOrDefault("yqm", "");
        Row ref = yqm.isEmpty() ? null : find(users, r -> r.s("userid").equals(yqm) || r.s("seqid").equals(yqm));
        newUser(phone, p.getOrDefault("pwd", ""), "", ref);
        return text("success");
    }

    private Row newUser(String phone, String pwd, String nick, Row ref) {
        String now = LocalDateTime.now().format(TF);
        StringBuilder aes = new StringBuilder();
        for (int i = 0; i < 32; i++) aes.append(Character.forDigit(rnd.nextInt(16), 16));
        Row u = new Row().with("seqid", ++nextId, "userid", phone, "pwd", pwd, "userid_aes", aes.toString(),
                "level", 0, "hit", 0, "nickname", nick, "headimgurl", "", "province", "", "city", "", "sex", "",
                "wxinewm", "", "wxinid", "", "mydesc", "", "jifen", 0, "balance", "0.00", "wxingroupewm", "",
                "wxingroupewm_desc", "", "lastlogintime", now, "addtime", now,
                "tjr_seqid", ref == null ? "" : ref.s("seqid"), "vipendtime", "", "top", ++topSeq, "gtop", ++topSeq);
        users.add(u);
        // the promotion picture served by /ewm
        files.put("upload/ewm_" + u.s("seqid") + ".png", png(0x1AAD19 + u.i("seqid") * 40));
        return u;
    }

    private Reply upload(String phone, Map<String, String> p, Map<String, Part> f) {
        Row u = byPhone(phone);
        if (u == null) return text("用户不存在");
        for (String k : new String[]{"nickname", "wxinid", "mydesc", "wxingroupewm_desc", "sex", "province", "city"})
            if (p.containsKey(k)) u.put(k, p.get(k));
        for (String k : new String[]{"headimgurl", "wxinewm", "wxingroupewm"})
            if (f.containsKey(k)) u.put(k, store(f.get(k)));
        // a newly uploaded card goes to the head of its list
        if (f.containsKey("wxinewm")) u.put("top", ++topSeq);
        if (f.containsKey("wxingroupewm")) u.put("gtop", ++topSeq);
        return text("上传成功");
    }

    // ---- cards ----

    private Reply cards(boolean qun, Map<String, String> p) {
        String sex = p.getOrDefault("sex", ""), key = p.getOrDefault("keyword", ""), uid = p.getOrDefault("userid", "");
        boolean all = "0".equals(p.get("hasewm"));
        List<Row> l = users.stream()
                .filter(u -> qun ? !u.s("wxingroupewm").isEmpty() : all || !u.s("wxinewm").isEmpty())
                .filter(u -> like(u.s("province"), p.get("province")) && like(u.s("city"), p.get("city")))
                .filter(u -> sex.isEmpty() || sex.equals(u.s("sex")))
                .filter(u -> uid.isEmpty() || uid.equals(u.s("userid")))
                .filter(u -> key.isEmpty() || (u.s("nickname") + u.s("wxinid") + u.s("mydesc")
                        + u.s("wxingroupewm_desc")).contains(key))
                .sorted(Comparator.comparingLong((Row u) -> u.l(qun ? "gtop" : "top")).reversed())
                .collect(Collectors.toList());
        return json(Json.arr(page(l, cpage(p.get("cpage"))).stream().map(u -> Json.obj(u, CARD))
                .collect(Collectors.toList())));
    }

    private Reply zhiding(Row u, boolean group) {
        if (u == null) return text("用户不存在");
        if (u.s(group ? "wxingroupewm" : "wxinewm").isEmpty()) return text(group ? "您还未上传群名片" : "您还未上传名片");
        u.put(group ? "gtop" : "top", ++topSeq);
        return text(group ? "群名片置顶刷新成功" : "名片置顶刷新成功");
    }

    private Reply hit(List<Row> l, String seqid) {
        Row r = find(l, x -> x.s("seqid").equals(seqid));
        if (r == null) return text("fail");
        r.put("hit", r.i("hit") + 1);
        return text("success");
    }

    // ---- goods ----

    private Reply goodsPage(Map<String, String> p) {
        String id = p.getOrDefault("seqid", ""), type = p.getOrDefault("goodstype", ""),
                key = p.getOrDefault("keyword", ""), uid = p.getOrDefault("userid", "");
        List<Row> l = goods.stream()
                .filter(g -> id.isEmpty() || id.equals(g.s("seqid")))
                .filter(g -> type.isEmpty() || type.equals("0") || type.equals(g.s("typeid")))
                .filter(g -> uid.isEmpty() || uid.equals(g.s("seller")))
                .filter(g -> key.isEmpty() || (g.s("mall_goods_name") + g.s("mall_goods_basicinfo")).contains(key))
                .sorted(Comparator.comparingLong((Row g) -> g.l("top")).reversed()).collect(Collectors.toList());
        List<String> out = new ArrayList<>();
        for (Row g : page(l, cpage(p.get("cpage")))) {
            Row s = byPhone(g.s("seller"));
            if (s == null) continue;
            out.add(Json.of("seqid", g.s("seqid"), "addtime", g.s("addtime"), "hit", g.i("hit"),
                    "headimgurl", s.s("headimgurl"), "wxinewm", s.s("wxinewm"), "wxinid", s.s("wxinid"),
                    "nickname", s.s("nickname"), "lastlogintime", s.s("lastlogintime"),
                    "mall_goods_details", g.s("mall_goods_details"), "mall_goods_basicinfo", g.s("mall_goods_basicinfo"),
                    "mall_goods_name", g.s("mall_goods_name"), "mall_goods_price", g.s("mall_goods_price"),
                    "mall_goods_scprice", g.s("mall_goods_scprice"), "mall_goods_typename", g.s("mall_goods_typename")));
        }
        return json(Json.arr(out));
    }

    private Reply goodsUpload(String phone, Map<String, String> p, Map<String, Part> f) {
        Row u = byPhone(phone);
        if (u == null) return text("用户不存在");
        String id = p.getOrDefault("goodsid", "");
        Row g;
        if (!id.isEmpty()) {
            g = find(goods, r -> r.s("seqid").equals(id) && r.s("seller").equals(phone));
            if (g == null) return text("商品不存在");
        } else {
            g = new Row().with("seqid", ++nextId, "seller", phone, "hit", 0, "top", ++topSeq, "typeid", "0",
                    "addtime", LocalDateTime.now().format(TF), "mall_goods_details", "");
            goods.add(g);
        }
        put(g, "mall_goods_name", p.get("goodsname"));
        put(g, "mall_goods_scprice", p.get("scprice"));
        put(g, "mall_goods_price", p.get("price"));
        put(g, "mall_goods_basicinfo", p.get("basicinfo"));
        String tn = p.get("goodstypename");
        if (tn != null) {
            // uploads name the type, lists filter by its seqid
            Row t = find(types, r -> r.s("mall_goods_typename").equals(tn));
            g.put("mall_goods_typename", tn);
            g.put("typeid", t == null ? "0" : t.s("seqid"));
        }
        if (f.containsKey("goodspic")) g.put("mall_goods_details", store(f.get("goodspic")));
        return text(id.isEmpty() ? "商品发布成功" : "商品修改成功");
    }

    // ---- teams ----

    private Reply groupPage(Map<String, String> p) {
        String id = p.getOrDefault("seqid", ""), key = p.getOrDefault("keyword", ""), uid = p.getOrDefault("userid", "");
        List<Row> l = teams.stream()
                .filter(t -> id.isEmpty() || id.equals(t.s("seqid")))
                .filter(t -> uid.isEmpty() || uid.equals(t.s("leader")))
                .filter(t -> key.isEmpty() || (t.s("group_name") + t.s("group_desc") + t.s("group_city")).contains(key))
                .sorted(Comparator.comparingLong((Row t) -> t.l("top")).reversed()).collect(Collectors.toList());
        List<String> out = new ArrayList<>();
        for (Row t : page(l, cpage(p.get("cpage")))) {
            Row s = byPhone(t.s("leader"));
            if (s == null) continue;
            // every join is a request and is in at once, so the two counts are the same list
            String count = String.valueOf(teamMembers(t).size());
            out.add(Json.of("seqid", t.s("seqid"), "group_name", t.s("group_name"), "group_city", t.s("group_city"),
                    "group_desc", t.s("group_desc"), "logo", t.s("logo"), "group_shopewm", "",
                    "group_user_count", count, "group_user_count_all", count,
                    "group_leader_headimgurl", s.s("headimgurl"), "nickname", s.s("nickname"),
                    "group_wxinewm", s.s("wxinewm"), "group_wxinid", s.s("wxinid"),
                    "lastlogintime", s.s("lastlogintime"), "addtime", t.s("addtime")));
        }
        return json(Json.arr(out));
    }

    private List<Row> teamMembers(Row t) {
        return members.stream().filter(m -> m.s("groupid").equals(t.s("seqid"))).collect(Collectors.toList());
    }

    private Reply groupUpload(String phone, Map<String, String> p, Map<String, Part> f) {
        Row u = byPhone(phone);
        if (u == null) return text("用户不存在");
        String id = p.getOrDefault("groupid", "");
        Row t;
        if (!id.isEmpty()) {
            t = find(teams, r -> r.s("seqid").equals(id) && r.s("leader").equals(phone));
            if (t == null) return text("团队不存在");
        } else {
            t = new Row().with("seqid", ++nextId, "leader", phone, "top", ++topSeq, "logo", "",
                    "addtime", LocalDateTime.now().format(TF));
            teams.add(t);
            join(t, phone);
        }
        put(t, "group_name", p.get("group_name"));
        put(t, "group_city", p.get("group_city"));
        put(t, "group_desc", p.get("mydesc"));
        if (f.containsKey("grouplogo")) t.put("logo", store(f.get("grouplogo")));
        return text(id.isEmpty() ? "团队创建成功" : "团队修改成功");
    }

    private void join(Row t, String phone) {
        members.add(new Row().with("seqid", ++nextId, "groupid", t.s("seqid"), "phone", phone, "state", 0,
                "addtime", LocalDateTime.now().format(TF)));
    }

    private Reply groupHtml(Map<String, String> p) {
        Row t = find(teams, r -> r.s("seqid").equals(p.get("id")));
        if (t == null) return html("团队", "<p>团队不存在</p>");
        Row u = byAes(p.getOrDefault("userid", ""));
        Row leader = byPhone(t.s("leader"));
        List<Row> ms = teamMembers(t);
        boolean in = u != null && ms.stream().anyMatch(m -> m.s("phone").equals(u.s("userid")));
        String note = "";
        if (u != null && !in && "1".equals(p.get("join"))) {
            join(t, u.s("userid"));
            ms = teamMembers(t);
            in = true;
            note = "<script>alert('加入团队成功')</script>";
        }
        StringBuilder b = new StringBuilder();
        if (!t.s("logo").isEmpty()) b.append("<img src=\"").append(esc(t.s("logo"))).append("\" width=\"80\">");
        b.append("<p>").append(esc(t.s("group_desc"))).append("</p><p>招募城市：").append(esc(t.s("group_city")))
                .append("</p><p>团长：").append(esc(leader == null ? "" : leader.s("nickname"))).append("</p><p>成员 ")
                .append(ms.size()).append(" 人</p><ul>");
        for (Row m : ms) {
            Row mu = byPhone(m.s("phone"));
            if (mu != null) b.append("<li>").append(esc(mu.s("nickname"))).append(' ').append(esc(mu.s("city")))
                    .append("</li>");
        }
        b.append("</ul>");
        if (u == null) b.append("<p>登录后可加入团队</p>");
        else if (in) b.append("<p>您已是团队成员</p>");
        else b.append("<a href=\"group?id=").append(t.s("seqid")).append("&userid=").append(u.s("userid_aes"))
                    .append("&join=1\" onclick=\"return confirm('确定加入该团队吗？')\"><button>加入团队</button></a>");
        return html(t.s("group_name"), b + note);
    }

    // ---- points, orders ----

    private Reply buyGuaji(Row u, String cycle) {
        if (u == null) return text("用户不存在");
        Row pk = find(guaji, r -> r.s("time").equals(cycle + "小时"));
        if (pk == null) return text("挂机套餐不存在");
        int cost = pk.i("jifen");
        if (u.i("jifen") < cost) return text("积分不足");
        u.put("jifen", u.i("jifen") - cost);
        // a row shows "挂机中" while lastlogintime lies in the future
        LocalDateTime last = time(u.s("lastlogintime")), now = LocalDateTime.now();
        if (last == null || last.isBefore(now)) last = now;
        u.put("lastlogintime", last.plusHours(Integer.parseInt(cycle)).format(TF));
        return text("挂机成功，消耗" + cost + "积分");
    }

    private Reply prepay(String phone, Map<String, String> p) {
        if (byPhone(phone) == null) return json(Json.of("code", "001", "msg", "用户不存在"));
        String no = "SM" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", rnd.nextInt(10000));
        String amount = p.getOrDefault("total_amount", "0");
        orders.add(new Row().with("no", no, "userid", phone, "total_amount", amount, "title", p.getOrDefault("title", ""),
                "body", p.getOrDefault("body", ""), "paytype", p.getOrDefault("paytype", ""), "paid", "0",
                "addtime", LocalDateTime.now().format(TF)));
        String data;
        if ("1".equals(p.get("paytype"))) {
            data = Json.of("orderInfo", "out_trade_no=" + no + "&total_amount=" + amount + "&subject="
                    + URLEncoder.encode(p.getOrDefault("title", ""), StandardCharsets.UTF_8));
        } else {
            // This stub answers with a fixed appId, a fixed merchant number and the sign
            // "UNSIGNED". WeChat Pay refuses a payment request whose sign is not valid, so no real
            // payment can follow from this answer.
            data = Json.of("result", 0, "description", "下单成功", "object", new Json.Raw(Json.of("appId", "wx_standin",
                    "mch_id", "1000000001", "prepay_id", "wx" + no, "nonceStr", Long.toHexString(rnd.nextLong()),
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "paySign", "UNSIGNED")));
        }
        return json(Json.of("code", "000", "msg", "下单成功", "data", new Json.Raw(data)));
    }

    private void addFee(Row to, Row from, double amount, String orderNo) {
        to.put("balance", String.format("%.2f", money(to.s("balance")) + amount));
        fees.add(new Row().with("userid", to.s("userid"), "from", from.s("nickname").isEmpty() ? mask(from.s("userid"))
                : from.s("nickname"), "award", String.format("%.2f", amount), "no", orderNo, "state", "交易成功",
                "addtime", LocalDateTime.now().format(TF)));
    }

    private String segments(String area, String count) {
        // number segments of an area code, made from the code itself (the same code gives the same list)
        String digits = area.replaceAll("\\D", "");
        if (digits.isEmpty()) return "[]";
        String[] pre = {"130", "131", "132", "135", "136", "137", "138", "139", "150", "151", "158", "186", "187", "188"};
        int n = Math.max(1, Math.min(20, count.matches("\\d+") ? Integer.parseInt(count) : 1));
        List<String> l = new ArrayList<>();
        int a = Integer.parseInt(digits.length() > 4 ? digits.substring(0, 4) : digits);
        for (int i = 0; i < n; i++)
            l.add(Json.of("MobileNumber", pre[(a + i) % pre.length] + String.format("%04d", (a * 37 + i * 113) % 10000)));
        return Json.arr(l);
    }

    // ---- web pages ----

    private static final Map<String, String[]> ACT = Map.of(
            "1", new String[]{"新手指南", "1. 完善资料并上传微信二维码，发布个人名片。<br>2. 每日签到、分享可获得积分。<br>3. 开通VIP可发布商品、创建团队、使用加粉工具。"},
            "2", new String[]{"人脉规则", "上传个人微信二维码即可出现在人脉列表中。添加满5位好友或开通VIP后可刷新置顶，置顶后名片排在列表最前。"},
            "3", new String[]{"群名片规则", "上传微信群二维码和群介绍即可出现在群列表中。群二维码请及时更新，过期的群名片会影响展示效果。"},
            "4", new String[]{"精准加粉说明", "输入7位手机号段和数量（每次最多100个），系统生成该号段的号码并导入通讯录，之后可在微信中通过通讯录添加好友。"},
            "5", new String[]{"地区加粉说明", "选择城市并输入数量（每次最多100个），系统按该地区号段生成号码并导入通讯录。"},
            "9", new String[]{"用户协议", "使用本软件即表示您同意遵守本协议。请勿发布违法、虚假或侵权信息；用户对其发布的内容负责；平台有权删除违规内容并停用违规账号。"},
            "11", new String[]{"VIP会员说明", "VIP会员可发布商品、创建团队、无限次置顶刷新名片，并可使用精准加粉、地区加粉等工具。会员到期后恢复为普通用户。"});

    private Reply act(String id) {
        String[] a = ACT.get(id);
        return a == null ? html("帮助", "<p>暂无内容</p>") : html(a[0], "<p>" + a[1] + "</p>");
    }

    private static String btn(int n, String label) {
        return "<button onclick=\"window.baofen.integrationStrategy(" + n + ")\">" + label + "</button>";
    }

    private Reply exchangeHtml(Row u) {
        StringBuilder b = new StringBuilder();
        if (u != null) b.append("<p>当前积分：<b>").append(u.i("jifen")).append("</b></p>");
        b.append("<p>积分可兑换：</p><ul>");
        for (Row g : guaji) b.append("<li>自动挂机").append(esc(g.s("time"))).append(" — ").append(g.s("jifen"))
                .append("积分</li>");
        b.append("</ul><p>赚取积分：</p>").append(btn(3, "每日签到")).append(btn(5, "分享朋友圈")).append(btn(4, "购买积分"));
        return html("积分兑换", b.toString());
    }

    private Reply feeHtml(Row u, Map<String, String> p) {
        if (u == null) return html("佣金明细", "<p>请先登录</p>");
        String state = p.getOrDefault("state", ""), key = p.getOrDefault("keyword", "");
        List<Row> l = fees.stream().filter(r -> r.s("userid").equals(u.s("userid")))
                .filter(r -> state.isEmpty() || state.equals(r.s("state")))
                .filter(r -> key.isEmpty() || (r.s("from") + r.s("no")).contains(key)).collect(Collectors.toList());
        java.util.Collections.reverse(l);
        int pg = cpage(p.get("pages"));
        StringBuilder b = new StringBuilder("<p>累计佣金：<b>").append(esc(u.s("balance"))).append("</b>元</p><ul>");
        for (Row r : page(l, pg))
            b.append("<li>").append(esc(r.s("addtime"))).append(' ').append(esc(r.s("from"))).append(" 充值，佣金 ")
                    .append(esc(r.s("award"))).append("元（").append(esc(r.s("state"))).append("）</li>");
        b.append("</ul>");
        if (l.isEmpty()) b.append("<p>暂无佣金记录</p>");
        if (l.size() > pg * PAGE) b.append("<a href=\"fee?userid=").append(u.s("userid_aes")).append("&pages=")
                .append(pg + 1).append("&state=").append(URLEncoder.encode(state, StandardCharsets.UTF_8))
                .append("&keyword=\">下一页</a>");
        b.append("<p>").append(btn(2, "去推广赚佣金")).append("</p>");
        return html("佣金明细", b.toString());
    }

    private Reply toolHtml(Row u) {
        if (u == null) return html("VIP工具", "<p>请先登录</p>");
        if (u.i("level") != 2) return html("VIP工具", "<p>此页面仅限VIP会员使用</p>" + btn(6, "开通VIP"));
        return html("VIP工具", "<p>" + esc(u.s("nickname")) + "，VIP有效期至 " + esc(u.s("vipendtime")) + "</p>"
                + btn(1, "发布名片") + btn(2, "推广赚佣金") + btn(5, "分享朋友圈") + btn(3, "签到"));
    }

    // ---- helpers ----

    private Row byPhone(String phone) {
        return phone == null || phone.isEmpty() ? null : find(users, u -> u.s("userid").equals(phone));
    }

    private Row byAes(String aes) {
        return aes == null || aes.isEmpty() ? null : find(users, u -> u.s("userid_aes").equals(aes));
    }

    private static Row find(List<Row> l, Predicate<Row> p) {
        for (Row r : l) if (p.test(r)) return r;
        return null;
    }

    private static boolean like(String have, String want) {
        return want == null || want.isEmpty() || (!have.isEmpty() && (have.contains(want) || want.contains(have)));
    }

    private static int cpage(String s) {
        return s != null && s.matches("\\d+") ? Math.max(1, Integer.parseInt(s)) : 1;
    }

    private static <T> List<T> page(List<T> l, int cpage) {
        int from = Math.min(l.size(), (cpage - 1) * PAGE);
        return l.subList(from, Math.min(l.size(), from + PAGE));
    }

    private static String list(List<Row> l, String... keys) {
        return Json.arr(l.stream().map(r -> Json.obj(r, keys)).collect(Collectors.toList()));
    }

    private static void put(Row r, String k, String v) {
        if (v != null) r.put(k, v);
    }

    private static double money(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static LocalDateTime time(String s) {
        try {
            return LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s, TF);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String url(String name) {
        return baseUrl() + "/" + name;
    }

    /** Keeps an uploaded picture and gives its URL under the base URL. */
    private String store(Part part) {
        String fn = part.filename().toLowerCase();
        int dot = fn.lastIndexOf('.');
        String ext = dot >= 0 && fn.length() - dot <= 5 ? fn.substring(dot) : ".jpg";
        String name = "upload/" + (++fileSeq) + ext;
        files.put(name, part.data());
        return url(name);
    }

    private static String mime(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif"
                : path.endsWith(".webp") ? "image/webp" : "image/jpeg";
    }

    /** A 64×64 PNG: a coloured square with a white centre (seed pictures and promotion QR). */
    static byte[] png(int rgb) {
        try {
            int n = 64;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < n; y++) {
                raw.write(0);
                for (int x = 0; x < n; x++) {
                    boolean c = x > 20 && x < 44 && y > 20 && y < 44;
                    raw.write(c ? 255 : rgb >> 16 & 255);
                    raw.write(c ? 255 : rgb >> 8 & 255);
                    raw.write(c ? 255 : rgb & 255);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
        DataOutputStream s = new DataOutputStream(o);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        s.writeInt(data.length);
        s.write(t);
        s.write(data);
        CRC32 c = new CRC32();
        c.update(t);
        c.update(data);
        s.writeInt((int) c.getValue());
    }

    // ---- seed data ----

    private String seedPic(String name, int rgb) {
        files.put("upload/" + name + ".png", png(rgb));
        return url("upload/" + name + ".png");
    }

    private void seed() {
        String[] tn = {"服装鞋帽", "美妆护肤", "食品饮料", "数码家电", "母婴用品", "其他"};
        for (int i = 0; i < tn.length; i++) types.add(new Row().with("seqid", i + 1, "mall_goods_typename", tn[i]));
        vip.add(new Row().with("month", "1", "fee", "30", "tj", "0", "content", "1个月VIP会员"));
        vip.add(new Row().with("month", "3", "fee", "80", "tj", "1", "content", "3个月VIP会员（推荐）"));
        vip.add(new Row().with("month", "12", "fee", "298", "tj", "0", "content", "12个月VIP会员"));
        points.add(new Row().with("jifen", "100", "fee", "10", "tj", "0"));
        points.add(new Row().with("jifen", "500", "fee", "45", "tj", "1"));
        points.add(new Row().with("jifen", "1000", "fee", "85", "tj", "0"));
        guaji.add(new Row().with("time", "24小时", "jifen", "120", "tj", "1"));
        guaji.add(new Row().with("time", "72小时", "jifen", "300", "tj", "0"));
        guaji.add(new Row().with("time", "168小时", "jifen", "600", "tj", "0"));
        ads.add(new Row().with("id", "1", "pic", seedPic("ad1", 0xFF7043), "url", "3"));
        String[] nt = {"微信加好友的十个技巧", "如何写一张吸引人的名片", "社群运营入门", "朋友圈营销注意事项",
                "如何提高商品曝光", "团队管理经验分享", "新手常见问题解答", "积分获取攻略", "VIP会员权益介绍",
                "防骗指南", "本月活动预告", "平台规则更新"};
        for (int i = 0; i < nt.length; i++) {
            int id = i + 1;
            files.put("upload/news" + id + ".png", png(0x42A5F5 + id * 3000));
            news.add(new Row().with("id", id, "hit", 10 * (nt.length - i), "title", nt[i], "subtitle", nt[i] + "，一文读懂。",
                    "icon", "upload/news" + id + ".png", "add_date", LocalDate.now().minusDays(i).toString(),
                    "url", url("article?id=" + id), "content", nt[i] + "。这里是文章正文。"));
        }
        Object[][] us = {
                {"13800000001", "张三", "男", "广东", "广州", 2, 300, "zhangsan_wx", "专注微商十年，欢迎交流", "广州微商交流群"},
                {"13800000002", "李四", "女", "浙江", "杭州", 0, 50, "lisi_wx", "美妆代理招募中", ""},
                {"13800000003", "王五", "男", "北京", "北京", 1, 20, "wangwu_wx", "数码产品批发", "北京数码群"},
                {"13800000004", "赵六", "女", "上海", "上海", 0, 0, "", "", ""}};
        for (int i = 0; i < us.length; i++) {
            Object[] d = us[i];
            Row u = newUser((String) d[0], "123456", (String) d[1], i == 1 ? users.get(0) : null);
            u.with("sex", d[2], "province", d[3], "city", d[4], "level", d[5], "jifen", d[6], "wxinid", d[7],
                    "mydesc", d[8], "wxingroupewm_desc", d[9]);
            if (i < 3) u.with("headimgurl", seedPic("head" + i, 0x7E57C2 + i * 20000),
                    "wxinewm", seedPic("qr" + i, 0x333333 + i * 10));
            if (!((String) d[9]).isEmpty()) u.put("wxingroupewm", seedPic("gqr" + i, 0x00897B + i * 10));
            if (i == 0) u.put("vipendtime", LocalDateTime.now().plusYears(1).format(TF));
        }
        addFee(users.get(0), users.get(1), 3.0, "SEED0001");
        addFee(users.get(0), users.get(1), 8.0, "SEED0002");
        Object[][] gs = {{"13800000001", 1, "纯棉T恤", "39.9", "99", "夏季新款纯棉T恤，多色可选"},
                {"13800000001", 3, "特产牛肉干", "58", "88", "内蒙古风干牛肉干，500克装"},
                {"13800000002", 2, "补水面膜", "49", "129", "深层补水面膜，10片装"}};
        for (int i = 0; i < gs.length; i++) {
            Object[] d = gs[i];
            goods.add(new Row().with("seqid", ++nextId, "seller", d[0], "hit", 5 - i, "top", ++topSeq,
                    "typeid", String.valueOf(d[1]), "mall_goods_typename", tn[(Integer) d[1] - 1],
                    "mall_goods_name", d[2], "mall_goods_price", d[3], "mall_goods_scprice", d[4],
                    "mall_goods_basicinfo", d[5], "mall_goods_details", seedPic("goods" + i, 0xFFA726 + i * 5000),
                    "addtime", LocalDateTime.now().minusDays(i + 1).format(TF)));
        }
        Row t = new Row().with("seqid", ++nextId, "leader", "13800000001", "top", ++topSeq, "group_name", "广州微商联盟",
                "group_city", "广州", "group_desc", "广州本地微商抱团互推，资源共享", "logo", seedPic("team0", 0xE53935),
                "addtime", LocalDateTime.now().minusDays(3).format(TF));
        teams.add(t);
        join(t, "13800000001");
        join(t, "13800000002");
    }
}
