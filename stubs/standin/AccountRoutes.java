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
        switch (c.path) {
            default:
                return null;
        }
    }
}
