package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.notLoggedIn;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of chat groups, private messages and friends (issue 16),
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
        switch (c.path) {
            case "/groupchat/recommendation/list/get": {
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    for (Store.Group g : store.groups.values()) {
                        if (u == null || !g.members.contains(u.uid)) list.add(room(server, g, u));
                    }
                }
                return ok(obj("list", list));
            }
            default:
                return null;
        }
    }

    /** A group as the app's UserChatRoom reads it; role and status are the caller's. */
    static Map<String, Object> room(StandInServer server, Store.Group g, Store.User u) {
        boolean member = u != null && g.members.contains(u.uid);
        int role = !member ? -1 : u.uid.equals(g.owner) ? 0 : 2;
        return obj("id", g.id, "name", String.valueOf(g.id), "natural_name", g.name, "descr", g.descr,
                "room_type", g.roomType, "current_users", g.members.size(), "max_users", 500, "status", member,
                "icon", server.baseUrl() + "/img/group" + g.id + ".png", "chat_room", String.valueOf(g.id),
                "service_name", XmppServer.ROOM_SERVICE, "resource_uri", "/api/v1/user_chat_room/" + g.id + "/",
                "is_push_message", member && !g.muted.contains(u.uid), "role", role, "level", "",
                "create_time", g.created, "address", g.address == null ? "" : g.address);
    }
}
