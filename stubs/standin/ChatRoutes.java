package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.notLoggedIn;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of chat groups, private messages and friends,
 * answered from the in-memory {@link Store}.
 */
final class ChatRoutes implements Routes {

    private final StandInServer server;

    ChatRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        Store store = server.store();
        Store.User u = c.user;
        if (c.path.matches("/groupchat/\\d+/chat_member")) {
            // A group's members, those whose name holds the keyword "wd" when one is given.
            Store.Group g = store.groups.get(Long.parseLong(c.path.split("/")[2]));
            if (u == null) return notLoggedIn();
            if (g == null) return fail(100021, "群组不存在");
            List<Object> members = new ArrayList<Object>();
            synchronized (store) {
                for (String id : g.members) {
                    Store.User m = store.users.get(id);
                    if (c.get("wd") != null && !m.uname.contains(c.get("wd"))) continue;
                    members.add(obj("id", Long.parseLong(id), "eduu_id", Long.parseLong(id), "user_name", m.uname,
                            "nickname", m.uname, "role", id.equals(g.owner) ? 0 : 2, "grade", m.grade, "city", m.subcity,
                            "level", "", "cert_role", 0));
                }
            }
            return StandInServer.page(members, c, 20);
        }
        if (c.path.equals("/api/v1/chat_attach_b64")) {
            // A chat picture (type 1) or voice clip (type 2) in Base64: stored, and its address answered (not enveloped).
            if (u == null) return notLoggedIn();
            Store.ChatFile f = store.addChatFile(c.get("chat_room"), c.get("media_type"),
                    java.util.Base64.getDecoder().decode(c.get("data")));
            return obj("attach", server.baseUrl() + "/chat_attach/" + f.id, "resource_uri", "/api/v1/chat_attach_b64/" + f.id + "/",
                    "type", c.num("type", 1), "chat_room", f.room, "duration", c.num("duration", 0), "error", "");
        }
        if (c.path.matches("(/(resize|crop)/[^/]+)?/chat_attach/\\d+")) {
            // A stored chat file, also under the picture sizes the chat list asks for (sent as stored).
            Store.ChatFile f = store.chatFiles.get(Long.parseLong(c.path.substring(c.path.lastIndexOf('/') + 1)));
            return f == null ? null : new WebRoutes.Raw(f.mediaType, f.bytes);
        }
        if (c.path.matches("/groupchat/\\d+/chat_notice") || c.path.matches("/groupchat/settings/\\d+")) {
            // The owner writes the group's notice (its text and link), then switches it on or off.
            Store.Group g = store.groups.get(Long.parseLong(c.path.replaceAll("\\D", "")));
            if (u == null) return notLoggedIn();
            if (g == null) return fail(100021, "群组不存在");
            if (!u.uid.equals(g.owner)) return fail(100020, "只有群主可以修改");
            synchronized (store) {
                if (c.path.endsWith("/chat_notice")) {
                    g.notice = c.get("title");
                    g.noticeUrl = c.get("url");
                    return new Created(obj("id", g.id, "title", g.notice, "type", 0, "target", g.noticeUrl));
                }
                g.noticeEnabled = Boolean.parseBoolean(c.get("enable_notice"));
                return obj("enable_notice", g.noticeEnabled, "chat_room", g.id, "update_time", String.valueOf(System.currentTimeMillis() / 1000));
            }
        }
        if (c.path.startsWith("/api/v1/chat_room_prop/")) {
            // A group's card, by group number: the room and its owner, members and notice (not enveloped); HTTP 404 for a number no group has.
            Store.Group g = store.groups.get(c.num("id", -1) < 0 ? parseId(c.path) : c.num("id", -1));
            return g == null ? null : card(g, u);
        }
        switch (c.path) {
            case "/groupchat/user/info/get": {
                if (u == null) return notLoggedIn();
                int joined = 0;
                int created = 0;
                synchronized (store) {
                    for (Store.Group g : store.groups.values()) {
                        if (g.members.contains(u.uid)) joined++;
                        if (u.uid.equals(g.owner)) created++;
                    }
                }
                return ok(obj("can_join_number", MAX_GROUPS, "joined_number", joined, "can_create_number", MAX_GROUPS,
                        "created_number", created, "buy_join_need_score", 10, "buy_create_need_score", 10,
                        "buy_join_num", 1, "buy_create_num", 1));
            }
            case "/groupchat/edit": {
                // The owner renames the group or changes its description.
                if (u == null) return notLoggedIn();
                Store.Group g = store.groups.get(c.num("name", -1));
                if (g == null) return fail(100021, "群组不存在");
                if (!u.uid.equals(g.owner)) return fail(100020, "只有群主可以修改");
                synchronized (store) {
                    if (c.get("natural_name") != null) g.name = c.get("natural_name");
                    if (c.get("descr") != null) g.descr = c.get("descr");
                }
                return ok(room(server, g, u));
            }
            case "/groupchat/join": {
                if (u == null) return notLoggedIn();
                Store.Group g = store.groups.get(c.num("name", -1));
                if (g == null) return fail(100021, "群组不存在");
                store.joinGroup(g.id, u.uid);
                server.xmpp().joined(g, u);
                return ok(room(server, g, u));
            }
            case "/groupchat/recommendation/list/get": {
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    for (Store.Group g : store.groups.values()) {
                        if (u == null || !g.members.contains(u.uid)) list.add(room(server, g, u));
                    }
                }
                return ok(obj("list", list));
            }

