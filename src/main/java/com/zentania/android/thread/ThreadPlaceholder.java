/*
 * Declares an empty class with no fields or methods.
 */
package com.zentania.android.thread;

public class ThreadPlaceholder {
}
