/*
 * Declares no members; serves as a common type for catalog list items.
 */
package com.zentania.android.classroom.detail.catalog;

public interface CatalogListItem{
}
