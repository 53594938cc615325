package standin;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of anonymous posts, Q&A, notifications and push (issue 19),
 * answered from the in-memory {@link Store}.
 */
final class AnonymousRoutes implements Routes {

    private final StandInServer server;

    AnonymousRoutes(StandInServer server) {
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
