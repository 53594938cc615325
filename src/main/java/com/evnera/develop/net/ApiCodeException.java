/*
 * Unchecked exception carrying an integer error code; the one-argument constructor builds its
 * message from the code, the other keeps the given message.
 */
package com.evnera.develop.net;

/**
 * 接口或前置检查失败时带着错误码交给onError的异常
 */
public class ApiCodeException extends RuntimeException {

    private final int code;

    public ApiCodeException(int code) {
        super("api error code " + code);
        this.code = code;
    }

    public ApiCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
