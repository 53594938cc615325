package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.notLoggedIn;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of threads, posting, drafts and favourites,
 * answered from the in-memory {@link Store}: a thread's floors, praise, report, collect, event
 * sign-up, picture upload, new threads and replies, and the lists of a user's threads,
 * favourites and praises.
 */
final class ThreadRoutes implements Routes {

    private static final int PAGE = 20;

    private final StandInServer server;

    ThreadRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        Store store = server.store();
        Store.User u = c.user;
        if (c.path.matches("/school/\\d+/atusers")) return atUsers(Integer.parseInt(c.path.split("/")[2]), u);
        if (c.path.matches("/bbs/thread-\\d+-1-1\\.html")) return webPage(store.threads.get(Long.parseLong(c.path.split("-")[1])));
        switch (c.path) {
            case "/forum/topic/list":
                return floors(c);
            case "/forum/thread/add": {
                if (u == null) return notLoggedIn();
                if (empty(c.get("title")) || empty(c.get("content"))) return fail(100, "标题和内容不能为空");
                Store.Thread t = store.addThread(c.num("fid", 0), u.uid, c.get("title"), c.get("content"));
                if (t == null) return fail(102, "版块不存在");
                attach(t.images, c.get("atthids"));
                return ok(obj("id", t.tid, "scroe", 0));
            }
            case "/forum/topic/add": {
                if (u == null) return notLoggedIn();
                if (empty(c.get("content")) && empty(c.get("atthids"))) return fail(100, "内容不能为空");
                Store.Thread t = store.threads.get(c.num("tid", 0));
                if (t == null) return fail(103, "帖子不存在");
                long quote = c.num("pid", 0);
                if (quote > 0 && quote != t.tid && store.post(t, quote) == null) return fail(103, "楼层不存在");
                Store.Post post = store.reply(t.tid, u.uid, empty(c.get("content")) ? "" : c.get("content"));
                post.quotePid = quote;
                attach(post.images, c.get("atthids"));
                return ok(obj("id", post.pid, "scroe", 0));
            }
            case "/forum/upload": {
                if (u == null) return notLoggedIn();
                // The picture (the file part "filedata") is kept; the state is the new attachment's id, which the app sends back in atthids.
                Store.Attachment a = store.upload(u.uid, c.files.get("filedata"));
                return obj("state", a.aid, "errcode", 0, "errmsg", "");
            }
            case "/forum/thread/Praise": {
                if (u == null) return notLoggedIn();
                boolean on = c.num("type", 0) >= 0;
                if (!store.praise(u.uid, c.num("tid", 0), c.num("pid", 0), on)) return fail(103, "帖子不存在");
                return obj("state", 1, "errcode", 0, "errmsg", "");
            }
            case "/forum/thread/Report": {
                if (u == null) return notLoggedIn();
                if (!store.threads.containsKey(c.num("tid", 0))) return fail(103, "帖子不存在");
                store.report("thread", c.num("tid", 0) + "/" + c.num("pid", 0), u.uid, c.get("message"), null);
                return obj("state", 1, "errcode", 0, "errmsg", "");
            }
            case "/forum/thread/setcoll": {
                if (u == null) return notLoggedIn();
                Store.Collect col = store.collect(u.uid, c.num("tid", 0));
                // The app takes a state above 1 as the new favourite's id.
                return col == null ? fail(103, "帖子不存在") : obj("state", col.id, "errcode", 0, "errmsg", "");
            }
            case "/forum/thread/delcoll":
                if (u == null) return notLoggedIn();
                return store.uncollect(u.uid, c.num("collid", 0)) ? obj("state", 1, "errcode", 0, "errmsg", "")
                        : fail(104, "收藏不存在");
            case "/forum/my/coll":
                return u == null ? notLoggedIn() : collects(u, c);
            case "/forum/my/thread": {
                Store.User who = c.get("uid") != null ? store.users.get(c.get("uid")) : u;
                if (who == null) return u == null ? notLoggedIn() : fail(101, "用户不存在");
                return threadPage(store.threadsBy(who.uid), c);
            }
            case "/forum/my/praiseThread": {
                // type 1: the threads the user praised, 2: the threads of the replies the user praised, 0: both.
                Store.User who = c.get("uid") != null ? store.users.get(c.get("uid")) : u;
                if (who == null) return u == null ? notLoggedIn() : fail(101, "用户不存在");
                List<Store.Thread> praised = new ArrayList<Store.Thread>();
                synchronized (store) {
                    for (Store.Praise p : store.praises) {
                        Store.Thread t = store.threads.get(p.tid);
                        if (t != null && p.uid.equals(who.uid) && !praised.contains(t)
                                && (c.num("type", 1) == 0 || (p.pid == p.tid) == (c.num("type", 1) == 1))) praised.add(t);
                    }
                }
                return threadPage(praised, c);
            }
            case "/forum/topic/activity": {
                // Takes the caller's sign-up back.
                if (u == null) return notLoggedIn();
                Store.Event e = store.events.get(c.num("tid", 0));
                if (e == null) return fail(103, "活动不存在");
                synchronized (store) {
                    return e.signUps.remove(u.uid) != null ? obj("state", 1, "errcode", 0, "errmsg", "")
                            : fail(105, "您还没有报名");
                }
            }
            case "/bbs/forum/actjoin":
                return signUp(c);
            default:
                return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private void attach(List<Long> into, String ids) {
        Store store = server.store();
        if (empty(ids)) return;
        for (String id : ids.split(",")) {
            try {
                if (store.attachments.containsKey(Long.parseLong(id.trim()))) into.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException ignored) {
                // not an attachment id
            }
        }
    }

    // ------------------------------------------------------------------ a thread's floors

    /**
     * One page of a thread's floors: type 1 all in order, 2 the author's only, 3 newest first;
     * the first floor is the thread itself.
     */
    private Object floors(StandInServer.Call c) {
        Store store = server.store();
        Store.Thread t = store.threads.get(c.num("tid", 0));
        if (t == null) return fail(103, "帖子不存在");
        Store.User u = c.user;
        int type = (int) c.num("type", 1);
        List<Object> floors = new ArrayList<Object>();
        synchronized (store) {
            Store.Event event = store.events.get(t.tid);
            floors.add(floor(t, t.tid, 1, t.authorId, t.author, t.content, t.dateline, t.images, 0, u));
            for (int i = 0; i < t.posts.size(); i++) {
                Store.Post p = t.posts.get(i);
                if (type == 2 && !p.authorId.equals(t.authorId)) continue;
                floors.add(floor(t, p.pid, i + 2, p.authorId, p.author, p.content, p.dateline, p.images, p.quotePid, u));
            }
            if (type == 3) Collections.reverse(floors.subList(1, floors.size()));
            int skip = (int) c.num("skip", 0);
            List<Object> page = new ArrayList<Object>(
                    floors.subList(Math.min(skip, floors.size()), Math.min(skip + PAGE, floors.size())));
            Store.Forum f = store.forums.get(t.fid);
            Store.Collect col = u == null ? null : store.collectOf(u.uid, t.tid);
            Map<String, Object> res = obj("list", page, "skip", skip, "psize", PAGE, "total", floors.size(),
                    "page", skip / PAGE + 1, "auths", obj("ifread", 1, "ifsaid", 1),
                    "thread", obj("subject", t.subject, "replies", t.posts.size(), "special", event != null ? 4 : 0,
                            "name", f != null ? f.name : "", "cityname", f != null ? f.city : "",
                            "collid", col != null ? col.id : 0, "closed", 0, "attachment", t.images.isEmpty() ? 0 : 2,
                            "selfreply", u != null && u.uid.equals(t.authorId) ? 1 : 0, "postremind", 0));
            if (event != null) res.put("activity", event(t, event, u));
            return ok(res);
        }
    }

    private Map<String, Object> floor(Store.Thread t, long pid, int floor, String authorId, String author,
                                      String content, long dateline, List<Long> images, long quotePid, Store.User u) {
        Store store = server.store();
        List<Object> message = new ArrayList<Object>();
        if (quotePid > 0) {
            String quoted = quotePid == t.tid ? t.author + "：" + t.content : "";
            Store.Post q = store.post(t, quotePid);
            if (q != null) quoted = q.author + "：" + q.content;
            message.add(obj("type", "quote", "con", quoted));
        }
        if (!content.isEmpty()) message.add(obj("type", "text", "con", content));
        for (Long aid : images) message.add(obj("type", "img", "con", String.valueOf(aid), "width", 320, "height", 240));
        Store.User a = store.users.get(authorId);
        return obj("pid", pid, "tid", t.tid, "fid", t.fid, "authorid", Long.parseLong(authorId), "author", author,
                "floor", floor, "dateline", dateline, "subject", t.subject, "grade", a != null ? a.grade : "",
                "praisenum", store.praiseCount(t.tid, pid),
                "ifpraise", u != null && store.praiseOf(u.uid, t.tid, pid) != null ? 1 : 0, "ifreply", 0,
                "verify", obj("vtype", "", "role", "", "selfindex", "0"), "message", message);
    }

    private Map<String, Object> event(Store.Thread t, Store.Event e, Store.User u) {
        boolean joined = u != null && e.signUps.containsKey(u.uid);
        Store.Forum target = server.store().forums.get(e.forum);
        return obj("type", e.type, "related_id", e.forum, "forum_name", target != null ? target.name : "",
                "tid", t.tid, "uid", Long.parseLong(t.authorId), "aid", 0, "place", e.place,
                "showtpl", t.content, "renumber", e.quota - e.signUps.size(), "ifapply", joined ? 1 : -1,
                "isexpir", 0);
    }

    /**
     * The sign-up page of an event thread (the app opens it in its browser): GET shows the form,
     * POST with a name and a phone stores the caller's sign-up.
     */
    private Object signUp(StandInServer.Call c) {
        Store store = server.store();
        Store.Event e = store.events.get(c.num("tid", 0));
        if (e == null) return fail(103, "活动不存在");
        if (c.method.equals("POST")) {
            if (c.user == null) return notLoggedIn();
            if (empty(c.get("name")) || empty(c.get("mobile"))) return fail(100, "请填写姓名和手机号");
            synchronized (store) {
                if (e.signUps.containsKey(c.user.uid)) return fail(105, "您已经报名了");
                if (e.signUps.size() >= e.quota) return fail(106, "名额已满");
                e.signUps.put(c.user.uid, c.get("name") + " " + c.get("mobile"));
            }
            return ok(obj("tid", e.tid, "renumber", e.quota - e.signUps.size()));
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>活动报名</title></head>"
                + "<body><form method=\"post\" action=\"/bbs/forum/actjoin?tid=" + e.tid + "\">"
                + "<input name=\"name\" placeholder=\"姓名\"><input name=\"mobile\" placeholder=\"手机号\">"
                + "<button type=\"submit\">提交报名</button></form></body></html>");
    }

    /** A thread's web page (the address 今日必读 links to): its title, author and text, then its replies; none for an unknown thread. */
    private Object webPage(Store.Thread t) {
        if (t == null) return null;
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t.subject
                + "</title></head><body><h1>" + t.subject + "</h1><p>" + t.author + "</p><p>" + t.content + "</p>");
        synchronized (server.store()) {
            for (Store.Post p : t.posts) sb.append("<p>").append(p.author).append("：").append(p.content).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    // ------------------------------------------------------------------ lists

    private Map<String, Object> thread(Store.Thread t, Store.Collect col) {
        Store store = server.store();
        Store.Forum f = store.forums.get(t.fid);
        Store.User a = store.users.get(t.authorId);
        return obj("tid", t.tid, "fid", t.fid, "fname", f != null ? f.name : "", "authorid", Long.parseLong(t.authorId),
                "author", t.author, "subject", t.subject, "summary", t.content, "replies", t.posts.size(),
                "dateline", t.dateline, "lastpost", t.posts.isEmpty() ? t.dateline : t.posts.get(t.posts.size() - 1).dateline,
                "praisenum", store.praiseCount(t.tid, t.tid), "attachment", t.images.isEmpty() ? 0 : 2,
                "special", store.events.containsKey(t.tid) ? "4" : "", "grade", a != null ? a.grade : "", "vtype", 0,
                "collid", col != null ? col.id : 0);
    }

    /** The names a new thread from a school's page notifies (the school's other followers), in {objects}. */
    private Object atUsers(int schoolId, Store.User u) {
        Store store = server.store();
        if (!store.schools.containsKey(schoolId)) return fail(404, "学校不存在");
        List<String> names = new ArrayList<String>();
        for (Store.User f : store.schoolFollowers(schoolId)) {
            if (u == null || !f.uid.equals(u.uid)) names.add(f.uname);
        }
        return obj("objects", names);
    }

    private Object threadPage(List<Store.Thread> threads, StandInServer.Call c) {
        Store store = server.store();
        List<Object> all = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Thread t : threads) all.add(thread(t, null));
        }
        return listPage(all, c);
    }

    /** The caller's favourites, newest first; "search" keeps those whose title holds it. */
    private Object collects(Store.User u, StandInServer.Call c) {
        Store store = server.store();
        List<Object> all = new ArrayList<Object>();
        String search = c.get("search");
        synchronized (store) {
            for (Store.Collect col : store.collects) {
                Store.Thread t = store.threads.get(col.tid);
                if (!col.uid.equals(u.uid) || t == null) continue;
                if (!empty(search) && !t.subject.contains(search.trim())) continue;
                all.add(thread(t, col));
            }
        }
        return listPage(all, c);
    }

    private static Object listPage(List<Object> all, StandInServer.Call c) {
        int skip = (int) c.num("skip", 0);
        int psize = (int) c.num("psize", PAGE);
        List<Object> list = new ArrayList<Object>(all.subList(Math.min(skip, all.size()), Math.min(skip + psize, all.size())));
        return ok(obj("list", list, "skip", skip, "psize", psize, "total", all.size()));
    }
}
