package com.daldaza.http;

/**
 * The name ChatService uses for a {@link ResponseCallback}: the same parsing and hooks.
 */
public abstract class ResponseHandler<T> extends ResponseCallback<T> {
}
