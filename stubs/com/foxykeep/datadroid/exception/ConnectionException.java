package com.foxykeep.datadroid.exception;

/** Stand-in for DataDroid (not served): a request failed on the network, with the HTTP status if any. */
public class ConnectionException extends Exception {
    private final int statusCode;

    public ConnectionException(String message) {
        this(message, -1);
    }

    public ConnectionException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public ConnectionException(Throwable cause) {
        super(cause);
        this.statusCode = -1;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
