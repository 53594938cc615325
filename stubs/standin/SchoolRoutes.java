package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.notLoggedIn;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of schools,
 * answered from the in-memory {@link Store}.
 */
final class SchoolRoutes implements Routes {

    /** How far "nearby" reaches, in metres. */
    private static final int NEARBY_METRES = 5000;

    private final StandInServer server;

    SchoolRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        Store store = server.store();
        Store.User u = c.user;
        switch (c.path) {
            case "/school/filter/v53":
                return filter(c);
            case "/school/follows": {
                if (u == null) return notLoggedIn();
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    for (Integer id : u.schools) list.add(followed(store.schools.get(id)));
                }
                return page(list, c, 20);
            }
            case "/school/follow/submit":
            case "/school/unfollow/submit": {
                if (u == null) return notLoggedIn();
                Store.School s = store.schools.get((int) c.num("school_id", 0));
                if (s == null) return fail(104, "学校不存在");
                synchronized (store) {
                    if (c.path.startsWith("/school/follow")) u.schools.add(s.id);
                    else u.schools.remove(s.id);
                }
                return ok(obj("follows", store.schoolFollowers(s.id).size()));
            }
            case "/schoolnews/article":
                return newsList(c);
            case "/schoolnews/discuss": {
                // The app reads a refusal from errorMsg.
                Store.SchoolNews n = news(c.num("news_id", 0));
                if (n == null) return c.method.equals("GET") ? fail(104, "新闻不存在") : obj("errorMsg", "新闻不存在");
                if (c.method.equals("GET")) return page(discussions(n.discussions), c, 20);
                if (u == null) return notLoggedIn();
                String content = c.get("content") == null ? "" : c.get("content").trim();
                if (content.isEmpty()) return obj("errorMsg", "评论内容不能为空");
                return discussion(store.discuss(n, u.uid, content));
            }
            case "/schoolclass/api/comment": {
                String key = c.get("type") + ":" + c.get("id");
                if (c.method.equals("GET")) return page(discussions(store.classroomComments(key)), c, 20);
                if (u == null) return notLoggedIn();
                String content = c.get("content") == null ? "" : c.get("content").trim();
                if (content.isEmpty()) return obj("errorMsg", "评论内容不能为空");
                Store.Discussion d = store.classroomComment(key, u.uid, content);
                return obj("comment_id", d.id, "object_id", c.num("id", 0), "content_type", c.get("type"),
                        "user", u.uname, "content", d.content, "count", store.classroomComments(key).size());
            }
            case "/school/search":
                return search(c);
            case "/school/experience/list/get": {
                if (u == null) return notLoggedIn();
                List<Object> list = new ArrayList<Object>();
                for (Store.Experience e : store.experiencesOf(u.uid)) {
                    list.add(obj("list_id", e.id, "school_id", e.schoolId, "type", e.type, "entrance", e.entrance,
                            "school_name", e.name));
                }
                return ok(obj("school_list", list));
            }
            case "/school/experience/add":
                return u == null ? notLoggedIn() : addExperience(c);
            case "/school/experience/delete": {
                if (u == null) return notLoggedIn();
                synchronized (store) {
                    for (Store.Experience e : store.experiencesOf(u.uid)) {
                        if (e.id == c.num("list_id", 0)) {
                            store.experiences.remove(e);
                            return ok(null);
                        }
                    }
                }
                return fail(104, "记录不存在");
            }
            case "/uinfo/get": {
                if (u == null) return notLoggedIn();
                Store.Address a = store.addresses.get(u.uid);
                return a == null ? obj("id", 0, "receiver", "", "province", "", "city", "", "town", "", "address", "",
                        "mobile", "") : a;
            }
            case "/uinfo/mod":
                return u == null ? notLoggedIn() : saveAddress(c);
            case "/forum/schalbum/imglist":
                return album(c);
            default:
                return byId(c);
        }
    }

    /** The paths that name a school or a news item: /school/simple/{id}, /school/{id}/tag, ... */
    private Object byId(StandInServer.Call c) {
        Store store = server.store();
        String[] seg = c.path.substring(1).split("/");
        if (seg.length == 3 && seg[0].equals("schoolnews") && seg[1].equals("article")) {
            Store.SchoolNews n = news(seg[2].matches("\\d+") ? Long.parseLong(seg[2]) : 0);
            if (n == null) return null;
            if (c.method.equals("PUT")) {
                synchronized (store) {
                    n.views++;
                }
                return obj("views", n.views);
            }
            Map<String, Object> m = news(n, c.user);
            m.put("md5", md5(n.title + n.html));
            return m;
        }
        if (seg.length == 5 && c.path.startsWith("/schoolclass/api/comment/count/")) {
            return obj("state", 1, "count", store.classroomComments(c.get("type") + ":" + seg[4]).size());
        }
        if (seg.length < 3 || !seg[0].equals("school")) return null;
        if (seg.length == 4 && seg[1].equals("review") && seg[3].equals("like")) return like(seg[2], c);
        if (seg.length == 4 && seg[1].equals("review") && seg[3].equals("report")) return report(seg[2], c);
        String what = seg[1].matches("\\d+") ? seg[2] : seg[1];
        String id = seg[1].matches("\\d+") ? seg[1] : seg[2];
        Store.School s = id.matches("\\d+") ? store.schools.get(Integer.parseInt(id)) : null;
        switch (what) {
            case "simple":
                return s == null ? fail(104, "学校不存在") : obj("id", s.id, "name", s.name, "type", s.type);
            case "detail":
                return s == null ? fail(104, "学校不存在") : detail(s, c.user);
            case "matched": {
                List<Object> list = new ArrayList<Object>();
                if (s != null) for (Integer m : s.matched) list.add(matched(store.schools.get(m)));
                return page(list, c, 20);
            }
            case "tag":
                return s == null ? fail(104, "学校不存在") : threads(s, c);
            case "followers":
                return s == null ? fail(104, "学校不存在") : followers(s, c);
            case "review":
                if (s == null) return fail(104, "学校不存在");
                if (seg.length == 3) return reviews(s, c);
                if (c.user == null) return notLoggedIn();
                return c.method.equals("POST") ? writeReview(s, c) : ownReview(s, c.user);
            default:
                return null;
        }
    }

    private Map<String, Object> detail(Store.School s, Store.User u) {
        Store store = server.store();
        List<Object> followers = new ArrayList<Object>();
        for (Store.User f : store.schoolFollowers(s.id)) followers.add(Long.parseLong(f.uid));
        List<Object> matched = new ArrayList<Object>();
        for (Integer m : s.matched) matched.add(matched(store.schools.get(m)));
        List<Object> covers = new ArrayList<Object>();
        int reviews = 0;
        synchronized (store) {
            for (Store.Post p : store.albumPhotos(s)) {
                for (Long aid : p.images) if (covers.size() < 5) covers.add(String.valueOf(aid));
            }
            for (Store.Review r : store.reviews) {
                if (r.schoolId == s.id) reviews++;
            }
        }
        Map<String, Object> school = obj("id", s.id, "name", s.name, "type", s.type, "alias", s.area,
                "followed", u != null && u.schools.contains(s.id), "follows", followers.size(),
                "background", server.baseUrl() + "/img/school_bg" + s.id + ".png", "forum_id", s.forumId,
                "forum_name", s.name, "logo", server.baseUrl() + "/img/school" + s.id + ".png", "float_level", s.level,
                "votes", reviews, "cover_ids", covers, "album_thread_id", s.albumTid, "covers", covers.size(),
                "cover_descr", "校园生活", "share_url", server.baseUrl() + "/school/" + s.id, "can_resume", false,
                "is_studied", true, "is_reviewed", u != null && store.reviewBy(s.id, u.uid) != null);
        return obj("school", school, "followers", followers, "admission", s.name + "招生简章：按学区划片入学。",
                "admission_url", "", "matched_schools", matched);
    }

    /** One page (20 from skip) of a school's album, with the forum and album thread its photos are posted to. */
    private Object album(StandInServer.Call c) {
        Store store = server.store();
        Store.School s = store.schools.get((int) c.num("schid", 0));
        if (s == null) return fail(104, "学校不存在");
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            List<Store.Post> photos = store.albumPhotos(s);
            int skip = (int) c.num("skip", 0);
            for (int i = skip; i < photos.size() && i < skip + 20; i++) {
                Store.Post p = photos.get(i);
                for (Long aid : p.images) {
                    list.add(obj("pid", p.pid, "aid", aid, "authorid", Long.parseLong(p.authorId),
                            "author", p.author, "message", p.content, "dateline", String.valueOf(p.dateline),
                            "dateline2", date(p.dateline).replace('T', ' '), "filename", aid + ".png",
                            "attachment", "/atth/f/" + s.albumTid + "_" + aid + ".png", "width", 64, "height", 64,
                            "ifpraise", 0, "praisenum", 0));
                }
            }
        }
        return ok(obj("list", list, "fid", s.forumId, "tid", s.albumTid));
    }

    /** Schools whose name holds the word: the list form (type 1 小学 finds primary schools, 2 and 3 secondary ones), or the meta form. */
    private Object search(StandInServer.Call c) {
        Store store = server.store();
        String word = c.get("wd") == null ? "" : c.get("wd").trim();
        boolean listForm = c.get("psize") != null;
        int type = (int) c.num("type", 0);
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.School s : store.schools.values()) {
                if (word.isEmpty() || !s.name.contains(word)) continue;
                if (listForm && type > 0 && s.type != (type == 1 ? 1 : 2)) continue;
                list.add(listForm ? obj("id", s.id, "name", s.name, "city", 1, "province", 1)
                        : obj("id", s.id, "name", s.name, "logo_url", server.baseUrl() + "/img/school" + s.id + ".png",
                        "float_level", Float.parseFloat(s.level), "level", Math.round(Float.parseFloat(s.level)),
                        "followed", c.user != null && c.user.schools.contains(s.id), "type", s.type));
            }
        }
        if (!listForm) return page(list, c, 20);
        return ok(obj("list", list, "skip", c.num("skip", 0), "psize", c.num("psize", 20), "total", list.size()));
    }

    /** Adds a school to the caller's list: a found school (target_school_id) or a name of the caller's own. */
    private Object addExperience(StandInServer.Call c) {
        Store store = server.store();
        int type = (int) c.num("type", 0);
        String entrance = c.get("entrance") == null ? "" : c.get("entrance").trim();
        int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        if (type < 1 || type > 3) return fail(100, "参数错误");
        if (!entrance.matches("\\d{4}") || Integer.parseInt(entrance) > thisYear) return fail(100010, "入学年份错误");
        long schoolId = c.num("target_school_id", 0);
        String name;
        if (schoolId > 0) {
            Store.School s = store.schools.get((int) schoolId);
            if (s == null) return fail(100003, "学校不存在");
            name = s.name;
        } else {
            // The app sends its own name URL-encoded, and decodes the list's names to show them.
            name = c.get("custom_school_name") == null ? "" : c.get("custom_school_name").trim();
            if (name.isEmpty()) return fail(100003, "学校不存在");
        }
        store.experience(c.user.uid, type, entrance, schoolId, name);
        boolean reviewed = schoolId > 0 && store.reviewBy((int) schoolId, c.user.uid) != null;
        return ok(obj("is_reviewed", reviewed, "yuanbao", 0));
    }

    /** Saves the caller's address; answers {code:"100"} when it is complete. */
    private Object saveAddress(StandInServer.Call c) {
        String[] keys = {"receiver", "province", "city", "address", "mobile"};
        for (String k : keys) {
            if (c.get(k) == null || c.get(k).trim().isEmpty()) return obj("code", "101", "msg", "请完善资料");
        }
        if (!c.get("mobile").matches("\\d{11}")) return obj("code", "102", "msg", "手机号错误");
        Store store = server.store();
        Store.Address a = new Store.Address();
        synchronized (store) {
            a.id = Long.parseLong(c.user.uid);
            a.receiver = c.get("receiver").trim();
            a.province = c.get("province");
            a.city = c.get("city");
            a.town = c.get("town") == null ? "" : c.get("town");
            a.address = c.get("address").trim();
            a.mobile = c.get("mobile");
            store.addresses.put(c.user.uid, a);
        }
        return obj("code", "100", "id", a.id);
    }

    /** The school's reviews, newest first; the meta holds the caller's own review and the dimensions. */
    private Object reviews(Store.School s, StandInServer.Call c) {
        Store store = server.store();
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Review r : store.reviews) {
                if (r.schoolId == s.id) list.add(review(r, c.user));
            }
        }
        Store.Review own = c.user == null ? null : store.reviewBy(s.id, c.user.uid);
        // Each dimension's value is the school's average over its reviews, to one decimal.
        List<Object> items = new ArrayList<Object>();
        synchronized (store) {
            for (String[] item : Store.REVIEW_ITEMS) {
                float sum = 0;
                for (Store.Review r : store.reviews) if (r.schoolId == s.id) sum += r.scores.get(item[0]);
                items.add(obj("key", item[0], "name", item[1], "value", list.isEmpty() ? 0 : Math.round(sum * 10 / list.size()) / 10f));
            }
        }
        Map<String, Object> m = page(list, c, 20);
        Map<String, Object> meta = (Map<String, Object>) m.get("meta");
        meta.put("review", obj("is_reviewed", own != null, "level", own == null ? 0 : own.level,
                "float_level", Float.parseFloat(s.level), "items", items, "yuanbao", 1));
        meta.put("is_blacked", false);
        meta.put("review_number", list.size());
        return m;
    }

    private Map<String, Object> review(Store.Review r, Store.User viewer) {
        Store.User author = server.store().users.get(r.uid);
        List<Object> comments = new ArrayList<Object>();
        for (Store.Discussion d : r.comments) comments.add(obj("content", d.content, "create_time", date(d.time)));
        List<Object> items = new ArrayList<Object>();
        for (String[] item : Store.REVIEW_ITEMS) items.add(obj("key", item[0], "name", item[1], "value", r.scores.get(item[0])));
        long updated = r.comments.get(r.comments.size() - 1).time;
        return obj("id", r.id, "school_id", r.schoolId, "user_id", Long.parseLong(r.uid),
                "username", r.anonymous ? "匿名用户" : author.uname, "is_anonymous", r.anonymous,
                "is_visitor", author.visitor, "is_liked", viewer != null && r.likes.contains(viewer.uid),
                "likes", r.likes.size(), "level", r.level, "items", items, "comments", comments,
                "create_time", date(r.comments.get(0).time), "update_time", date(updated));
    }

    private Object ownReview(Store.School s, Store.User u) {
        Store.Review r = server.store().reviewBy(s.id, u.uid);
        List<Object> list = new ArrayList<Object>();
        if (r != null) list.add(review(r, u));
        return obj("objects", list);
    }

    /** Writes the caller's review: the overall level (1 to 5), each dimension's level, the text. */
    private Object writeReview(Store.School s, StandInServer.Call c) {
        Store store = server.store();
        int level = (int) c.num("level", 0);
        String content = c.get("content") == null ? "" : c.get("content").trim();
        if (level < 1 || level > 5) return fail(100, "请选择总体评价");
        if (content.isEmpty()) return fail(100, "点评内容不能为空");
        Store.Review r;
        boolean first;
        synchronized (store) {
            first = store.reviewBy(s.id, c.user.uid) == null;
            r = store.review(s.id, c.user.uid, level, content, "true".equals(c.get("is_anonymous")));
            for (String[] item : Store.REVIEW_ITEMS) {
                int value = (int) c.num(item[0], 0);
                if (value > 0) r.scores.put(item[0], value);
            }
            if (first) c.user.vipscore++;
        }
        Map<String, Object> m = review(r, c.user);
        m.put("is_added_score", first);
        return m;
    }

    private Object like(String id, StandInServer.Call c) {
        if (c.user == null) return notLoggedIn();
        Store store = server.store();
        synchronized (store) {
            for (Store.Review r : store.reviews) {
                if (String.valueOf(r.id).equals(id)) {
                    if (!"false".equals(c.get("like"))) r.likes.add(c.user.uid);
                    else r.likes.remove(c.user.uid);
                    return obj("id", r.id, "review_id", r.id, "is_liked", r.likes.contains(c.user.uid),
                            "update_time", date(System.currentTimeMillis() / 1000));
                }
            }
        }
        return fail(104, "点评不存在");
    }

    /** Reports a review: the reason's id, and the text the reporter wrote (needed for 其他). */
    private Object report(String id, StandInServer.Call c) {
        if (c.user == null) return notLoggedIn();
        Store store = server.store();
        String reason = null;
        for (String[] r : Store.REPORT_REASONS) if (r[0].equals(c.get("reason"))) reason = r[1];
        if (reason == null) return fail(100, "请选择举报原因");
        String content = c.get("content") == null ? "" : c.get("content").trim();
        if (reason.equals("其他") && content.isEmpty()) return fail(100, "请填写举报原因");
        synchronized (store) {
            for (Store.Review r : store.reviews) {
                if (String.valueOf(r.id).equals(id)) {
                    Store.Report report = store.report("school_review", id, c.user.uid, c.get("reason"), content);
                    return obj("id", report.id, "reason", report.reason, "content", content,
                            "create_time", date(System.currentTimeMillis() / 1000));
                }
            }
        }
        return fail(104, "点评不存在");
    }

    private Map<String, Object> matched(Store.School m) {
        return obj("id", m.id, "name", m.name, "type", m.type, "logo", server.baseUrl() + "/img/school" + m.id + ".png");
    }

    /** The threads of the school's forum, as the school page lists them. */
    private Object threads(Store.School s, StandInServer.Call c) {
        Store store = server.store();
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Thread t : store.threadsOf(s.forumId)) {
                list.add(obj("id", t.tid, "create_time", t.dateline, "type", 1, "title", t.subject, "summary", t.content,
                        "uid", Long.parseLong(t.authorId), "uname", t.author,
                        "json", obj("likes", 0, "replies", t.posts.size(), "views", 0, "heats", 0, "digest", 0)));
            }
        }
        Map<String, Object> m = page(list, c, 20);
        ((Map<String, Object>) m.get("meta")).put("tags", new ArrayList<Object>());
        return m;
    }

    /** The school's followers, and its parents' chat group (whether the caller is in it). */
    private Object followers(Store.School s, StandInServer.Call c) {
        Store store = server.store();
        List<Object> list = new ArrayList<Object>();
        for (Store.User f : store.schoolFollowers(s.id)) {
            list.add(obj("uid", Long.parseLong(f.uid), "uname", f.uname, "grade", f.grade));
        }
        Store.Group g = store.groups.get(s.groupId);
        Map<String, Object> m = page(list, c, 20);
        ((Map<String, Object>) m.get("meta")).put("chatroom", obj("name", g.id, "is_joined",
                c.user != null && g.members.contains(c.user.uid), "joined_users", g.members.size()));
        return m;
    }

    /** The news of a school (or of all schools), newest first, as a flat page: meta fields beside objects. */
    private Object newsList(StandInServer.Call c) {
        Store store = server.store();
        long school = c.num("school_id", 0);
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.SchoolNews n : store.schoolNews) {
                if (school == 0 || n.schoolId == school) {
                    Map<String, Object> m = news(n, c.user);
                    m.put("md5", md5(n.title + n.html));
                    list.add(m);
                }
            }
        }
        Map<String, Object> m = page(list, c, 20);
        m.putAll((Map<String, Object>) m.get("meta"));
        return m;
    }

    private Store.SchoolNews news(long id) {
        synchronized (server.store()) {
            for (Store.SchoolNews n : server.store().schoolNews) if (n.id == id) return n;
        }
        return null;
    }

    private List<Object> discussions(List<Store.Discussion> list) {
        List<Object> out = new ArrayList<Object>();
        synchronized (server.store()) {
            for (Store.Discussion d : list) out.add(discussion(d));
        }
        return out;
    }

    /** A comment, under the names both the news discussion and the classroom comments read. */
    private Map<String, Object> discussion(Store.Discussion d) {
        Store.User author = server.store().users.get(d.uid);
        return obj("discuss_id", d.id, "comment_id", d.id, "user_id", d.uid, "user_name", author.uname,
                "content", d.content, "create_time", date(d.time).replace('T', ' '));
    }

    static String md5(String text) {
        try {
            byte[] b = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> news(Store.SchoolNews n, Store.User u) {
        Store.School s = server.store().schools.get(n.schoolId);
        return obj("news_id", n.id, "school_id", n.schoolId, "school_name", s.name, "title", n.title, "html", n.html,
                "source_author", s.name, "publish_date", date(n.time).replace('T', ' ').substring(0, 16), "views", n.views, "discuss", n.discussions.size(),
                "likes", 0, "image", "", "follow", u != null && u.schools.contains(s.id));
    }

    static String date(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date(seconds * 1000));
    }

    /** All schools, or those of one district, or those near "lat,lng" (area 0); level n: rated n or more. */
    private Object filter(StandInServer.Call c) {
        Store store = server.store();
        int area = (int) c.num("area_id", -1);
        int level = (int) c.num("level", 0);
        double[] here = null;
        if (area == 0 && c.get("location") != null && c.get("location").contains(",")) {
            String[] ll = c.get("location").split(",");
            here = new double[]{Double.parseDouble(ll[0]), Double.parseDouble(ll[1])};
        }
        final List<Object[]> found = new ArrayList<Object[]>();
        List<Object> areas = new ArrayList<Object>();
        areas.add(obj("id", 0, "name", "附近学校"));
        synchronized (store) {
            List<Integer> seen = new ArrayList<Integer>();
            for (Store.School s : store.schools.values()) {
                if (!seen.contains(s.areaId)) {
                    seen.add(s.areaId);
                    areas.add(obj("id", s.areaId, "name", s.area));
                }
                int distance = here == null ? 0 : (int) metres(here[0], here[1], s.lat, s.lng);
                if (area == 0 && (here == null || distance > NEARBY_METRES)) continue;
                if (area > 0 && s.areaId != area) continue;
                if (Float.parseFloat(s.level) < level) continue;
                found.add(new Object[]{distance, s});
            }
        }
        Collections.sort(found, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return (Integer) a[0] - (Integer) b[0];
            }
        });
        List<Object> list = new ArrayList<Object>();
        for (Object[] f : found) {
            Store.School s = (Store.School) f[1];
            list.add(obj("id", s.id, "name", s.name, "logo_url", server.baseUrl() + "/img/school" + s.id + ".png",
                    "float_level", Float.parseFloat(s.level), "level", Math.round(Float.parseFloat(s.level)),
                    "votes", 0, "followed", c.user != null && c.user.schools.contains(s.id), "distance", f[0],
                    "type", s.type));
        }
        List<Object> levels = new ArrayList<Object>();
        levels.add(obj("id", 0, "name", "全部评分"));
        for (int i = 5; i >= 3; i--) levels.add(obj("id", i, "name", i + "星及以上"));
        Map<String, Object> m = page(list, c, 20);
        Map<String, Object> meta = (Map<String, Object>) m.get("meta");
        meta.put("area_filters", areas);
        meta.put("level_filters", levels);
        return m;
    }

    /** A followed school as the target-school list reads it. */
    private Map<String, Object> followed(Store.School s) {
        return obj("id", s.id, "name", s.name, "background", server.baseUrl() + "/img/school" + s.id + ".png",
                "summary", s.area + " · 评分" + s.level, "follows", server.store().schoolFollowers(s.id).size(),
                "level", Float.parseFloat(s.level), "is_show_level", true);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
