package com.foxykeep.datadroid.exception;

/** Stand-in for DataDroid (not served): a request's answer could not be read or stored. */
public class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }

    public DataException(Throwable cause) {
        super(cause);
    }
}
