package standin;

/** One part of the backend stand-in: the endpoints of one group of the app's jobs. */
interface Routes {

    /** The answer to a call on one of this part's paths, or null when the path is not this part's. */
    Object route(StandInServer.Call c);
}
