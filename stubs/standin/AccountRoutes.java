package standin;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of sign-in, registration, profile and settings (issue 13),
 * answered from the in-memory {@link Store}.
 */
final class AccountRoutes implements Routes {

    private final StandInServer server;

    AccountRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        Store store = server.store();
        Store.User u = c.user;
        switch (c.path) {
            case "/user/login/v2016": {
                if (empty(c.get("uname")) || empty(c.get("passwd"))) return StandInServer.fail(100, "信息不能为空");
                Store.User who = store.login(c.get("uname"), c.get("passwd"));
                return who == null ? StandInServer.fail(102, "用户名或密码错误") : StandInServer.ok(server.user(who));
            }
            default:
                return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
