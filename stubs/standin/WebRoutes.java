package standin;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of the browser's pages, emoji packs, feedback, reports and updates (issue 20),
 * answered from the in-memory {@link Store}.
 */
final class WebRoutes implements Routes {

    private final StandInServer server;

    WebRoutes(StandInServer server) {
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
