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
 * Stand-in for the app's backend (not the real service): the endpoints of the home tab, the forum hub, forums and search (issue 14),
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
            default:
                return null;
        }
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
