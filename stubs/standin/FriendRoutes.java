package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.notLoggedIn;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of group creation, live-teaching groups,
 * invitations, the address book and personal homes (issue 16), answered from the in-memory {@link Store}; and the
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
                server.xmpp().room(g);
                Map<String, Object> room = ChatRoutes.room(server, g, u);
                room.put("lat", c.get("lat"));
                room.put("lon", c.get("lon"));
                room.put("user_name", u.uid);
                return ok(room);
            }
            default:
                return null;
        }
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
