package com.igexin.sdk;

/**
 * Stand-in for the Getui push SDK's constants (vendor only, not served): the key and the codes of
 * the broadcasts the SDK sends to the app's receiver (see {@link PushManager}).
 */
public class PushConsts {
    /** The extra that says what a broadcast brings. */
    public static final String CMD_ACTION = "action";
    /** A pushed message: extras "payload" (bytes), "taskid", "messageid". */
    public static final int GET_MSG_DATA = 10001;
    /** The device's client id: extra "clientid". */
    public static final int GET_CLIENTID = 10002;

    private PushConsts() {
    }
}
