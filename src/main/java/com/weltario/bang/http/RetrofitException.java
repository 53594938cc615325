/*
 * Wraps every failure of a Retrofit call in one unchecked exception tagged with an ErrorKind,
 * built through three factory methods. Only HTTP errors carry the URL, the Response and the
 * Retrofit instance. Network and unexpected errors keep the original throwable as the cause and
 * leave those fields null. getErrorBody uses the stored Retrofit's converters to turn an HTTP
 * error body into a typed object.
 */
package com.weltario.bang.http;

import java.io.IOException;
import java.lang.annotation.Annotation;

import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitException extends RuntimeException {

    private final String url;
    private final Response response;
    private final ErrorKind kind;
    private final Retrofit retrofit;

    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        // The message joins status code and reason phrase, for example 404 and "Not Found" give
        // "404 Not Found".
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, ErrorKind.HTTP, null, retrofit);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, null, ErrorKind.NETWORK, exception, null);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, ErrorKind.UNEXPECTED, exception, null);
    }

    RetrofitException(String message, String url, Response response, ErrorKind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    public String getUrl() {
        return url;
    }

    public Response getResponse() {
        return response;
    }

    public ErrorKind getKind() {
        return kind;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Returns null when there is no response or no error body, which covers every NETWORK and
     * UNEXPECTED instance. Otherwise it asks retrofit for a converter to clazz with no annotations
     * and runs the error body through it, so a conversion failure surfaces as IOException.
     */
    public <T> T getErrorBody(Class<T> clazz) throws IOException {

        return response != null && response.errorBody() != null
                ? (T) retrofit.responseBodyConverter(clazz, new Annotation[0]).convert(response.errorBody())
                : null;

    }

    public enum ErrorKind {
        /**
         * An {@link IOException} occurred while communicating to the server.
         */
        NETWORK,
        /**
         * A non-200 HTTP status code was received from the server.
         */
        HTTP,
        /**
         * An internal error occurred while attempting to execute a request.
         */
        UNEXPECTED
    }
}
