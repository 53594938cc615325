package com.zentania.android.v2.home.higherschool.bang;

import android.view.View;

import com.zentania.android.recyclerview.adapter.RecyclerConfig;

/**
 * Item presenter of the forum hub list as the find grid (VHGridScroll) reads it: the icon config
 * and the listener that opens a tapped find item (the item is the clicked view's tag).
 */
public interface HigherSchoolHeaderModel {
    RecyclerConfig getBangAdapter();

    View.OnClickListener getItemClickListener();
}
