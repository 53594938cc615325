/*
 * Declares a getter whose return type is picked by each caller.
 */
package com.zentania.android.mvp.contract;

public interface ValueProvider {
    <T> T get2();
}
