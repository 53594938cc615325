package standin;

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
        switch (c.path) {
            default:
                return null;
        }
    }
}
