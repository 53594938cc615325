package com.foxykeep.datadroid.exception;

/** Stand-in for DataDroid (not served): an error of the app's own kind, reported as a custom error. */
public class CustomRequestException extends Exception {
    public CustomRequestException(String message) {
        super(message);
    }
}
