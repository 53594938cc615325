/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zentania.android.player.video;

public class UnusedPlaceholder {
}
