/*
 * Stand-in for the app's backend (not the real service). A small plain-Java HTTP server on
 * 127.0.0.1 that answers every endpoint the app calls from the catalogue it ships
 * (Catalogue.java), keeps users, balances, purchases, comments, sign-ins, tasks, draws and
 * feedback in memory, and serves audio (Content-Length, Range/206) and covers.
 *
 * It is written on a ServerSocket rather than com.sun.net.httpserver because the app reads
 * response headers case-sensitively (`vip`, `virtualbalance`, `copoint`) and the JDK server
 * capitalises header names ("Vip").
 */
package com.VELDALIA.listen.server;

import static com.VELDALIA.listen.server.Json.obj;

import com.VELDALIA.listen.crypto.AesUtil;
import com.VELDALIA.listen.server.Catalogue.Book;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    /** A user the server keeps; a new user's balance is 0. */
    static final class User {
        long id;
        String name, password, email, mobile, vipEnd = "", drawDay = "";
        int balance, copoint;
        final Set<Long> books = new HashSet<Long>();
        final Map<Long, Map<Integer, Object[]>> chapters = new HashMap<Long, Map<Integer, Object[]>>();
        final Set<String> signed = new HashSet<String>(), tasksDone = new HashSet<String>(),
                tasksClaimed = new HashSet<String>(), applied = new HashSet<String>();
        final Map<Long, String[]> bookBuys = new HashMap<Long, String[]>();
    }

    static final class Order {
        String id, timeStampId;
        long userId;
        int coins, status; // status 0 pending, 1 paid, -1 failed
    }

    /** Batch sizes offered by chapterbuyorder and their discounts in tenths. */
    private static final int[] BATCH = { 1, 10, 20, 50 };
    private static final String[] BATCH_DISCOUNT = { "10", "9", "8.5", "8" };
    /** Recharge options: coins, price in fen, id, bonus coins. */
    private static final int[][] RECHARGE = { { 1000, 1000, 1, 0 }, { 3000, 3000, 2, 200 }, { 5000, 5000, 3, 500 } };
    /** VIP options: months, price in fen, coin value, coins charged. */
    private static final int[][] VIP = { { 1, 1500, 1500, 1200 }, { 3, 4000, 4000, 3000 } };
    /** The newest app version the backend knows: the manifest's versionName. */
    private static final String LATEST_VERSION = "1.0";

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final String base;
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<Long, List<Map<String, Object>>> comments = new HashMap<Long, List<Map<String, Object>>>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final List<Map<String, Object>> winners = new ArrayList<Map<String, Object>>();
    private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private final Random random = new Random();
    private long nextUserId = 10001, nextId = 1;

    private StandInServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        User u = newUser("reader_01", "abc123", "reader01@example.com");
        addComment(1001, u, "夜里听着很舒服。", 5);
    }

    // ---- public API

    /** Starts a server on 127.0.0.1 with the given port (0: a free one). */
    public static StandInServer start(int port) {
        try {
            final StandInServer s = new StandInServer(port);
            s.pool.execute(new Runnable() {
                public void run() {
                    s.acceptLoop();
                }
            });
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** "http://127.0.0.1:PORT/", the value for AppConfig.baseUrl. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** Sets a user's coin balance; user = user name or user id. */
    public synchronized void setBalance(String user, int coins) {
        find(user).balance = coins;
    }

    public synchronized int getBalance(String user) {
        return find(user).balance;
    }

    private User find(String user) {
        for (User u : users.values()) {
            if (u.name.equals(user) || String.valueOf(u.id).equals(user)) return u;
        }
        throw new IllegalArgumentException("no user " + user);
    }

    // ---- HTTP

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket c = socket.accept();
                pool.execute(new Runnable() {
                    public void run() {
                        serve(c);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, last = 0;
            while ((b = in.read()) != -1) {
                head.write(b);
                last = (last << 8) | b;
                if (last == 0x0D0A0D0A || (last & 0xFFFF) == 0x0A0A) break;
            }
            String[] lines = new String(head.toByteArray(), "UTF-8").split("\r?\n");
            String[] first = lines[0].split(" ");
            if (first.length < 2) return;
            Map<String, String> headers = new HashMap<String, String>();
            for (int i = 1; i < lines.length; i++) {
                int k = lines[i].indexOf(':');
                if (k > 0) headers.put(lines[i].substring(0, k).trim().toLowerCase(), lines[i].substring(k + 1).trim());
            }
            byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
            for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; n += r) {
            }
            respond(c.getOutputStream(), first[0], first[1], headers, new String(body, "UTF-8"));
        } catch (Exception e) {
            // the client hung up (e.g. after reading Content-Length only)
        } finally {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void respond(OutputStream out, String method, String target, Map<String, String> headers, String body)
            throws IOException {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String ep = URLDecoder.decode(path.substring(1), "UTF-8");
        if (ep.startsWith("audio/")) {
            String[] p = ep.split("[/.]");
            Book book = p.length == 4 ? Catalogue.BOOKS.get(parseLong(p[1])) : null;
            long index = parseLong(p.length == 4 ? p[2] : "0") - (book == null ? 0 : book.id * 1000);
            if (book == null || index < 1 || index > book.chapters) {
                send(out, method, 404, "text/plain", "not found".getBytes(), null, null);
            } else {
                sendRange(out, method, headers.get("range"), Catalogue.AUDIO);
            }
            return;
        }
        if (ep.startsWith("cover/")) {
            send(out, method, 200, "image/png", Catalogue.cover(ep.hashCode()), null, null);
            return;
        }
        if (ep.startsWith("app/")) {
            send(out, method, 200, "text/html; charset=utf-8", "<html><body>stand-in app page</body></html>".getBytes("UTF-8"), null, null);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        if (q >= 0) parseParams(target.substring(q + 1), params, true);
        if (body.length() > 0) parseParams(body, params, false);
        if (headers.containsKey("c_version")) params.put("c_version", headers.get("c_version"));
        Object answer;
        Map<String, String> extra = new LinkedHashMap<String, String>();
        synchronized (this) {
            User u = users.get(parseLong(headers.get("userid")));
            answer = handle(ep, params, u);
            if (u == null && params.containsKey("userid")) u = users.get(parseLong(params.get("userid")));
            extra.put("vip", u != null && isVip(u) ? "1" : "0");
            if (u != null) {
                extra.put("virtualbalance", String.valueOf(u.balance));
                extra.put("copoint", String.valueOf(u.copoint));
            }
        }
        if (answer == null) {
            send(out, method, 404, "application/json; charset=utf-8", "{\"code\":-1,\"info\":\"unknown\"}".getBytes("UTF-8"), extra, null);
        } else {
            String text = answer instanceof String ? (String) answer : Json.write(answer);
            send(out, method, 200, "application/json; charset=utf-8", text.getBytes("UTF-8"), extra, null);
        }
    }

    private static void parseParams(String s, Map<String, String> params, boolean query) {
        for (String pair : s.split("&")) {
            int k = pair.indexOf('=');
            if (k < 0) continue;
            params.put(decode(pair.substring(0, k), query), decode(pair.substring(k + 1), query));
        }
    }

    /** Query values arrive unencoded (raw Base64 keeps its '+'); form values are form-encoded. */
    private static String decode(String v, boolean query) {
        try {
            return URLDecoder.decode(query ? v.replace("+", "%2B") : v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    private static void sendRange(OutputStream out, String method, String range, byte[] data) throws IOException {
        int len = data.length;
        if (range == null || !range.startsWith("bytes=")) {
            send(out, method, 200, "audio/mpeg", data, null, null);
            return;
        }
        String[] r = range.substring(6).split("-", -1);
        long start = r[0].isEmpty() ? len - parseLong(r[1]) : parseLong(r[0]);
        long end = r[0].isEmpty() || r[1].isEmpty() ? len - 1 : Math.min(parseLong(r[1]), len - 1);
        if (start < 0 || start >= len || end < start) {
            send(out, method, 416, "audio/mpeg", new byte[0], null, "bytes */" + len);
            return;
        }
        byte[] slice = new byte[(int) (end - start + 1)];
        System.arraycopy(data, (int) start, slice, 0, slice.length);
        send(out, method, 206, "audio/mpeg", slice, null, "bytes " + start + "-" + end + "/" + len);
    }

    private static void send(OutputStream out, String method, int status, String type, byte[] body,
            Map<String, String> extra, String contentRange) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(status)
                .append(status == 200 ? " OK" : status == 206 ? " Partial Content" : status == 404 ? " Not Found" : " Range Not Satisfiable")
                .append("\r\nContent-Type: ").append(type)
                .append("\r\nContent-Length: ").append(body.length)
                .append("\r\nAccept-Ranges: bytes\r\nConnection: close\r\n");
        if (contentRange != null) h.append("Content-Range: ").append(contentRange).append("\r\n");
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
        }
        out.write(h.append("\r\n").toString().getBytes("UTF-8"));
        if (!"HEAD".equals(method)) out.write(body);
        out.flush();
    }

    // ---- endpoints

    private Object handle(String ep, Map<String, String> p, User u) {
        int pageno = intp(p, "pageno", 1), pagesize = intp(p, "pagesize", 20);
        if ("".equals(ep) && p.containsKey("")) return findPassword(p.get(""));
        if ("getrecommendjson".equals(ep)) return ok(recommend(u));
        if ("getrank".equals(ep)) {
            List<Object> ranks = new ArrayList<Object>();
            for (Map.Entry<Integer, String> e : Catalogue.RANKS.entrySet()) {
                ranks.add(obj("rid", e.getKey(), "rankname", e.getValue(), "booklist",
                        booksJson(Catalogue.rank(e.getKey()).subList(0, 3), u)));
            }
            return ok(page("ranklist", ranks, pageno, pagesize));
        }
        if ("getrankinfo".equals(ep)) {
            int rid = intp(p, "rid", 0);
            if (!Catalogue.RANKS.containsKey(rid)) return err(-1, "榜单不存在");
            return ok(page("booklist", booksJson(Catalogue.rank(rid), u), pageno, pagesize,
                    "rid", rid, "rankname", Catalogue.RANKS.get(rid)));
        }
        if ("getspecial".equals(ep)) return ok(page("speciallist", topics(u), pageno, pagesize));
        if ("getspecialinfo".equals(ep)) {
            int id = intp(p, "bannerid", 0);
            if (!Catalogue.TOPICS.containsKey(id)) return err(-1, "专题不存在");
            return ok(page("booklist", booksJson(Catalogue.books(Catalogue.TOPIC_BOOKS.get(id)), u), pageno,
                    pagesize, "bannerid", id, "title", Catalogue.TOPICS.get(id)));
        }
        if ("getclassify".equals(ep)) return ok(obj("typelist", types()));
        if ("getclassifyinfo".equals(ep)) {
            int id = intp(p, "typeid", 0);
            if (!Catalogue.TYPES.containsKey(id)) return err(-1, "分类不存在");
            return ok(page("booklist", booksJson(Catalogue.byType(id), u), pageno, pagesize, "typeid", id,
                    "typename", Catalogue.TYPES.get(id)));
        }
        if ("getOperateBookList".equals(ep)) {
            int id = intp(p, "typeid", 0);
            if (!Catalogue.OPERATIONS.containsKey(id)) return err(-1, "列表不存在");
            return ok(page("booklist", booksJson(Catalogue.books(Catalogue.OPERATION_BOOKS.get(id)), u), pageno,
                    pagesize, "typeid", id, "name", Catalogue.OPERATIONS.get(id)));
        }
        if ("getsearchinfo".equals(ep)) {
            return ok(obj("hotwords", Arrays.asList("江湖", "星河", "相声"), "booklist",
                    booksJson(Catalogue.rank(1).subList(0, 4), u)));
        }
        if ("clicksearchbutton".equals(ep)) {
            Map<String, String> k = decrypt(p.get("key"));
            if (k == null) return err(-1, "参数错误");
            List<Book> found = Catalogue.search(k.get("resourcename"));
            // no match: totalCount 0 with books to recommend instead (shown as a grid)
            if (found.isEmpty()) return ok(obj("totalCount", 0, "hasNextPage", 0, "resourcename", k.get("resourcename"),
                    "booklist", booksJson(Catalogue.rank(1).subList(0, 4), u)));
            return ok(page("booklist", booksJson(found, u),
                    intp(k, "pageno", 1), intp(k, "pagesize", 20), "resourcename", k.get("resourcename")));
        }
        if ("getbookinfo".equals(ep)) {
            Book b = Catalogue.BOOKS.get(parseLong(p.get("bookid")));
            if (b == null) return err(-1, "图书不存在");
            return ok(obj("bookinfo", bookJson(b, u), "uservip", u != null && isVip(u) ? 1 : 0, "paystatus",
                    bookPaystatus(b, u)));
        }
        if ("bookchapterlistinc".equals(ep) || "bookchapterlist".equals(ep)) {
            Book b = Catalogue.BOOKS.get(parseLong(p.get("bookid")));
            if (b == null) return err(-2, "图书不存在");
            boolean inc = "bookchapterlistinc".equals(ep);
            int size = inc ? intp(p, "maxresult", 20) : intp(p, "pageSize", 20);
            int first = inc ? intp(p, "firstresult", 0) : (intp(p, "pageNo", 1) - 1) * size;
            List<Object> list = new ArrayList<Object>();
            for (int i = first + 1; i <= Math.min(b.chapters, first + size); i++) {
                list.add(chapterJson(b, i, u));
            }
            return obj("content", list, "totalCount", b.chapters, "hasNextPage", first + size < b.chapters ? 1 : 0);
        }
        if ("seecommentinfos".equals(ep)) {
            long bookid = parseLong(p.get("bookid"));
            List<Map<String, Object>> all = comments.containsKey(bookid) ? comments.get(bookid)
                    : new ArrayList<Map<String, Object>>();
            return ok(page("commentlist", new ArrayList<Object>(all), pageno, intp(p, "pagesize", 10), "bookid", bookid));
        }
        if ("addcommentinfos".equals(ep)) {
            Book b = Catalogue.BOOKS.get(parseLong(p.get("bookid")));
            String text = p.get("commcontent");
            if (u == null) return err(-1, "请先登录");
            if (b == null) return err(-1, "图书不存在");
            if (text == null || text.trim().isEmpty()) return err(-1, "评论内容不能为空");
            addComment(b.id, u, text.trim(), intp(p, "commscore", 5));
            return obj("code", 0, "info", "评论成功");
        }
        if ("serialbooksupdatetime".equals(ep)) {
            List<Object> list = new ArrayList<Object>();
            String ids = base64(p.get("bookids"));
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                Book b = Catalogue.BOOKS.get(parseLong(id.trim()));
                if (b != null) list.add(bookJson(b, u));
            }
            return ok(list);
        }
        if ("checkupdate".equals(ep) || "versionupdate".equals(ep)) {
            // c_version is welmeza_<versionName>_<channel>_android: an older app is offered the download
            String[] v = String.valueOf(p.get("c_version")).split("_");
            boolean older = v.length > 1 && v[1].compareTo(LATEST_VERSION) < 0;
            return obj("code", 0, "info", older ? "发现新版本" + LATEST_VERSION : "已是最新版本", "content",
                    Json.write(obj("url", older ? base + "app/listen.apk" : "", "version", LATEST_VERSION)));
        }
        if ("activitygiftinfo".equals(ep)) return ok(new ArrayList<Object>());
        if ("getsapprecommend".equals(ep)) {
            List<Object> apps = new ArrayList<Object>();
            apps.add(obj("appid", 1, "appname", "天气小助手", "summary", "每天的天气。", "picurl", base + "cover/app1.png",
                    "downloadurl", base + "app/1"));
            apps.add(obj("appid", 2, "appname", "记账本", "summary", "简单记账。", "picurl", base + "cover/app2.png",
                    "downloadurl", base + "app/2"));
            return ok(obj("applist", apps));
        }
        if ("getvirtualprice".equals(ep)) {
            List<Object> list = new ArrayList<Object>();
            for (int[] r : RECHARGE) {
                list.add(obj("virtualnum", r[0], "virtualprice", r[1], "virtualId", r[2], "virtualgivenum", r[3]));
            }
            return list;
        }
        if ("vipprice".equals(ep)) {
            List<Object> list = new ArrayList<Object>();
            for (int[] v : VIP) {
                list.add(obj("monthnum", v[0], "monthprice", v[1], "virtualprice", v[2], "discountprice", v[3]));
            }
            return list;
        }
        if ("feedback".equals(ep) || "userfeedback".equals(ep)) {
            Map<String, String> k = "feedback".equals(ep) ? decrypt(p.get("key")) : p;
            if (k == null) return err(-1, "参数错误");
            String info = k.get("backinfo");
            if (info == null || info.trim().isEmpty()) return err(-1, "反馈内容不能为空");
            feedback.add(k);
            return obj("code", 0, "info", "反馈成功");
        }
        if ("chapterclick".equals(ep)) return obj("code", 0);
        // ---- events
        if ("getactivitymenulist".equals(ep)) return ok(page("activitylist", events(), pageno, pagesize));
        if ("getactivityinfo_new".equals(ep)) {
            int id = intp(p, "activityid", 0);
            String[] e = Catalogue.EVENTS.get(id);
            if (e == null) return Json.write(err(-1, "活动不存在"));
            return Json.write(ok(obj("activityid", id, "title", e[0], "summary", e[1], "applied",
                    u != null && u.applied.contains(String.valueOf(id)) ? 1 : 0)));
        }
        if ("applyactivity".equals(ep)) {
            String id = p.get("amid");
            if (u == null) return err(-1, "请先登录");
            if (!Catalogue.EVENTS.containsKey(intp(p, "amid", 0))) return err(-2, "活动不存在");
            if (!u.applied.add(id)) return err(-1, "您已经报名过了");
            return obj("code", 0, "info", "报名成功");
        }
        // ---- account
        if ("loginencrypt".equals(ep)) {
            Map<String, String> k = decrypt(p.get("key"));
            if (k == null) return err(-1, "参数错误");
            User found = byNameOrEmail(k.get("username"));
            if (found == null) return err(-13, "用户不存在");
            if (!found.password.equals(k.get("password"))) return err(-14, "密码错误");
            return obj("code", 3, "info", "登录成功", "content", userJson(found));
        }
        if ("userregistencrypt".equals(ep)) {
            Map<String, String> k = decrypt(p.get("key"));
            if (k == null || blank(k.get("username")) || blank(k.get("password")) || blank(k.get("email"))) {
                return err(-1, "注册失败");
            }
            if (byNameOrEmail(k.get("username")) != null) return err(-5, "该昵称已被注册");
            if (byNameOrEmail(k.get("email")) != null) return err(-8, "该邮箱已被注册");
            newUser(k.get("username"), k.get("password"), k.get("email"));
            return obj("code", 2, "info", "注册成功");
        }
        if ("oauthlogin".equals(ep)) {
            if (blank(p.get("openid"))) return err(-1, "参数错误");
            User found = byNameOrEmail("oauth:" + p.get("openid"));
            if (found == null) {
                found = newUser(blank(p.get("nickname")) ? "用户" + nextUserId : p.get("nickname"), "", "oauth:" + p.get("openid"));
            }
            Map<String, Object> m = userJson(found);
            m.put("code", 3);
            return m;
        }
        if (ep.startsWith("updateuserinfo")) {
            User found = users.get(parseLong(p.get("userid")));
            if (found == null) return err(-1, "用户不存在");
            Map<String, Object> m = userJson(found);
            m.put("code", 0);
            return m;
        }
        // ---- rewards
        if ("taskhint".equals(ep)) {
            int n = 0;
            for (Integer id : Catalogue.TASKS.keySet()) {
                if (u != null && taskStatus(u, id) == 1) n++;
            }
            return obj("code", 0, "content", n);
        }
        if ("taskfinish".equals(ep)) {
            if (u != null && Catalogue.TASKS.containsKey(intp(p, "taskid", 0))) u.tasksDone.add(today() + ":" + p.get("taskid"));
            return obj("code", 0, "info", "ok");
        }
        if ("tasklist".equals(ep)) {
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<Integer, Object[]> e : Catalogue.TASKS.entrySet()) {
                list.add(obj("taskid", e.getKey(), "taskname", e.getValue()[0], "copoint", e.getValue()[1], "status",
                        u == null ? 0 : taskStatus(u, e.getKey())));
            }
            return ok(obj("tasklist", list, "copoint", u == null ? 0 : u.copoint));
        }
        if ("taskreward".equals(ep)) {
            int id = intp(p, "taskid", 0);
            if (u == null) return err(-1, "请先登录");
            if (taskStatus(u, id) != 1) return err(-1, "任务未完成或奖励已领取");
            u.tasksClaimed.add(today() + ":" + id);
            u.copoint += (Integer) Catalogue.TASKS.get(id)[1];
            return ok(obj("copoint", u.copoint));
        }
        if ("getsigninfo".equals(ep)) {
            List<Object> days = new ArrayList<Object>();
            if (u != null) {
                for (String d : u.signed) {
                    if (d.startsWith(today().substring(0, 8))) days.add(d);
                }
            }
            return obj("code", 0, "isfull", u != null && days.size() >= 7 && u.mobile == null ? 1 : 0, "content",
                    obj("today", today(), "signeddays", days, "signed", u != null && u.signed.contains(today()) ? 1 : 0,
                            "copoint", u == null ? 0 : u.copoint));
        }
        if ("dosign".equals(ep)) {
            if (u == null) return err(-1, "请先登录");
            if (!u.signed.add(today())) return err(-1, "今天已经签到过了");
            u.copoint += 5;
            return obj("code", 0, "info", "签到成功", "content", obj("copoint", u.copoint));
        }
        if ("submitmobile".equals(ep)) {
            if (u == null) return err(-1, "请先登录");
            u.mobile = "-1".equals(p.get("mobile")) ? "" : p.get("mobile"); // "-1": the user declined
            return obj("code", 0, "info", "提交成功");
        }
        if ("retroactive".equals(ep)) {
            String day = p.get("retday");
            if (u != null && day != null && !"0".equals(day)) {
                u.signed.add(day.length() <= 2 ? today().substring(0, 8) + (day.length() == 1 ? "0" : "") + day : day);
            }
            return obj("code", 0, "info", "ok");
        }
        if ("gotodraw".equals(ep)) {
            if (u == null) return err(-2, "请先登录");
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < Catalogue.PRIZES.length; i++) {
                items.add(obj("drawid", i + 1, "type", Catalogue.PRIZES[i] > 0 ? 1 : 0, "item", i, "name", Catalogue.PRIZE_NAMES[i]));
            }
            return obj("code", 0, "modlelist", items, "drawn", today().equals(u.drawDay) ? 1 : 0);
        }
        if ("dodraw".equals(ep)) {
            if (u == null) return err(-2, "请先登录");
            if (today().equals(u.drawDay)) return err(-1, "今天已经抽过奖了");
            u.drawDay = today();
            int i = random.nextInt(Catalogue.PRIZES.length);
            u.copoint += Catalogue.PRIZES[i];
            if (Catalogue.PRIZES[i] > 0) {
                winners.add(0, obj("username", u.name, "prize", Catalogue.PRIZE_NAMES[i], "time", today()));
            }
            return ok(obj("type", Catalogue.PRIZES[i] > 0 ? 1 : 0, "item", i, "messageinfo",
                    Catalogue.PRIZES[i] > 0 ? "恭喜获得" + Catalogue.PRIZE_NAMES[i] : Catalogue.PRIZE_NAMES[i]));
        }
        if ("listofwinnersinfo".equals(ep)) return ok(obj("winnerlist", new ArrayList<Object>(winners)));
        // ---- purchases
        if ("payforsinglebooksrecord".equals(ep)) {
            if (u == null) return err(-1, "请先登录");
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<Long, String[]> e : u.bookBuys.entrySet()) {
                Map<String, Object> m = bookJson(Catalogue.BOOKS.get(e.getKey()), u);
                m.put("buytime", e.getValue()[0]);
                m.put("bookprice", Integer.parseInt(e.getValue()[1]));
                if (!u.books.contains(e.getKey())) m.put("chargtype", 3); // a record of chapter purchases
                list.add(m);
            }
            return ok(page("content", list, intp(p, "pageno", 1), intp(p, "pagesize", 0)));
        }
        if ("payforsingleandbatchchaptersrecord".equals(ep)) {
            if (u == null) return err(-1, "请先登录");
            Book b = Catalogue.BOOKS.get(parseLong(p.get("bookid")));
            Map<Integer, Object[]> bought = b == null ? null : u.chapters.get(b.id);
            List<Object> rows = new ArrayList<Object>();
            if (bought != null) {
                for (Map.Entry<Integer, Object[]> e : new TreeMap<Integer, Object[]>(bought).entrySet()) {
                    Object[] v = e.getValue(); // buytime, price, batch start (0 = single)
                    int start = (Integer) v[2];
                    rows.add(obj("buytime", v[0], "chapternum", String.valueOf(e.getKey()), "chaptermax", b.chapters,
                            "chaptername", Catalogue.chapterName(b, e.getKey()), "virtualchapterprice", String.valueOf(v[1]),
                            "isbatch", start > 0 ? "1" : "0", "isbatchcode", start > 0 ? 1 : 0, "fchapter",
                            start > 0 ? start : e.getKey()));
                }
            }
            return ok(page("content", rows, intp(p, "pageno", 1), intp(p, "pagesize", 0)));
        }
        if ("chapterbuyorder".equals(ep)) return chapterBuyOrder(p, u);
        if ("payforbookandchapter".equals(ep)) return pay(p, u);
        if ("viporderupdate".equals(ep)) {
            Order o = orders.get(p.containsKey("orderid") ? p.get("orderid") : "");
            if (o == null) {
                for (Order x : orders.values()) {
                    if (x.timeStampId.equals(p.get("timeStampID"))) o = x;
                }
            }
            if (o == null) return err(-1, "订单不存在");
            if (o.status == 0 && "1".equals(p.get("orderstatus"))) {
                o.status = 1;
                users.get(o.userId).balance += o.coins;
            }
            return orderAnswer(o, users.get(o.userId), "ok");
        }
        if ("payFailureCallback".equals(ep)) {
            for (Order o : orders.values()) {
                if (o.status == 0 && (o.id.equals(p.get("orderid")) || o.timeStampId.equals(p.get("timestampid")))) o.status = -1;
            }
            return obj("code", 0, "info", "ok");
        }
        // ---- older list requests (DataController)
        if ("typelist".equals(ep)) return obj("typelist", types());
        if ("bookinfo".equals(ep)) {
            Book b = Catalogue.BOOKS.get(parseLong(p.get("bookid")));
            if (b == null) return err(-1, "图书不存在");
            List<Object> chapters = new ArrayList<Object>();
            for (int i = 1; i <= b.chapters; i++) {
                chapters.add(chapterJson(b, i, u));
            }
            return obj("bookInfoJson", bookJson(b, u), "bookchapterInfoJsons", chapters);
        }
        if (ep.endsWith("booklist")) {
            List<Book> books = "typebooklist".equals(ep) ? Catalogue.byType(intp(p, "typeid", 0))
                    : "searchbooklist".equals(ep) ? Catalogue.search(base64(p.get("searchName")))
                    : Catalogue.rank("freshbooklist".equals(ep) ? 2 : "boutiquebooklist".equals(ep) ? 3 : 1);
            return page("content", booksJson(books, u), intp(p, "pageNo", 1), intp(p, "pageSize", 20));
        }
        return null;
    }

    private Map<String, Object> recommend(User u) {
        List<Object> ads = new ArrayList<Object>();
        Book top = Catalogue.BOOKS.get(1003L);
        ads.add(obj("updatetimestemp", 20240701L, "", obj("id", 1, "type", 0, "url", String.valueOf(top.id), "picturepath",
                base + "cover/ad1.png", "serialnum", 1, "title", top.name), "bookinfojson", bookJson(top, u)));
        ads.add(obj("", obj("id", 2, "type", 1, "url", "2", "picturepath", base + "cover/ad2.png", "serialnum", 2, "title",
                Catalogue.TOPICS.get(2))));
        ads.add(obj("", obj("id", 3, "type", 11, "url", "1", "picturepath", base + "cover/ad3.png", "serialnum", 3, "title",
                Catalogue.EVENTS.get(1)[0])));
        List<Object> ops = new ArrayList<Object>();
        for (Map.Entry<Integer, String> e : Catalogue.OPERATIONS.entrySet()) {
            ops.add(obj("typeid", e.getKey(), "name", e.getValue(), "booklist",
                    booksJson(Catalogue.books(Catalogue.OPERATION_BOOKS.get(e.getKey())), u)));
        }
        return obj("oaslist", ads, "booklist", booksJson(Catalogue.rank(1).subList(0, 4), u), "typelist", types(),
                "speciallist", topics(u), "operationlist", ops, "activitylist", events());
    }

    private Object chapterBuyOrder(Map<String, String> p, User u) {
        if (u == null) return err(4, "请先登录");
        Book b = Catalogue.BOOKS.get(parseLong(p.get("bookid")));
        if (b == null || (b.chargtype != 3 && b.chargtype != 4)) return err(-16, "暂无可购买章节");
        int start = blank(p.get("chapterindex")) ? 0 : intp(p, "chapterindex", 0);
        if (start < 1) {
            for (int i = b.chapters; i >= 1; i--) {
                if (!owns(u, b, i)) start = i;
            }
        }
        List<Object> options = new ArrayList<Object>();
        for (int k = 0; k < BATCH.length && start >= 1; k++) {
            List<Integer> buy = new ArrayList<Integer>();
            StringBuilder skipped = new StringBuilder();
            int end = start - 1, price = 0;
            while (buy.size() < BATCH[k] && end < b.chapters) {
                end++;
                if (owns(u, b, end)) {
                    skipped.append(skipped.length() > 0 ? "," : "").append(end);
                } else {
                    buy.add(end);
                    price += chapterPrice(b, u);
                }
            }
            if (buy.size() < BATCH[k]) break;
            double d = Double.parseDouble(BATCH_DISCOUNT[k]) / 10;
            options.add(obj("batchAllMoney", (int) (price * d), "batchChapterCount", String.valueOf(BATCH[k]), "batchDiscount",
                    BATCH_DISCOUNT[k], "bookID", b.id, "discountname", "0", "endchaptername",
                    Catalogue.chapterName(b, end), "endindex", end, "filtersection", end - start + 1 - buy.size(),
                    "pricesection", price, "removeChapter", skipped.toString(), "startchaptername",
                    Catalogue.chapterName(b, start), "startindex", start));
        }
        if (options.isEmpty()) return err(-16, "暂无可购买章节");
        return ok(obj("serialdiscountslist", options));
    }

    /**
     * payforbookandchapter: ordertype 5 whole book (bookid), 8 one chapter (bookid, chapterindex
     * or chapterid), 16 batch (bookid, startindex, endindex), 6 VIP (monthnum) are paid at once
     * with coupons first, then coins; 4 is a recharge (virtualId or virtualnum) left pending until
     * viporderupdate reports it paid (orderstatus=1).
     */
    private Object pay(Map<String, String> p, User u) {
        if (u == null) return err(-1, "请先登录");
        int type = intp(p, "ordertype", 0);
        Order o = new Order();
        o.id = String.valueOf(nextId++);
        o.timeStampId = String.valueOf(System.currentTimeMillis()) + o.id;
        o.userId = u.id;
        if (type == 4) {
            for (int[] r : RECHARGE) {
                if (r[2] == intp(p, "virtualId", 0) || r[0] == intp(p, "virtualnum", 0)) o.coins = r[0] + r[3];
            }
            if (o.coins == 0) return err(-1, "充值金额错误");
            orders.put(o.id, o);
            return orderAnswer(o, u, "订单已创建");
        }
        Book b = Catalogue.BOOKS.get(parseLong(p.get("bookid")));
        List<Integer> buy = new ArrayList<Integer>();
        int price, months = 0, batchStart = 0;
        if (type == 6) {
            int[] plan = null;
            for (int[] v : VIP) {
                if (v[0] == intp(p, "monthnum", 0)) plan = v;
            }
            if (plan == null) return err(-1, "套餐不存在");
            months = plan[0];
            price = plan[3];
        } else if (b == null) {
            return err(-1, "图书不存在");
        } else if (type == 5) {
            if (b.chargtype != 1 && b.chargtype != 2) return err(-1, "本书不支持整本购买");
            if (u.books.contains(b.id)) return err(-3, "您已购买过本书");
            price = isVip(u) || b.opertype == 1 || b.opertype == 2 ? b.vipBookPrice : b.bookPrice;
        } else if (type == 8 || type == 16) {
            int from = type == 8 ? (p.containsKey("chapterindex") ? intp(p, "chapterindex", 0)
                    : (int) (parseLong(p.get("chapterid")) - b.id * 1000)) : intp(p, "startindex", 0);
            int to = type == 8 ? from : intp(p, "endindex", 0);
            for (int i = Math.max(from, 1); i <= Math.min(to, b.chapters); i++) {
                if (b.chargtype >= 3 && !owns(u, b, i)) buy.add(i);
            }
            if (buy.isEmpty()) return err(-16, "暂无可购买章节");
            double d = 1;
            for (int k = 0; k < BATCH.length; k++) {
                if (type == 16 && BATCH[k] == buy.size()) d = Double.parseDouble(BATCH_DISCOUNT[k]) / 10;
            }
            price = (int) (buy.size() * chapterPrice(b, u) * d);
            batchStart = type == 16 ? from : 0;
        } else {
            return err(-1, "订单类型错误");
        }
        if (u.copoint + u.balance < price) return err(-4, "余额不足");
        int coupons = Math.min(u.copoint, price);
        u.copoint -= coupons;
        u.balance -= price - coupons;
        o.status = 1;
        orders.put(o.id, o);
        if (type == 6) {
            Calendar c = Calendar.getInstance();
            if (isVip(u)) c.setTime(parseDate(u.vipEnd));
            c.add(Calendar.DAY_OF_MONTH, months * 30);
            u.vipEnd = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        } else {
            if (type == 5) u.books.add(b.id);
            if (!u.chapters.containsKey(b.id)) u.chapters.put(b.id, new HashMap<Integer, Object[]>());
            for (Integer i : buy) {
                u.chapters.get(b.id).put(i, new Object[] { today(), price / buy.size(), batchStart });
            }
            String[] prev = u.bookBuys.get(b.id);
            u.bookBuys.put(b.id, new String[] { today(), String.valueOf(price + (prev == null ? 0 : Integer.parseInt(prev[1]))) });
        }
        Map<String, Object> m = orderAnswer(o, u, "购买成功");
        m.put("bookid", b == null ? 0 : b.id);
        m.put("chapterid", buy.isEmpty() ? 0 : Catalogue.chapterId(b, buy.get(0)));
        return m;
    }

    // ---- JSON pieces

    private Map<String, Object> orderAnswer(Order o, User u, String info) {
        Map<String, Object> m = userJson(u);
        m.put("orderid", o.id);
        m.put("timeStampID", o.timeStampId);
        m.put("orderstatus", o.status);
        m.put("openID", u.id);
        m.put("content", new LinkedHashMap<String, Object>(m));
        m.put("code", 0);
        m.put("info", info);
        return m;
    }

    private Map<String, Object> userJson(User u) {
        return obj("userid", u.id, "username", u.name, "email", u.email, "vip", isVip(u) ? 1 : 0,
                "vipendtime", u.vipEnd, "virtualbalance", u.balance, "virtualMoney", u.balance, "copoint", u.copoint);
    }

    private Map<String, Object> bookJson(Book b, User u) {
        return obj("bookid", b.id, "bookname", b.name, "typeid", b.typeid, "typename", Catalogue.TYPES.get(b.typeid),
                "picurl", base + "cover/" + b.id + ".png", "author", b.author, "broadcaster", b.broadcaster, "summary",
                b.summary, "addtime", b.addtime, "pricetype", b.chargtype, "finished", b.finished, "excelent", b.excelent,
                "hits", b.hits, "episodenum", b.chapters, "chargtype", b.chargtype, "opertype", b.opertype, "paystatus",
                bookPaystatus(b, u), "virtualbookprice", b.bookPrice, "vipdisvtualbookprice", b.vipBookPrice,
                "virtualchapterprice", b.chapterPrice, "vipvirtualchapterprice", b.vipChapterPrice);
    }

    private List<Object> booksJson(List<Book> books, User u) {
        List<Object> list = new ArrayList<Object>();
        for (Book b : books) {
            list.add(bookJson(b, u));
        }
        return list;
    }

    private Map<String, Object> chapterJson(Book b, int i, User u) {
        boolean charged = Catalogue.charged(b, i);
        return obj("chapterid", Catalogue.chapterId(b, i), "chaptername", Catalogue.chapterName(b, i), "chapterindex", i,
                "chapterurl", base + "audio/" + b.id + "/" + Catalogue.chapterId(b, i) + ".mp3", "audiolength",
                Catalogue.AUDIO_SECONDS, "filesize", Catalogue.AUDIO.length, "grade", 0, "bookid", b.id, "chargtype",
                charged ? b.chargtype : 0, "paystatus", owns(u, b, i) ? 2 : 1, "virtualchapterprice",
                charged ? b.chapterPrice : 0, "vipvirtualchapterprice", charged ? b.vipChapterPrice : 0);
    }

    private List<Object> types() {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<Integer, String> e : Catalogue.TYPES.entrySet()) {
            list.add(obj("typeid", e.getKey(), "typename", e.getValue(), "amount", Catalogue.byType(e.getKey()).size(),
                    "picurl", base + "cover/type" + e.getKey() + ".png"));
        }
        return list;
    }

    private List<Object> topics(User u) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<Integer, String> e : Catalogue.TOPICS.entrySet()) {
            list.add(obj("bannerid", e.getKey(), "title", e.getValue(), "picurl", base + "cover/topic" + e.getKey() + ".png",
                    "booklist", booksJson(Catalogue.books(Catalogue.TOPIC_BOOKS.get(e.getKey())), u)));
        }
        return list;
    }

    private List<Object> events() {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<Integer, String[]> e : Catalogue.EVENTS.entrySet()) {
            list.add(obj("activityid", e.getKey(), "title", e.getValue()[0], "summary", e.getValue()[1], "picurl",
                    base + "cover/event" + e.getKey() + ".png"));
        }
        return list;
    }

    /** A page of a list with its paging fields (pagesize 0 = everything), plus extra pairs. */
    private static Map<String, Object> page(String key, List<Object> all, int pageno, int pagesize, Object... extra) {
        int size = pagesize > 0 ? pagesize : Math.max(all.size(), 1);
        int no = Math.max(pageno, 1), from = Math.min((no - 1) * size, all.size());
        boolean more = no * size < all.size();
        Map<String, Object> m = obj(extra);
        m.put(key, new ArrayList<Object>(all.subList(from, Math.min(from + size, all.size()))));
        m.putAll(obj("pageno", no, "pagesize", size, "totalCount", all.size(), "totalPage", (all.size() + size - 1) / size,
                "hasNextPage", more ? 1 : 0, "nextPageNo", more ? no + 1 : no));
        return m;
    }

    private static Map<String, Object> ok(Object content) {
        return obj("code", 0, "info", "ok", "content", content);
    }

    private static Map<String, Object> err(int code, String info) {
        return obj("code", code, "info", info);
    }

    // ---- state helpers

    private User newUser(String name, String password, String email) {
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        u.password = password;
        u.email = email;
        users.put(u.id, u);
        return u;
    }

    private User byNameOrEmail(String s) {
        for (User u : users.values()) {
            if (u.name.equals(s) || u.email.equals(s)) return u;
        }
        return null;
    }

    private Object findPassword(String b64email) {
        String email = base64(b64email);
        if (blank(email)) return err(-1, "用户名错误");
        User u = byNameOrEmail(email.trim());
        if (u == null || u.email.startsWith("oauth:")) return err(-6, "该邮箱未绑定帐号");
        return obj("code", 1, "info", u.email);
    }

    private void addComment(long bookid, User u, String text, int score) {
        if (!comments.containsKey(bookid)) comments.put(bookid, new ArrayList<Map<String, Object>>());
        comments.get(bookid).add(0, obj("commentid", nextId++, "userid", u.id, "username", u.name, "content", text,
                "score", score, "addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
    }

    /** 0 not done today, 1 done and claimable, 2 claimed. */
    private static int taskStatus(User u, int id) {
        String key = today() + ":" + id;
        return u.tasksClaimed.contains(key) ? 2 : u.tasksDone.contains(key) ? 1 : 0;
    }

    private static boolean isVip(User u) {
        return !u.vipEnd.isEmpty() && u.vipEnd.compareTo(today()) >= 0;
    }

    /** Whether the user may play chapter i without buying: free, or bought (book or chapter). */
    private static boolean owns(User u, Book b, int i) {
        if (!Catalogue.charged(b, i)) return true;
        if (u == null) return false;
        return u.books.contains(b.id) || (u.chapters.containsKey(b.id) && u.chapters.get(b.id).containsKey(i));
    }

    private static int bookPaystatus(Book b, User u) {
        return b.chargtype == 0 || (u != null && u.books.contains(b.id)) ? 2 : 1;
    }

    private static int chapterPrice(Book b, User u) {
        return isVip(u) ? b.vipChapterPrice : b.chapterPrice;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static Date parseDate(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s);
        } catch (Exception e) {
            return new Date();
        }
    }

    // ---- parsing and crypto

    /** AES/ECB/PKCS5 with the app's own key (AesUtil.defaultKey), Base64 in, flat JSON out. */
    private static Map<String, String> decrypt(String key) {
        if (key == null) return null;
        try {
            Field f = AesUtil.class.getDeclaredField("defaultKey");
            f.setAccessible(true);
            byte[] k = ((String) f.get(null)).getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return Json.readFlat(new String(cipher.doFinal(Base64.getMimeDecoder().decode(key.replace(' ', '+'))), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private static String base64(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s.replace(' ', '+')), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int intp(Map<String, String> p, String name, int def) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
