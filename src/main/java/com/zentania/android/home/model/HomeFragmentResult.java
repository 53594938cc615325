/*
 * Declares an empty class with no fields or methods.
 */
package com.zentania.android.home.model;

public class HomeFragmentResult {
}
