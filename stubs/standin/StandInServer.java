package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (not the real service): an HTTP server on 127.0.0.1 that answers
 * the endpoints the start's screens call, in the envelopes the app parses ({state, errcode,
 * errmsg, res} and {meta, objects}), from the in-memory {@link Store}. All of the app's domains
 * name this one server (see {@link DomainSetting}); the paths tell the endpoints apart. A path it
 * does not know gets 404 and is logged to stderr.
 */
public class StandInServer implements HttpHandler {

    private final HttpServer server;
    private final Store store;
    private XmppServer xmpp;
    private final Gson gson = new Gson();
    /** The paths requested so far, in order ("GET /forum/my/MoreForum"). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The parts' endpoints, asked in turn for a path that {@link #route} does not know. */
    private final Routes[] parts = {new AccountRoutes(this), new ForumRoutes(this), new ThreadRoutes(this),
            new ChatRoutes(this), new FriendRoutes(this), new SchoolRoutes(this), new CourseRoutes(this), new AnonymousRoutes(this),
            new WebRoutes(this)};
    /** When set, every API call fails with HTTP 500, as an unreachable backend would. */
    public volatile boolean failing;

    private StandInServer(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server with a fresh store on a free port, and its chat server on another. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer(new Store());
        s.server.start();
        try {
            s.xmpp = XmppServer.start(s.store, "127.0.0.1");
        } catch (Exception e) {
            throw new IOException(e);
        }
        return s;
    }

