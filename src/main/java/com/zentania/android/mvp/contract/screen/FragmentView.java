/*
 * Extends ActionHandler with pager hooks: page selection by tag or by position, and fragment
 * lookup by position.
 */
package com.zentania.android.mvp.contract.screen;

import android.support.v4.app.Fragment;

import com.zentania.android.mvp.contract.view.ActionHandler;

public interface FragmentView extends ActionHandler {
    void onPageSelected(Object tag);

    Fragment getPageItem(int position);

    void selectPage(int position);
}
