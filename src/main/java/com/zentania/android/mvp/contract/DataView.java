package com.zentania.android.mvp.contract;

/**
 * Items added, updated or removed are passed as untyped objects.
 */
public interface DataView {
    void add2(Object data);

    /**
     * The replace flag is passed straight through to the implementation.
     */
    void update2(Object data, boolean replace);

    void remove2(Object data);

}
