/*
 * Callback that SectionHolder invokes with its bound item when the header row is clicked.
 */
package com.zentania.android.recyclerview.section;

@Deprecated
public interface SectionClickListener<D extends SectionDataSource> {
    void onExpandClick(D dataSource);
}
