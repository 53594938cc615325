package standin;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of threads, posting, drafts and favourites (issue 15),
 * answered from the in-memory {@link Store}.
 */
final class ThreadRoutes implements Routes {

    private final StandInServer server;

    ThreadRoutes(StandInServer server) {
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
