/*
 * Anything a SectionHolder can bind: it must hand back the SectionData that the header row
 * displays.
 */
package com.zentania.android.recyclerview.section;

import com.zentania.android.mvp.RecyclerHost;
import com.zentania.android.recyclerview.StyledItem;

@Deprecated
public interface SectionDataSource<VS extends RecyclerHost> extends StyledItem<VS> {
    SectionData getSectionData();
}
