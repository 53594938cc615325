/*
 * Adds the FragmentView pager hooks to ChildAttachPresenter as no-ops. getPageItem returns null
 * for every position, so pages come only from subclasses that override it.
 */
package com.zentania.android.mvp.viewpager;

import android.support.v4.app.Fragment;

import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.screen.FragmentView;

public class FragmentPagerPresenter extends ChildAttachPresenter implements FragmentView {

    public FragmentPagerPresenter(ViewHost host) {
        super(host);
    }

    public FragmentPagerPresenter(ViewHost host, MvpView view) {
        super(host, view);
    }

    /**
     * Empty, so page selection is ignored unless a subclass overrides it.
     */
    @Override
    public void onPageSelected(Object tag) {

    }

    @Override
    public Fragment getPageItem(int position) {
        return null;
    }

    @Override
    public void selectPage(int position) {

    }

}
