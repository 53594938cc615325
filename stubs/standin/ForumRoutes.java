package standin;

import static standin.StandInServer.obj;
import static standin.StandInServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        switch (p) {
            default:
                return null;
        }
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
