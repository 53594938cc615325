/*
 * Declares ways to post view data, change it (replacing or not) or consume it.
 */
package com.zentania.android.mvp.contract;

public interface DataView {
    void postData(Object data);

    void onDataChanged(Object data, boolean replace);

    void consumeData(Object data);

}
