/*
 * Resolved color ints for unselected and selected catalog titles.
 */
package com.zentania.android.classroom.detail.catalog;

public class TextColors {
    public int normalColor;
    public int selectedColor;
}