    /** The chat server that runs with this one. */
    public XmppServer xmpp() {
        return xmpp;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        xmpp.stop();
        server.stop(0);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** One request: its path, merged query and form parameters and the caller's account. */
    static class Call {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<String, String>();
        /** The files of a multipart body, by part name. */
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        Store.User user;

        String get(String key) {
            return params.get(key);
        }

        long num(String key, long def) {
            try {
                return Long.parseLong(params.get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Call c = new Call();
            c.method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            c.path = path.replaceAll("/+", "/");
            parseQuery(ex.getRequestURI().getRawQuery(), c.params);
            readBody(ex, c.params, c.files);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null ? auth.replaceFirst("^OAuth ", "").trim() : c.get("api_key");
            c.user = store.userByToken(token);
            requests.add(c.method + " " + c.path);

            if (c.path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
                byte[] avatar = store.avatarOf(c.path);
                if (avatar == null) avatar = store.attachmentOf(c.path);
                send(ex, 200, "image/png", avatar != null ? avatar : Images.png(c.path));
                return;
            }
            if (failing) {
                send(ex, 500, "text/plain", "down".getBytes("UTF-8"));
                return;
            }
            if (c.path.equals("/") || c.path.equals("/index.html")) {
                send(ex, 200, "text/html; charset=utf-8", classroomPage().getBytes("UTF-8"));
                return;
            }
            Object body = route(c);
            for (int i = 0; body == null && i < parts.length; i++) body = parts[i].route(c);
            if (body instanceof WebRoutes.Raw) { send(ex, 200, ((WebRoutes.Raw) body).type, ((WebRoutes.Raw) body).bytes); return; }
            if (body instanceof ChatRoutes.Created) { send(ex, 201, "application/json; charset=utf-8", gson.toJson(((ChatRoutes.Created) body).body).getBytes("UTF-8")); return; }
            if (body == null) {
                System.err.println("[standin] 404 " + c.method + " " + ex.getRequestURI());
                send(ex, 404, "application/json", gson.toJson(fail(404, "no such endpoint")).getBytes("UTF-8"));
                return;
            }
            if (body instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) body).getBytes("UTF-8"));
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes("UTF-8"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", gson.toJson(fail(500, String.valueOf(e))).getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static void parseQuery(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** Form, JSON and multipart bodies; a multipart part's text becomes a parameter, a file part a file. */
    private void readBody(HttpExchange ex, Map<String, String> into, Map<String, byte[]> files) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        if (buf.size() == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(buf.toByteArray(), "UTF-8");
        if (type.startsWith("application/json")) {
            Map<String, Object> m = gson.fromJson(text, new TypeToken<Map<String, Object>>() { }.getType());
            if (m != null) {
                for (Map.Entry<String, Object> e : m.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = ((Double) v).longValue();
                    into.put(e.getKey(), String.valueOf(v));
                }
            }
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 keeps each byte as one char, so a file part's bytes come back whole.
            for (String part : new String(buf.toByteArray(), "ISO-8859-1").split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head < 0 || !m.find()) continue;
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                if (part.substring(0, head).contains("filename=")) files.put(m.group(1), value.getBytes("ISO-8859-1"));
                else into.put(m.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
            }
        } else {
            parseQuery(text, into);
        }
    }

    // ------------------------------------------------------------------ envelopes

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** {state:1, errcode:0, errmsg:"", res:...} */
    static Map<String, Object> ok(Object res) {
        return obj("state", 1, "errcode", 0, "errmsg", "", "version", 1, "res", res);
    }

    static Map<String, Object> fail(int code, String msg) {
        return obj("state", 0, "errcode", code, "errmsg", msg);
    }

    /** Not signed in: the code and message the app treats as a kick-out. */
    static Map<String, Object> notLoggedIn() {
        return fail(2000401, "未登录");
    }

    /** {meta:{limit, offset, total, total_count, next, previous}, objects:[...]} over one page. */
    static Map<String, Object> page(List<?> all, Call c, int defLimit) {
        int offset = (int) c.num("offset", c.num("skip", 0));
        int limit = (int) c.num("limit", c.num("psize", defLimit));
        List<Object> objects = new ArrayList<Object>();
        for (int i = offset; i < all.size() && i < offset + limit; i++) objects.add(all.get(i));
        Map<String, Object> meta = obj("limit", limit, "offset", offset, "total", all.size(),
                "total_count", all.size(), "previous", null,
                "next", offset + limit < all.size() ? "?offset=" + (offset + limit) + "&limit=" + limit : null);
        Map<String, Object> m = obj("state", 1, "errcode", 0, "errmsg", "", "meta", meta, "objects", objects);
        return m;
    }

    // ------------------------------------------------------------------ routes

    private Object route(Call c) {
        String p = c.path;
        Store.User u = c.user;
        switch (p) {
            // --- configuration: the domain set, the version check, adverts
            case "/api/v1/domains":
                return obj("enabled", true, "domains", DomainSetting.domains(baseUrl()));
            case "/user/version/android":
                return WebRoutes.version(this);
            case "/api/v1/advertising":
                return adverts(c);
            case "/groupchat/systime/get":
                return ok(obj("system_time", System.currentTimeMillis() / 1000));
            case "/application/guide/settings":
                return mainGuide(u);

            // --- accounts
            case "/user/regtmp": {
                Store.User d = store.userByDevice(c.get("token"));
                return d != null ? ok(user(d)) : obj("state", 0, "errcode", 0, "errmsg", "", "res", null);
            }
            case "/user/regtmp/register": {
                String device = c.get("token");
                if (device == null || device.isEmpty() || empty(c.get("residecity")) || empty(c.get("grade"))) {
                    return fail(100, "参数错误");
                }
                return ok(user(store.registerDevice(device, c.get("residecity"), c.get("grade"))));
            }
            case "/user/info/get": {
                Store.User who = c.get("uid") != null ? store.users.get(c.get("uid")) : u;
                if (u == null) return notLoggedIn();
                return who != null ? ok(user(who)) : fail(101, "用户不存在");
            }
            case "/account/profile": {
                // The profile extras (UserAdditionalInfo) of a user.
                Store.User who = c.get("uid") != null ? store.users.get(c.get("uid")) : u;
                if (who == null) return u == null ? notLoggedIn() : fail(101, "用户不存在");
                int follows = 0;
                synchronized (store) {
                    follows = who.following.size();
                }
                return ok(obj("city", who.subcity == null ? "" : who.subcity.split(" ")[0], "follow_num", follows,
                        "fans_num", store.fans(who.uid).size(), "cert_role", 0, "background_type", who.background, "intro", "",
                        "teacher_info", who.teacherIntro == null ? null : obj("uid", who.uid, "name", who.uname, "intro", who.teacherIntro, "motto", "", "assess", ""),
                        "app_follow_state", u == null || !u.following.contains(who.uid) ? 0 : who.following.contains(u.uid) ? 2 : 1));
            }
            case "/user/info/mobEdit": {
                if (u == null) return notLoggedIn();
                synchronized (store) {
                    if (!empty(c.get("subcity"))) u.subcity = c.get("subcity");
                    if (!empty(c.get("residecity"))) u.subcity = c.get("residecity");
                    if (!empty(c.get("grade"))) u.grade = c.get("grade");
                }
                return ok(user(u));
            }
            case "/user/misc/grade":
                return ok(obj("total", String.valueOf(Store.GRADES.length), "list", Store.GRADES));
            case "/user/misc/subcity": {
                List<Object> cities = new ArrayList<Object>();
                for (String[] city : Store.CITIES) {
                    cities.add(obj("id", city[0], "name", city[1], "area", city[2], "cnid", city[0]));
                }
                // No geolocation here: the "gps" guess is the caller's own city when it has one.
                String[] guess = Store.CITIES[0];
                if (u != null && u.subcity != null) {
                    for (String[] city : Store.CITIES) {
                        if (u.subcity.endsWith(city[1])) guess = city;
                    }
                }
                return ok(obj("list", cities, "gps", obj("cnid", guess[0], "id", Integer.parseInt(guess[0]),
                        "name", guess[1], "area", guess[2], "prov", guess[2], "hot", 1)));
            }
            case "/user/info/signinfo":
                return u == null ? notLoggedIn() : ok(obj("signin", u.signedToday() ? 1 : 0, "signnum", u.signDays,
                        "vipscore", u.vipscore));
            case "/user/vip/sign":
                if (u == null) return notLoggedIn();
                synchronized (store) {
                    if (u.signedToday()) return ok(obj("state", 0, "vipscore", 0));
                    u.lastSignDay = Store.today();
                    u.signDays++;
                    u.vipscore += 5;
                }
                return ok(obj("state", 1, "vipscore", 5));
            case "/api/v1/notification/num": {
                if (u == null) return notLoggedIn();
                synchronized (store) {
                    int msgs = 0;
                    for (Store.PrivateMessage m : store.privateMessages) {
                        if (m.to.equals(u.uid) && !m.read) msgs++;
                    }
                    int fans = store.fans(u.uid).size(), nots = store.unreadNotices(u.uid, "system"),
                            groups = store.unreadNotices(u.uid, "group"), schools = store.unreadNotices(u.uid, "school");
                    return ok(obj("fans", fans, "groupchat_msgs", groups, "msgs", msgs, "nots", nots,
                            "sum", fans + groups + msgs + nots + schools, "tschool", schools));
                }
            }
            case "/order/count":
                // The user's paid orders (Store.payOrder counts them).
                return u == null ? notLoggedIn() : obj("total", u.orders);
            case "/account/token/async":
                // The device registers its push token for the user.
                if (u == null) return notLoggedIn();
                u.pushToken = c.get("token");
                for (String key : new String[]{"message_notification", "thread_reply"}) if (c.get(key) != null) u.settings.put(key, c.get(key));
                return ok(obj("uid", u.uid));

            // --- home tab
            case "/course/api/daily":
                return page(courses(), c, 20);
            case "/account/home_topic":
                return page(homeTopics(), c, 20);
            case "/knowledge/everydayread/index":
                return everydayRead(c);
            case "/knowledge/everydayread":
                return everydayReadPage();

            // --- forums and threads
            case "/api/v1/app":
                return page(findItems(), c, 100);
            case "/forum/my/MoreForum":
                return u == null ? notLoggedIn() : ok(myForums(u));
            case "/forum/follow/addforum":
            case "/forum/follow/delforum": {
                if (u == null) return notLoggedIn();
                long fid = c.num("fid", 0);
                if (!store.forums.containsKey(fid)) return fail(102, "版块不存在");
                synchronized (store) {
                    if (p.endsWith("addforum")) u.forums.add(fid); else u.forums.remove(fid);
                }
                return ok(obj("fid", fid));
            }
            case "/forum/forum/info": {
                Store.Forum f = store.forums.get(c.num("fid", 0));
                return f == null ? fail(102, "版块不存在") : ok(forum(f, u));
            }

            // --- chat groups
            case "/api/v1/user_chat_room":
                return u == null ? notLoggedIn() : page(groups(u), c, 1000);

            // --- anonymous posts
            case "/secretz/user":
                return u == null ? notLoggedIn() : obj("state", 1, "errcode", 0, "errmsg", "", "objects",
                        obj("entry", 1, "obt", false, "user", obj("id", Long.parseLong(u.uid), "tweet_count", tweetsBy(u).size(),
                                "is_shared", u.anonShared ? 1 : 0, "friend_count", 0, "not_used_code_count", store.unusedInviteCodes(u.uid),
                                "unread_notice_count", store.unreadNotices(u.uid, "secret"))));
            case "/secretz/topic/recommend":
                return page(anonTopics(), c, 20);
            case "/secretz/tweet":
                return tweetPage(allTweets(-1), c);
            case "/secretz/topic/tweet": {
                Store.AnonTopic topic = store.anonTopics.get((int) c.num("topic_id", -1));
                if (topic == null) return fail(104, "话题不存在");
                Map<String, Object> m = (Map<String, Object>) tweetPage(allTweets(topic.id), c);
                ((Map<String, Object>) m.get("meta")).putAll(obj("topic_name", topic.name, "topic_id", topic.id,
                        "topic_count", store.tweetCount(topic.id), "need_key", topic.needKey && (u == null || !u.anonInvited)));
                return m;
            }
            case "/secretz/me":
                return u == null ? notLoggedIn() : tweetPage(tweetsBy(u), c);
            case "/secretz/follow":
                // POST (follow or unfollow) is answered by AnonymousRoutes.
                return u == null ? notLoggedIn() : "POST".equals(c.method) ? null : tweetPage(store.followedTweets(u), c);
            case "/secretz/user/share_ok":
                if (u == null) return notLoggedIn();
                u.anonShared = true;
                return ok(null);
            case "/secretz/tweet/create": {
                if (u == null) return notLoggedIn();
                if (empty(c.get("content"))) return fail(100, "内容不能为空");
                if (c.get("topic_id") != null && !store.anonTopics.containsKey((int) c.num("topic_id", 0))) return fail(104, "话题不存在");
                Store.Tweet t = store.tweet((int) c.num("topic_id", 0), u.uid, c.get("content"));
                return obj("state", 1, "errcode", 0, "errmsg", "", "objects", tweet(t, u));
            }
            case "/secretz/tweet/like": {
                if (u == null) return notLoggedIn();
                for (Store.Tweet t : allTweets(-1)) {
                    if (t.id == c.num("tweet_id", c.num("id", -1))) {
                        synchronized (store) {
                            if ("unlike".equals(c.get("type"))) t.likes.remove(u.uid); else if (t.likes.add(u.uid)) u.followedTweets.add(t.id);
                        }
                        return ok(obj("likes", t.likes.size()));
                    }
                }
                return fail(104, "内容不存在");
            }
            default:
                return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ------------------------------------------------------------------ JSON of the models

    /**
     * A user as the app's UserItem reads it. ismob is set for accounts made in the app (a device
     * visitor or a phone member): the profile the splash calls complete is then the one with a
     * city and a grade, which is what CompleteInfoActivity asks for.
     */
    public Map<String, Object> user(Store.User u) {
        synchronized (store) {
            int threads = 0, collects = 0;
            for (Store.Thread t : store.threads.values()) {
                if (t.authorId.equals(u.uid)) threads++;
            }
            for (Store.Collect k : store.collects) {
                if (k.uid.equals(u.uid)) collects++;
            }
            return obj("uid", u.uid, "uname", u.uname, "api_key", u.apiKey, "regtime", u.regtime,
                    "subcity", u.subcity, "grade", u.grade, "address", u.subcity == null ? "" : u.subcity,
                    "mobile", u.mobile, "ismob", u.mobile != null || u.device != null ? 1 : 0, "isyouke", u.visitor ? 1 : 0,
                    "isavatar", 0, "state", 1, "threadnum", threads, "follow", u.following.size(), "fans", store.fans(u.uid).size(),
                    "collnum", collects, "vipscore", u.vipscore,
                    "signin", u.signedToday() ? 1 : 0, "signum", u.signDays,
                    "vtype", 0, "appmenu", "关注", "isjzb", 1);
        }
    }

    private Object adverts(Call c) {
        List<Object> list = new ArrayList<Object>();
        for (Store.Advert a : store.advertsOf((int) c.num("ad_type", 0))) {
            list.add(obj("id", a.id, "ad_type", a.adType, "title", a.title, "image", baseUrl() + a.image,
                    "uri", a.uri.startsWith("/") ? baseUrl() + a.uri : a.uri, "uri_type", a.uriType, "resource_uri", "/api/v1/advertising/" + a.id + "/",
                    "end_time", "2099-12-31 00:00:00", "can_webview_nav", true));
        }
        return page(list, c, 20);
    }

    private Object mainGuide(Store.User u) {
        boolean guest = u != null && u.visitor;
        boolean mobile = u != null && !u.visitor && u.mobile == null;
        return obj("1", obj("guide_type", 1, "display", u != null && u.schools.isEmpty(), "msg", "关注目标校，获取招生资讯", "enable", true),
                "2", obj("guide_type", 2, "display", guest, "msg", "补全资料，获取更多内容", "enable", true),
                "3", obj("guide_type", 3, "display", mobile, "msg", "绑定手机号，账号更安全", "enable", true),
                "4", obj("guide_type", 4, "display", !store.cupGames.isEmpty(), "msg", "关注杯赛，获取最新赛事信息", "enable", true));
    }

    private List<Object> courses() {
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Course co : store.courses) {
                list.add(obj("cid", co.cid, "name", co.name, "cover", baseUrl() + "/img/course" + co.cid + ".png"));
            }
        }
        return list;
    }

    private List<Object> homeTopics() {
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.HomeTopic h : store.homeTopics) {
                list.add(obj("id", h.id, "tag_id", h.tagId, "tag_name", h.tagName, "title", h.title,
                        "summary", h.summary, "uri", String.valueOf(h.tid), "task_type", "def", "is_pushing", false,
                        "tag_icon_url", baseUrl() + "/img/tag" + h.tagId + ".png", "push_date", "今天"));
            }
        }
        return list;
    }

    /** Today's reading (今日必读): the store's first three threads. */
    private List<Store.Thread> everydayReads() {
        List<Store.Thread> reads = new ArrayList<Store.Thread>();
        synchronized (store) {
            for (Store.Thread t : store.threads.values()) {
                reads.add(t);
                if (reads.size() == 3) break;
            }
        }
        return reads;
    }

    private Object everydayRead(Call c) {
        List<Object> items = new ArrayList<Object>();
        for (Store.Thread t : everydayReads()) {
            items.add(obj("title", t.subject, "desc", t.content, "img", baseUrl() + "/img/read" + t.tid + ".png",
                    "url", baseUrl() + "/bbs/thread-" + t.tid + "-1-1.html"));
        }
        Map<String, Object> m = page(items, c, 3);
        ((Map<String, Object>) m.get("meta")).put("read", obj("desc", "今日必读", "img", baseUrl() + "/img/read.png",
                "head_img", baseUrl() + "/img/read_head.png", "url", baseUrl() + "/knowledge/everydayread"));
        return m;
    }

    /** The page the home card's 今日必读 header opens: today's reads, each linked to its thread's page. */
    private String everydayReadPage() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>今日必读</title></head>"
                + "<body><h1>今日必读</h1><ul>");
        for (Store.Thread t : everydayReads()) {
            sb.append("<li><a href=\"/bbs/thread-").append(t.tid).append("-1-1.html\">").append(t.subject).append("</a><p>")
                    .append(t.content).append("</p></li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    /** The store's find grid: id, name, unique, app_type (0 a screen of the app, 1 a web page), uri (a page's path on this server). */
    private List<Object> findItems() {
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (String[] it : store.findItems) {
                list.add(obj("id", Integer.parseInt(it[0]), "name", it[1], "group", 1, "app_type", Integer.parseInt(it[3]), "icon",
                        baseUrl() + "/img/find" + it[0] + ".png", "is_new", false, "is_ready", true,
                        "uri", it[4].startsWith("/") ? baseUrl() + it[4] : it[4],
                        "unique", it[2], "descr", it[1], "can_webview_nav", true, "last_stamp", 0));
            }
        }
        return list;
    }

    private Map<String, Object> forum(Store.Forum f, Store.User u) {
        return obj("fid", f.fid, "name", f.name, "icon", baseUrl() + "/img/forum" + f.fid + ".png", "desc", f.desc,
                "cityname", f.city, "follows", store.followers(f.fid), "threads", store.threadsOf(f.fid).size(),
                "posts", store.threadsOf(f.fid).size(), "todayposts", store.todayPosts(f.fid),
                "state", u != null && u.forums.contains(f.fid) ? 1 : 0);
    }

    /** The user's forums and the recommended ones the user has not followed. */
    private Map<String, Object> myForums(Store.User u) {
        List<Object> mine = new ArrayList<Object>();
        List<Object> rec = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Forum f : store.forums.values()) {
                if (u.forums.contains(f.fid)) mine.add(forum(f, u));
                else if (f.recommended) rec.add(forum(f, u));
            }
        }
        StringBuilder org = new StringBuilder();
        for (Store.Forum f : store.forums.values()) if (f.closed) org.append(org.length() > 0 ? "," : "").append(f.fid);
        return obj("orgforum", org.toString(), "mylist", obj("list", mine, "total", mine.size()),
                "reclist", obj("list", rec, "total", rec.size()));
    }

