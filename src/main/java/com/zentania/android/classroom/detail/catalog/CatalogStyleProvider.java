/*
 * Supplies the TextColors that VHCourseCatalog uses to color catalog titles.
 */
package com.zentania.android.classroom.detail.catalog;

public interface CatalogStyleProvider {
    TextColors getTextStyle();
}
