package standin;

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
        switch (c.path) {
            default:
                return null;
        }
    }
}
