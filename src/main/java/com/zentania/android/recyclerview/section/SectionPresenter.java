/*
 * Environment for section holders, supplying the listener SectionHolder calls on header clicks.
 */
package com.zentania.android.recyclerview.section;

import com.zentania.android.recyclerview.RecyclerEnvironment;

// 不推荐的
@Deprecated
public interface SectionPresenter extends RecyclerEnvironment {
    SectionClickListener getClickListener();
}
