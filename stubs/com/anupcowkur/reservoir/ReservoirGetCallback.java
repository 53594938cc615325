package com.anupcowkur.reservoir;

/** Stand-in for Reservoir (not served): the answer of getAsync, on the main thread. */
public interface ReservoirGetCallback<T> {
    void onSuccess(T object);

    void onFailure(Exception e);
}
