package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.notLoggedIn;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of group creation, live-teaching groups,
 * invitations, the address book and personal homes, answered from the in-memory {@link Store}; and the
 * place search of the map vendor's web API that group creation calls (its host is the app's setting
 * "baidu_place_api", which {@link DomainSetting} points here).
 */
final class FriendRoutes implements Routes {

    private final StandInServer server;

    FriendRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        Store store = server.store();
        Store.User u = c.user;
        java.util.regex.Matcher album = java.util.regex.Pattern.compile("/groupchat/(\\d+)/live_album(?:/(\\d+))?").matcher(c.path);
        if (album.matches()) return albums(Long.parseLong(album.group(1)), album.group(2), c);
        switch (c.path) {
            case "/place/v2/search":
                return places(c);
            case "/groupchat/create": {
                // A new group of the user's, at the place chosen; the user is its owner and first member.
                if (u == null) return notLoggedIn();
                String name = c.get("natural_name");
                if (name == null || name.trim().isEmpty()) return fail(100, "参数错误");
                Store.Group g = store.addGroup(name.trim(), c.get("descr"), u.uid);
                g.address = c.get("address");
                g.open = false;
                server.xmpp().room(g);
                Map<String, Object> room = ChatRoutes.room(server, g, u);
                room.put("lat", c.get("lat"));
                room.put("lon", c.get("lon"));
                room.put("user_name", u.uid);
                return ok(room);
            }
            case "/groupchat/live_group":
            case "/groupchat/teacher_group": {
                // The live-teaching groups (room types 6 and 7): the recommended ones, or the teachers' rooms.
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    for (Store.Group g : store.groups.values()) {
                        if (g.roomType != 6 && g.roomType != 7) continue;
                        Map<String, Object> room = ChatRoutes.room(server, g, u);
                        room.put("joined", u != null && g.members.contains(u.uid));
                        room.put("room_name", g.id);
                        room.put("payment_mode", g.paymentMode);
                        room.put("price", g.price);
                        list.add(room);
                    }
                }
                return StandInServer.page(list, c, 20);
            }
            case "/groupchat/join/list/get": {
                // The groups a member is in, as the member's personal home lists them.
                Store.User who = c.get("uid") != null ? store.users.get(c.get("uid")) : u;
                if (who == null) return u == null ? notLoggedIn() : fail(101, "用户不存在");
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    for (Store.Group g : store.groups.values()) {
                        if (!g.members.contains(who.uid)) continue;
                        Map<String, Object> room = ChatRoutes.room(server, g, who);
                        room.put("is_join", u != null && g.members.contains(u.uid));
                        room.put("nickname", who.uname);
                        list.add(room);
                    }
                }
                return ok(obj("list", window(list, c), "total", list.size(), "skip", c.num("skip", 0), "psize", c.num("psize", 20),
                        "is_self", who == u));
            }
            case "/user/contacts/upload": {
                // The phone's address book ({name, mobile} list) replaces the one uploaded before; contacts kept stay as they were.
                if (u == null) return notLoggedIn();
                List<Store.Contact> book = new ArrayList<Store.Contact>();
                synchronized (store) {
                    List<Store.Contact> old = store.contacts.get(u.uid);
                    for (Map<String, String> e : new Gson().fromJson(c.get("contacts"), Map[].class)) {
                        Store.Contact k = null;
                        for (int i = 0; old != null && i < old.size() && k == null; i++) {
                            if (old.get(i).mobile.equals(e.get("mobile"))) k = old.get(i);
                        }
                        if (k == null) {
                            k = new Store.Contact();
                            k.id = store.nextId();
                            k.mobile = e.get("mobile");
                        }
                        k.name = e.get("name");
                        book.add(k);
                    }
                    store.contacts.put(u.uid, book);
                }
                return ok(null);
            }
            case "/friend/addressbook/new": {
                if (u == null) return notLoggedIn();
                int count = 0;
                for (Object[] m : matched(u)) count += ((Store.Contact) m[0]).isNew ? 1 : 0;
                return ok(obj("count", count));
            }
            case "/friend/addressbook/list/get": {
                // The contacts who are members, each once listed no longer new.
                if (u == null) return notLoggedIn();
                List<Object> list = new ArrayList<Object>();
                for (Object[] m : matched(u)) {
                    Store.Contact k = (Store.Contact) m[0];
                    Store.User f = (Store.User) m[1];
                    list.add(obj("addressbook_id", k.id, "friend_eduu_id", Long.parseLong(f.uid), "friend_user_name", f.uname,
                            "addressbook_user_name", k.name, "addressbook_phone_number", k.mobile, "is_new", k.isNew,
                            "is_followed", u.following.contains(f.uid)));
                    k.isNew = false;
                }
                return ok(obj("list", window(list, c), "total", list.size(), "skip", c.num("skip", 0), "psize", c.num("psize", 20)));
            }
            case "/friend/addressbook/follow":
            case "/friend/addressbook/unfollow": {
                if (u == null) return notLoggedIn();
                for (Object[] m : matched(u)) {
                    if (((Store.Contact) m[0]).id != c.num("addressbook_id", -1)) continue;
                    synchronized (store) {
                        if (c.path.endsWith("/follow")) u.following.add(((Store.User) m[1]).uid);
                        else u.following.remove(((Store.User) m[1]).uid);
                    }
                    return ok(null);
                }
                return fail(100, "联系人不存在");
            }
            case "/friend/invite/list/get": {
                // The friends the user may invite into the group "name": whom the user follows or who follow the user, not yet members.
                if (u == null) return notLoggedIn();
                Store.Group g = store.groups.get(c.num("name", -1));
                if (g == null) return fail(100021, "群组不存在");
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    for (Store.User f : store.users.values()) {
                        boolean fan = f.following.contains(u.uid);
                        if (g.members.contains(f.uid) || !fan && !u.following.contains(f.uid)) continue;
                        list.add(obj("friend_eduu_id", Long.parseLong(f.uid), "friend_user_name", f.uname, "friend_city", f.subcity,
                                "friend_grade", f.grade, "is_followed_each", fan && u.following.contains(f.uid), "friend_cert_role", 0));
                    }
                }
                return ok(obj("list", window(list, c), "total", list.size(), "skip", c.num("skip", 0),
                        "psize", c.num("psize", 20), "eduu_user_num", 0));
            }
            case "/groupchat/invite": {
                // A member invites friends (a JSON list of user names) into the group: each becomes a member.
                if (u == null) return notLoggedIn();
                Store.Group g = store.groups.get(c.num("name", -1));
                if (g == null) return fail(100021, "群组不存在");
                if (!g.members.contains(u.uid)) return fail(100020, "你不是群成员");
                String names = c.get("invite_user_list");
                if (names == null) return fail(100, "参数错误");
                for (String name : new Gson().fromJson(names, String[].class)) {
                    Store.User f = store.userByName(name);
                    if (f != null) store.joinGroup(g.id, f.uid);
                }
                return ok(ChatRoutes.room(server, g, u));
            }
            case "/friend/eduu/list/get": {
                // The user's friends to add: members who follow the user and whom the user does not follow yet.
                if (u == null) return notLoggedIn();
                List<Object> list = new ArrayList<Object>();
                for (Store.User f : store.fans(u.uid)) {
                    if (u.following.contains(f.uid)) continue;
                    list.add(obj("friend_eduu_id", Long.parseLong(f.uid), "friend_user_name", f.uname, "friend_city", f.subcity,
                            "friend_grade", f.grade, "is_followed_each", false, "friend_cert_role", 0));
                }
                return ok(obj("list", window(list, c), "total", list.size(), "skip", c.num("skip", 0),
                        "psize", c.num("psize", 20), "eduu_user_num", 0));
            }
            default:
                return null;
        }
    }

    /** A group's lesson records, a page of them or one (its texts as the record's text messages, each view counted). */
    private Object albums(long groupId, String albumId, StandInServer.Call c) {
        Store store = server.store();
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Album a : store.albums) {
                if (a.groupId != groupId) continue;
                Map<String, Object> m = obj("id", a.id, "title", a.title, "views", a.views, "room_name", String.valueOf(groupId),
                        "create_time", "2026-01-01 20:00:00");
                if (albumId == null) {
                    list.add(m);
                    continue;
                }
                if (a.id != Long.parseLong(albumId)) continue;
                a.views++;
                List<Object> dialogs = new ArrayList<Object>();
                Store.Group g = store.groups.get(groupId);
                for (String text : a.texts) {
                    dialogs.add(obj("id", String.valueOf(dialogs.size() + 1), "type", "text", "content", text,
                            "name", g.owner, "nickname", store.users.get(g.owner).uname));
                }
                m.put("dialogs", dialogs);
                return m;
            }
        }
        return albumId == null ? StandInServer.page(list, c, 20) : fail(404, "专辑不存在");
    }

    /** The user's contacts who are members (other than the user): {contact, member}. */
    private List<Object[]> matched(Store.User u) {
        Store store = server.store();
        List<Object[]> list = new ArrayList<Object[]>();
        synchronized (store) {
            List<Store.Contact> book = store.contacts.get(u.uid);
            for (int i = 0; book != null && i < book.size(); i++) {
                Store.User f = store.userByMobile(book.get(i).mobile);
                if (f != null && f != u) list.add(new Object[]{book.get(i), f});
            }
        }
        return list;
    }

    private static List<Object> window(List<Object> all, StandInServer.Call c) {
        int skip = (int) Math.min(c.num("skip", 0), all.size());
        return new ArrayList<Object>(all.subList(skip, (int) Math.min(all.size(), skip + c.num("psize", 20))));
    }

    /** Places whose name holds the query, within radius metres of location, a page of page_size at page_num. */
    private Object places(StandInServer.Call c) {
        Store store = server.store();
        String query = c.get("query") == null ? "" : c.get("query");
        String[] at = String.valueOf(c.get("location")).split(",");
        double lat = Double.parseDouble(at[0]);
        double lng = Double.parseDouble(at[1]);
        List<Object> found = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Place p : store.places) {
                double dy = (p.lat - lat) * 111000;
                double dx = (p.lng - lng) * 111000 * Math.cos(Math.toRadians(lat));
                if (!p.name.contains(query) || Math.sqrt(dx * dx + dy * dy) > c.num("radius", 1000)) continue;
                found.add(obj("name", p.name, "location", obj("lat", String.valueOf(p.lat), "lng", String.valueOf(p.lng)),
                        "address", p.address, "uid", p.uid));
            }
        }
        int size = (int) c.num("page_size", 10);
        int from = (int) Math.min(found.size(), c.num("page_num", 0) * size);
        return obj("status", 0, "message", "ok", "total", String.valueOf(found.size()),
                "results", new ArrayList<Object>(found.subList(from, Math.min(found.size(), from + size))));
    }
}
