/*
 * Recycler environment that also supplies the listener for bang selection.
 */
package com.zentania.android.home.main;

import com.zentania.android.recyclerview.RecyclerEnvironment;

public interface HomeBangHost extends RecyclerEnvironment {
    BangSelectListener getBangListener();

}
