package standin;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of schools (issue 17),
 * answered from the in-memory {@link Store}.
 */
final class SchoolRoutes implements Routes {

    private final StandInServer server;

    SchoolRoutes(StandInServer server) {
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