            // --- private messages
            case "/user/msg/add": {
                if (u == null) return notLoggedIn();
                Store.User to = c.get("uid") != null && !c.get("uid").isEmpty() ? store.users.get(c.get("uid"))
                        : store.userByName(c.get("uname"));
                if (to == null) return obj("state", -103, "errcode", 0, "errmsg", "");
                if (to == u) return obj("state", -101, "errcode", 0, "errmsg", "");
                if (to.disabled) return obj("state", -102, "errcode", 0, "errmsg", "");
                if (c.get("msg") == null || c.get("msg").trim().isEmpty()) return obj("state", -300, "errcode", 0, "errmsg", "");
                return ok(obj("id", store.sendPrivate(u.uid, to.uid, c.get("msg")).id));
            }
            case "/user/msg/list":
                return u == null ? notLoggedIn() : inbox(u, c);
            case "/user/msg/topic": {
                if (u == null) return notLoggedIn();
                Store.User other = store.users.get(c.get("uid"));
                if (other == null) return fail(-103, "用户不存在");
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    for (Store.PrivateMessage m : store.conversation(u.uid, other.uid)) {
                        m.read |= m.to.equals(u.uid);
                        list.add(obj("id", String.valueOf(m.id), "msg", m.msg, "uid", m.to, "fuid", m.from,
                                "ctime", String.valueOf(m.time)));
                    }
                }
                List<Object> pageOf = window(list, c);
                return ok(obj("list", pageOf, "uid", other.uid, "fuid", u.uid, "total", String.valueOf(list.size()),
                        "unread", "0", "psize", c.get("psize"), "skip", c.get("skip"), "user", server.user(other)));
            }
            case "/user/msg/deltopic": {
                if (u == null) return notLoggedIn();
                synchronized (store) {
                    store.privateMessages.removeAll(store.conversation(u.uid, c.get("uid")));
                }
                return ok(null);
            }

            // --- friends: follows by user name (a JSON list), the follow list
            case "/friend/eduu/follow":
            case "/friend/eduu/unfollow": {
                if (u == null) return notLoggedIn();
                boolean follow = c.path.endsWith("/follow");
                String names = c.get(follow ? "follow_user_list" : "unfollow_user_list");
                if (names == null) return fail(100, "参数错误");
                synchronized (store) {
                    for (String name : new Gson().fromJson(names, String[].class)) {
                        Store.User other = store.userByName(name);
                        if (other == null || other == u) continue;
                        if (follow) u.following.add(other.uid);
                        else u.following.remove(other.uid);
                    }
                }
                return ok(null);
            }
            case "/friend/follow/list/get": {
                if (u == null) return notLoggedIn();
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    for (String id : u.following) {
                        Store.User f = store.users.get(id);
                        list.add(obj("friend_eduu_id", Long.parseLong(f.uid), "friend_user_name", f.uname,
                                "friend_city", f.subcity == null ? "" : f.subcity, "friend_grade", f.grade,
                                "is_followed_each", f.following.contains(u.uid), "friend_cert_role", 0));
                    }
                }
                return ok(obj("list", window(list, c), "total", list.size(), "skip", c.num("skip", 0), "psize", c.num("psize", 20)));
            }
            default:
                return null;
        }
    }

    /** The private-message inbox: one row per member the user talks with, newest first. */
    private Object inbox(Store.User u, StandInServer.Call c) {
        Store store = server.store();
        Map<String, Map<String, Object>> rows = new LinkedHashMap<String, Map<String, Object>>();
        synchronized (store) {
            for (int i = store.privateMessages.size() - 1; i >= 0; i--) {
                Store.PrivateMessage m = store.privateMessages.get(i);
                if (!m.to.equals(u.uid) && !m.from.equals(u.uid)) continue;
                String other = m.from.equals(u.uid) ? m.to : m.from;
                Map<String, Object> row = rows.get(other);
                if (row == null) {
                    Store.User o = store.users.get(other);
                    row = obj("uid", u.uid, "intro", m.msg, "total", 0, "unread", 0, "ctime", String.valueOf(m.time),
                            "luid", m.from, "fuid", other, "flag", "", "flagname", "",
                            "user", obj("uid", other, "uname", o == null ? "" : o.uname));
                    rows.put(other, row);
                }
                row.put("total", (Integer) row.get("total") + 1);
                if (m.to.equals(u.uid) && !m.read) row.put("unread", (Integer) row.get("unread") + 1);
            }
        }
        List<Object> list = window(new ArrayList<Object>(rows.values()), c);
        return ok(obj("list", list, "psize", c.get("psize"), "skip", c.get("skip"), "total", String.valueOf(rows.size()),
                "msgs", String.valueOf(rows.size()), "unread", "0",
                "otherlist", obj("notice", noticeRow(u, "system", "notice", "帮通知"), "snotice", noticeRow(u, "school", "snotice", "升学宝通知"))));
    }

    /** The message centre's row of one kind of the user's notices: the newest one's text, the count and the unread count. */
    private Map<String, Object> noticeRow(Store.User u, String appType, String flag, String name) {
        Store store = server.store();
        synchronized (store) {
            List<Store.Notice> all = store.noticesOf(u.uid, appType);
            return obj("uid", u.uid, "intro", all.isEmpty() ? "" : all.get(0).summary, "total", all.size(),
                    "unread", store.unreadNotices(u.uid, appType), "flag", flag, "flagname", name);
        }
    }

    /** The page of a list that skip and psize ask for. */
    private static List<Object> window(List<Object> all, StandInServer.Call c) {
        int skip = (int) Math.min(c.num("skip", 0), all.size());
        int psize = (int) c.num("psize", 20);
        return new ArrayList<Object>(all.subList(skip, Math.min(all.size(), skip + psize)));
    }

    /** A body answered with 201 Created, as the app's REST client expects of a new resource. */
    static final class Created {
        final Object body;

        Created(Object body) {
            this.body = body;
        }
    }

    private static final int MAX_GROUPS = 10;

    private static long parseId(String path) {
        try {
            return Long.parseLong(path.substring("/api/v1/chat_room_prop/".length()).replace("/", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The group card GroupInfoActivity and GroupSearchActivity read (XmppGroupInfoItem). */
    private Map<String, Object> card(Store.Group g, Store.User u) {
        Store store = server.store();
        Map<String, Object> m = room(server, g, u);
        List<Object> members = new ArrayList<Object>();
        synchronized (store) {
            Store.User owner = store.users.get(g.owner);
            m.put("owner_name", owner == null ? "" : owner.uname);
            m.put("owner_nickname", owner == null ? "" : owner.uname);
            for (String id : g.members) {
                // a preview: the card shows six members at most
                if (members.size() == 6) break;
                Store.User member = store.users.get(id);
                members.add(obj("eduu_id", Long.parseLong(id), "user_name", member.uname, "nickname", member.uname, "level", ""));
            }
        }
        m.put("member_list", members);
        int albums = 0;
        synchronized (store) {
            for (Store.Album a : store.albums) if (a.groupId == g.id) albums++;
            List<Store.Lesson> videos = store.groupVideos.get(g.id);
            m.put("live_video_size", videos == null ? 0 : videos.size());
        }
        m.put("live_album_size", albums);
        m.put("chat_room_level", g.level);
        m.put("payment_mode", g.paymentMode);
        m.put("price", g.price);
        m.put("can_join_number", MAX_GROUPS);
        m.put("joined_number", u == null ? 0 : u.groups.size());
        m.put("is_show", true);
        m.put("enable_notice", g.noticeEnabled);
        m.put("notice_title", g.notice);
        m.put("notice_url", g.noticeUrl);
        m.put("area", "");
        m.put("zone", "");
        return m;
    }

    /** A group as the app's UserChatRoom reads it; role is the caller's, status true once the group is open (a new one opens at 3 members). */
    static Map<String, Object> room(StandInServer server, Store.Group g, Store.User u) {
        boolean member = u != null && g.members.contains(u.uid);
        int role = !member ? -1 : u.uid.equals(g.owner) ? 0 : 2;
        return obj("id", g.id, "name", String.valueOf(g.id), "natural_name", g.name, "descr", g.descr,
                "room_type", g.roomType, "current_users", g.members.size(), "max_users", 500, "status", g.open || g.members.size() >= 3,
                "icon", server.baseUrl() + "/img/group" + g.id + ".png", "chat_room", String.valueOf(g.id),
                "service_name", XmppServer.ROOM_SERVICE, "resource_uri", "/api/v1/user_chat_room/" + g.id + "/",
                "is_push_message", member && !g.muted.contains(u.uid), "role", role, "level", "",
                "create_time", g.created, "address", g.address == null ? "" : g.address);
    }
}
