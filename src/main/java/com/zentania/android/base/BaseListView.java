/*
 * Combines the expand-holder, recycler and section presenter contracts into one type for list
 * screens, adding no members of its own.
 */
package com.zentania.android.base;

import com.zentania.android.recyclerview.ExpandHolderEnvironment;
import com.zentania.android.recyclerview.RecyclerEnvironment;
import com.zentania.android.recyclerview.section.SectionPresenter;

public interface BaseListView extends ExpandHolderEnvironment, RecyclerEnvironment, SectionPresenter {
}
