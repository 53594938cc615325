package standin;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of the classroom, courses, audio and video, exam papers (issue 18),
 * answered from the in-memory {@link Store}.
 */
final class CourseRoutes implements Routes {

    private final StandInServer server;

    CourseRoutes(StandInServer server) {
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
