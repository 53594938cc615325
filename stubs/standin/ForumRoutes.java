package standin;

import static standin.StandInServer.obj;
import static standin.StandInServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of the home tab, the forum hub, forums and search,
 * answered from the in-memory {@link Store}.
 */
final class ForumRoutes implements Routes {

    private final StandInServer server;

    ForumRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        Store store = server.store();
        String p = c.path;
        if (p.startsWith("/account/tag_topic/")) return tagTopics(c, (int) id(p));
        if (p.matches("/knowledge/\\d+")) return knowledgePage(id(p));
        Store.User u = c.user;
        switch (p) {
            // --- label groups: all of them, the user's (the home card), subscribing, a group's feed
            case "/mapi/label_groups":
                return page(labelGroups(u, false), c, 20);
            case "/mapi/user_tags":
                if (!"POST".equals(c.method)) return page(labelGroups(u, true), c, 20);
                if (u == null) return StandInServer.notLoggedIn();
                synchronized (store) {
                    u.labels = new LinkedHashSet<String>(names(c.get("tags")));
                }
                return page(labelGroups(u, false), c, 20);
            case "/mapi/tags_content":
                return page(labelContent(u, (int) c.num("id", 0)), c, 20);
            // --- the forum directory: a city's forums
            case "/forum/forum/listbyfup":
                return cityForums(c);
            // --- a forum's page: its threads, the moderator's actions, its adverts
            case "/forum/thread/listnew":
                return forumThreads(c);
            case "/forum/thread/Manage":
                return manage(c);
            case "/advertising/forum": {
                // The forum's thread-list adverts ("out"; none inside a thread) are the store's adverts of type 9, shown until 2099.
                List<Object> ads = new ArrayList<Object>();
                for (Store.Advert a : "out".equals(c.get("thread")) ? store.advertsOf(9) : new ArrayList<Store.Advert>()) {
                    ads.add(obj("ad_id", a.id, "title", a.title, "uri", a.uri.startsWith("/") ? server.baseUrl() + a.uri : a.uri,
                            "uri_type", a.uriType, "user_name", "", "is_out_thread", true, "is_in_thread", false, "special", "0",
                            "start_time", 0, "end_time", 4102358400L));
                }
                return obj("state", 1, "errcode", 0, "errmsg", "", "ads", ads);
            }
            // --- search: hot words, threads and forums, groups, courses, users
            case "/webapp/hotkeyword": {
                List<String> words = new ArrayList<String>();
                synchronized (store) {
                    for (Store.Forum f : store.forums.values()) words.add(f.name);
                }
                return obj("hotkeywords", words);
            }
            case "/forum/search":
                return "forum".equals(c.get("type")) ? searchForums(c) : searchThreads(c);
            case "/groupchat/search":
                return page(searchGroups(c), c, 20);
            case "/course/api/search":
                return page(searchCourses(c), c, 20);
            case "/friend/search":
                return searchUsers(c);
            // --- the find grid's hot threads and today's reading (今日必读)
            case "/forum/thread/listhot":
                return hotThreads(c);
            case "/api/v1/push_task":
            case "/api/v1/push_task_home":
                return page(pushTasks(), c, 20);
            // --- the cup games' page (the home guide's 杯赛 and the find grid's entry)
            case "/cupgame/index":
                return cupGamesPage();
            default:
                return null;
        }
    }

    private static boolean matches(String word, String... texts) {
        if (word == null || word.trim().isEmpty()) return false;
        for (String t : texts) {
            if (t != null && t.contains(word.trim())) return true;
        }
        return false;
    }

    /** One page (skip, psize) of a list, in the {state, res:{list, skip, psize, total}} envelope. */
    private static Object resPage(List<Object> all, StandInServer.Call c) {
        int skip = (int) c.num("skip", 0);
        int psize = (int) c.num("psize", 20);
        List<Object> list = new ArrayList<Object>(all.subList(Math.min(skip, all.size()), Math.min(skip + psize, all.size())));
        return StandInServer.ok(obj("list", list, "skip", skip, "psize", psize, "total", all.size()));
    }

    private Object searchForums(StandInServer.Call c) {
        Store store = server.store();
        List<Object> all = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Forum f : store.forums.values()) {
                if (!matches(c.get("q"), f.name, f.desc)) continue;
                all.add(obj("fid", f.fid, "name", f.name, "icon", server.baseUrl() + "/img/forum" + f.fid + ".png",
                        "follows", store.followers(f.fid), "threads", store.threadsOf(f.fid).size(),
                        "state", c.user != null && c.user.forums.contains(f.fid) ? 1 : 0));
            }
        }
        return resPage(all, c);
    }

    /** Threads whose subject or text holds the word, in one forum (fid) or in all, newest first. */
    private Object searchThreads(StandInServer.Call c) {
        Store store = server.store();
        long fid = c.num("fid", 0);
        List<Object> all = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Thread t : store.threads.values()) {
                if ((fid <= 0 || t.fid == fid) && matches(c.get("q"), t.subject, t.content)) all.add(0, thread(t));
            }
        }
        return resPage(all, c);
    }

    private List<Object> searchGroups(StandInServer.Call c) {
        Store store = server.store();
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Group g : store.groups.values()) {
                if (!matches(c.get("wd"), g.name, g.descr)) continue;
                list.add(obj("id", g.id, "name", "room" + g.id, "natural_name", g.name, "descr", g.descr,
                        "icon", server.baseUrl() + "/img/group" + g.id + ".png", "role", 0,
                        "is_joined", c.user != null && g.members.contains(c.user.uid)));
            }
        }
        return list;
    }

    private List<Object> searchCourses(StandInServer.Call c) {
        Store store = server.store();
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Course co : store.courses) {
                if (!matches(c.get("q"), co.name)) continue;
                list.add(obj("cid", co.cid, "name", co.name, "cover", server.baseUrl() + "/img/course" + co.cid + ".png",
                        "views", 0, "price", "0", "orig_price", "0", "is_free", 1, "stime", "", "etime", ""));
            }
        }
        return list;
    }

    /** The store's members (not device visitors) whose name holds the word. */
    private Object searchUsers(StandInServer.Call c) {
        Store store = server.store();
        List<Object> all = new ArrayList<Object>();
        synchronized (store) {
            for (Store.User m : store.users.values()) {
                if (m.visitor || !matches(c.get("wd"), m.uname)) continue;
                all.add(obj("eduu_id", Long.parseLong(m.uid), "user_name", m.uname, "user_name_html", m.uname,
                        "city", m.subcity == null ? "" : m.subcity.split(" ")[0], "grade", m.grade,
                        "is_followed", c.user != null && c.user.following.contains(m.uid)));
            }
        }
        return resPage(all, c);
    }

    /** The forums of a city (keyword: "北京" or a subcity "北京 北京"), under the city's name as one section. */
    private Object cityForums(StandInServer.Call c) {
        Store store = server.store();
        List<String> words = java.util.Arrays.asList(String.valueOf(c.get("keyword")).trim().split(" +"));
        List<Object> bangs = new ArrayList<Object>();
        String city = "";
        synchronized (store) {
            for (Store.Forum f : store.forums.values()) {
                if (!words.contains(f.city)) continue;
                city = f.city;
                bangs.add(obj("fid", f.fid, "name", f.name, "icon", server.baseUrl() + "/img/forum" + f.fid + ".png",
                        "follows", store.followers(f.fid), "threads", store.threadsOf(f.fid).size(),
                        "todayposts", store.todayPosts(f.fid), "state", c.user != null && c.user.forums.contains(f.fid) ? 1 : 0));
            }
        }
        List<Object> sections = new ArrayList<Object>();
        if (!bangs.isEmpty()) sections.add(obj("header", city, "list", bangs, "total", bangs.size()));
        return StandInServer.ok(obj("list", sections, "total", sections.size()));
    }

    /** A forum's threads, newest first (only the digests for searchtype "digest"), with the caller's moderator rights. */
    private Object forumThreads(StandInServer.Call c) {
        Store store = server.store();
        long fid = c.num("fid", 0);
        if (!store.forums.containsKey(fid)) return StandInServer.fail(102, "版块不存在");
        List<Object> all = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Thread t : store.threadsOf(fid)) {
                if ("digest".equals(c.get("searchtype")) && !store.digests.contains(t.tid)) continue;
                all.add(thread(t));
            }
        }
        int skip = (int) c.num("skip", 0);
        int psize = (int) c.num("psize", 20);
        List<Object> list = new ArrayList<Object>(all.subList(Math.min(skip, all.size()), Math.min(skip + psize, all.size())));
        return StandInServer.ok(obj("list", list, "skip", skip, "psize", psize, "total", all.size(), "forumtypes",
                new ArrayList<Object>(), "admPermission", store.isModerator(fid, c.user) ? "111" : "000"));
    }

    /** A thread as a forum's list shows it: pinned (displayorder) and digest flags included. */
    private Map<String, Object> thread(Store.Thread t) {
        Store store = server.store();
        Map<String, Object> m = server.thread(t);
        m.put("displayorder", store.stickied.contains(t.tid) ? 1 : 0);
        m.put("digest", store.digests.contains(t.tid) ? 1 : 0);
        m.put("special", "0");
        return m;
    }

    /** A moderator deletes, pins (level 1, -1 to unpin) or marks as digest (level: the current digest flag) a thread. */
    private Object manage(StandInServer.Call c) {
        Store store = server.store();
        if (c.user == null) return StandInServer.notLoggedIn();
        long fid = c.num("fid", 0);
        long tid = c.num("tid", 0);
        if (!store.isModerator(fid, c.user)) return StandInServer.fail(104, "没有管理权限");
        synchronized (store) {
            Store.Thread t = store.threads.get(tid);
            if (t == null || t.fid != fid) return StandInServer.fail(103, "帖子不存在");
            String action = String.valueOf(c.get("action"));
            long level = c.num("level", 0);
            if (action.equals("delete")) {
                store.threads.remove(tid);
            } else if (action.equals("stick")) {
                if (level > 0) store.stickied.add(tid); else store.stickied.remove(tid);
            } else if (action.equals("digest")) {
                if (level > 0) store.digests.remove(tid); else store.digests.add(tid);
            } else {
                return StandInServer.fail(100, "参数错误");
            }
        }
        return StandInServer.ok(obj("tid", tid));
    }

    /** The threads of the forums in the caller's city (all forums when none is), most replied first. */
    private Object hotThreads(StandInServer.Call c) {
        Store store = server.store();
        String city = c.get("subcity") == null ? "" : c.get("subcity").trim().split(" ")[0];
        List<Store.Thread> hot = new ArrayList<Store.Thread>();
        synchronized (store) {
            for (Store.Thread t : store.threads.values()) {
                Store.Forum f = store.forums.get(t.fid);
                if (f != null && f.city.equals(city)) hot.add(t);
            }
            if (hot.isEmpty()) hot.addAll(store.threads.values());
        }
        Collections.sort(hot, new java.util.Comparator<Store.Thread>() {
            @Override
            public int compare(Store.Thread a, Store.Thread b) {
                return b.posts.size() - a.posts.size();
            }
        });
        List<Object> list = new ArrayList<Object>();
        for (Store.Thread t : hot) list.add(server.thread(t));
        return StandInServer.ok(obj("list", list, "skip", 0, "psize", list.size(), "total", list.size()));
    }

    /** What was pushed: each home topic (a thread) and each day's knowledge, newest first. */
    private List<Object> pushTasks() {
        Store store = server.store();
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.HomeTopic h : store.homeTopics) {
                Store.Thread t = store.threads.get(h.tid);
                long time = t != null ? t.dateline : System.currentTimeMillis() / 1000;
                list.add(obj("id", "topic" + h.id, "title", h.summary, "summary", h.title, "uri", String.valueOf(h.tid),
                        "task_type", "def", "is_pushing", false, "push_date", iso(time), "tag", h.tagName,
                        "image", server.baseUrl() + "/img/tag" + h.tagId + ".png"));
            }
            for (Store.Knowledge k : store.knowledge) {
                list.add(obj("id", "knowledge" + k.id, "title", k.content, "summary", k.title,
                        "uri", server.baseUrl() + "/knowledge/" + k.id + "/", "task_type", "zhishi", "is_pushing", false,
                        "push_date", iso(System.currentTimeMillis() / 1000), "tag", "每日知识"));
            }
        }
        return list;
    }

    /** A daily knowledge page, as the knowledge browser shows it. */
    private Object knowledgePage(long id) {
        Store store = server.store();
        synchronized (store) {
            for (Store.Knowledge k : store.knowledge) {
                if (k.id == id) {
                    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + k.title + "</title></head><body><h1>"
                            + k.title + "</h1><p>" + k.content + "</p></body></html>";
                }
            }
        }
        return null;
    }

    private Object cupGamesPage() {
        Store store = server.store();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>杯赛</title></head><body><h1>杯赛</h1>");
        synchronized (store) {
            for (String[] g : store.cupGames) html.append("<h2>").append(g[0]).append("</h2><p>").append(g[1]).append(" ").append(g[2]).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** A JSON array as the body reader passes it on ("[a, b]"), as a list of names. */
    private static List<String> names(String array) {
        List<String> list = new ArrayList<String>();
        String inner = array == null ? "" : array.replaceAll("^\\[|\\]$", "");
        for (String n : inner.split(",")) {
            if (!n.trim().isEmpty()) list.add(n.trim());
        }
        return list;
    }

    /** The label groups, each label marked "default" when the user subscribes it; only those with one if asked. */
    private List<Object> labelGroups(Store.User u, boolean subscribedOnly) {
        Store store = server.store();
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            Set<String> mine = store.labelsOf(u);
            for (Store.LabelGroup g : store.labelGroups) {
                List<Object> tags = new ArrayList<Object>();
                boolean any = false;
                for (Map.Entry<Integer, String> e : g.labels.entrySet()) {
                    boolean on = mine.contains(e.getValue());
                    any |= on;
                    tags.add(obj("id", e.getKey(), "name", e.getValue(), "default", on));
                }
                if (any || !subscribedOnly) {
                    list.add(obj("id", g.id, "group", g.name, "readonly", false, "type", "home", "tags", tags));
                }
            }
        }
        return list;
    }

    /** The threads tagged with the group's labels the user subscribes (all of the group's when none), newest first. */
    private List<Object> labelContent(Store.User u, int groupId) {
        Store store = server.store();
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            Set<String> labels = new LinkedHashSet<String>();
            for (Store.LabelGroup g : store.labelGroups) {
                if (g.id == groupId) labels.addAll(g.labels.values());
            }
            Set<String> mine = new LinkedHashSet<String>(labels);
            mine.retainAll(store.labelsOf(u));
            if (!mine.isEmpty()) labels = mine;
            for (Store.Thread t : store.threads.values()) {
                Set<String> tags = store.threadLabels.get(t.tid);
                if (tags == null || Collections.disjoint(tags, labels)) continue;
                list.add(0, obj("id", t.tid, "title", t.subject, "summary", t.content, "tags", tags, "type", 1,
                        "create_time", iso(t.dateline), "update_time", String.valueOf(t.dateline), "chktime", t.dateline * 1000,
                        "json", obj("replies", t.posts.size(), "likes", 0, "up", 0, "hits", "0")));
            }
        }
        return list;
    }

    /** The number that ends the path ("/a/b/12" gives 12), or -1. */
    private static long id(String path) {
        try {
            return Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String iso(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(seconds * 1000));
    }

    /** The home topics of one tag (0: all), with every tag as the pager's tabs. */
    private Object tagTopics(StandInServer.Call c, int tagId) {
        Store store = server.store();
        List<Object> list = new ArrayList<Object>();
        Map<Integer, String> tags = new LinkedHashMap<Integer, String>();
        synchronized (store) {
            for (Store.HomeTopic h : store.homeTopics) {
                tags.put(h.tagId, h.tagName);
                if (tagId != 0 && h.tagId != tagId) continue;
                Store.Thread t = store.threads.get(h.tid);
                list.add(obj("id", h.id, "tag_id", h.tagId, "tag_name", h.tagName, "title", h.title, "summary", h.summary,
                        "uri", String.valueOf(h.tid), "task_type", "def", "comments", t != null ? t.posts.size() : 0,
                        "push_date", iso(t != null ? t.dateline : System.currentTimeMillis() / 1000)));
            }
        }
        List<Object> tabs = new ArrayList<Object>();
        for (Map.Entry<Integer, String> e : tags.entrySet()) tabs.add(obj("id", e.getKey(), "name", e.getValue()));
        Map<String, Object> m = page(list, c, 20);
        ((Map<String, Object>) m.get("meta")).put("tags", tabs);
        return m;
    }
}
