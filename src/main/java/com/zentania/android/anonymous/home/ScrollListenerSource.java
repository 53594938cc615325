/*
 * Gives access to a ScrollListenerProvider rather than to a listener directly.
 */
package com.zentania.android.anonymous.home;

public interface ScrollListenerSource {
    ScrollListenerProvider getScrollListenerProvider();
}
