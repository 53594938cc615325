/*
 * Lets a component report whether it has consumed a back press.
 */
package com.zentania.android.base;

public interface BackPressHandler {
	boolean isBackHandled();
}
