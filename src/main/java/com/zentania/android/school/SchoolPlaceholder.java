/*
 * Declares an empty public class with no fields or methods.
 */
package com.zentania.android.school;

public class SchoolPlaceholder {

}