    Map<String, Object> thread(Store.Thread t) {
        Store.Forum f = store.forums.get(t.fid);
        return obj("tid", t.tid, "fid", t.fid, "fname", f != null ? f.name : "", "authorid", Long.parseLong(t.authorId),
                "author", t.author, "subject", t.subject, "summary", t.content, "replies", t.posts.size(),
                "dateline", t.dateline, "lastpost", t.posts.isEmpty() ? t.dateline : t.posts.get(t.posts.size() - 1).dateline);
    }

    private List<Object> groups(Store.User u) {
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Long id : u.groups) {
                Store.Group g = store.groups.get(id);
                if (g == null) continue;
                list.add(ChatRoutes.room(this, g, u));
            }
        }
        return list;
    }

    private List<Object> anonTopics() {
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.AnonTopic t : store.anonTopics.values()) {
                list.add(obj("id", t.id, "topic_id", t.id, "name", t.name, "tweet_count", store.tweetCount(t.id),
                        "image", baseUrl() + "/img/topic" + t.id + ".png"));
            }
        }
        return list;
    }

    private List<Store.Tweet> allTweets(int topicId) {
        List<Store.Tweet> list = new ArrayList<Store.Tweet>();
        synchronized (store) {
            for (Store.Tweet t : store.tweets) {
                if (topicId < 0 || t.topicId == topicId) list.add(t);
            }
        }
        return list;
    }

    private List<Store.Tweet> tweetsBy(Store.User u) {
        List<Store.Tweet> list = new ArrayList<Store.Tweet>();
        for (Store.Tweet t : allTweets(-1)) {
            if (t.authorId.equals(u.uid)) list.add(t);
        }
        return list;
    }

    private Map<String, Object> tweet(Store.Tweet t, Store.User viewer) {
        return obj("id", t.id, "topic_id", t.topicId, "content", t.content, "comments", t.comments,
                "likes", t.likes.size(), "views", 0, "zone", t.zone, "grade", t.grade, "create_time_ts", t.time,
                "is_like", viewer != null && t.likes.contains(viewer.uid), "source", "");
    }

    private Object tweetPage(List<Store.Tweet> tweets, Call c) {
        List<Object> list = new ArrayList<Object>();
        for (Store.Tweet t : tweets) list.add(tweet(t, c.user));
        Map<String, Object> m = page(list, c, 20);
        Map<String, Object> meta = (Map<String, Object>) m.get("meta");
        meta.put("topic", anonTopicsAsTabs());
        meta.put("need_key", false);
        return m;
    }

    private List<Object> anonTopicsAsTabs() {
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.AnonTopic t : store.anonTopics.values()) list.add(obj("id", t.id, "name", t.name, "type", "topic"));
        }
        return list;
    }

    /**
     * The classroom tab's page (the weChat domain's root): the courses, each linked the way the app
     * opens a course ("jump_to_app/kc/" + id), and the catalogue behind a bridge call.
     */
    private String classroomPage() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>家长学堂</title></head><body><h1>家长学堂</h1><ul>");
        synchronized (store) {
            for (Store.Course co : store.courses) {
                sb.append("<li><a href=\"/jump_to_app/kc/").append(co.cid).append("\">").append(co.name).append("</a></li>");
            }
        }
        sb.append("</ul><a href=\"").append(CourseRoutes.bridge("openURLHandler", "{\"url\":\"jzb://course_list\"}"))
                .append("\">课程精选</a> <a href=\"/classroom/more\">更多</a>");
        return sb.append("</body></html>").toString();
    }
}
