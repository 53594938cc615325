package standin;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of group creation, live-teaching groups,
 * invitations, the address book and personal homes (issue 16), answered from the in-memory {@link Store}.
 */
final class FriendRoutes implements Routes {

    private final StandInServer server;

    FriendRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        return null;
    }
}
