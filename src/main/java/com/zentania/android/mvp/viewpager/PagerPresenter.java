/*
 * Hosts a fragment pager on a progress presenter and prompts the selected page's presenter to
 * flush pending objects. selectPage and onStop both lead to notifyPageSelected. That method goes
 * from the adapter's fragment to its PresenterProvider callbacks. When those callbacks are a
 * Presenter that passes the flag check, it calls flushPendingObjects. While pagerAdapter is null
 * or another adapter type, lookups return null and nothing is flushed.
 */
package com.zentania.android.mvp.viewpager;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ProgressPresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.screen.ComponentProvider;
import com.zentania.android.mvp.contract.screen.FragmentView;
import com.zentania.android.mvp.contract.view.PagerView;
import com.zentania.android.mvp.contract.view.PresenterCallbacks;
import com.zentania.android.mvp.contract.view.PresenterProvider;

public class PagerPresenter extends ProgressPresenter implements ComponentProvider, FragmentView {

    /**
     * Only FragmentStatePagerAdapter and FragmentPagerAdapter instances yield fragments, and
     * notifyPageSelected acts only on the state variant.
     */
    protected PagerAdapter pagerAdapter;

    public PagerPresenter(ViewHost host) {
        super(host);
    }

    public PagerPresenter(ViewHost host, MvpView view) {
        super(host, view);
    }

    @Override
    public boolean handleResult(Intent data) {
        return false;
    }

    @Override
    public boolean handleIntent(Object source, Intent i) {
        return false;
    }

    @Override
    public boolean handleObject(Object source) {
        return false;
    }

    @Override
    public void onPageSelected(Object tag) {

    }

    @Override
    public void selectPage(int position) {
        // Selecting a page here only triggers the flush; it does not move the pager view.
        notifyPageSelected(position);
    }

    @Override
    public Fragment getPageItem(int i) {
        if (pagerAdapter instanceof FragmentStatePagerAdapter) {
            return ((FragmentStatePagerAdapter) pagerAdapter).getItem(i);
        } else if (pagerAdapter instanceof FragmentPagerAdapter) {
            return ((FragmentPagerAdapter) pagerAdapter).getItem(i);
        }
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop, the page the view shows has its pending objects flushed. Views that are not a
        // PagerView skip this.
        if (view instanceof PagerView) {
            notifyPageSelected(((PagerView) view).getCurrentPage());
        }
    }

    // Lets the presenter of the page at the given position flush its pending objects
    protected void notifyPageSelected(int position) {
        // A FragmentPagerAdapter is not checked here, so its pages are not flushed by this method.
        if (pagerAdapter instanceof FragmentStatePagerAdapter) {
            Fragment item = ((FragmentStatePagerAdapter) pagerAdapter).getItem(position);
            if (item instanceof PresenterProvider) {
                PresenterCallbacks presenterCallbacks = ((PresenterProvider) item).getCallbacks();
                if (presenterCallbacks instanceof Presenter) {
                    Presenter presenter = (Presenter) presenterCallbacks;
                    if (presenter.hasFlag(BasePresenter.class, Integer.MIN_VALUE)) {
                        presenter.flushPendingObjects();
                    }
                }
            }
        }
    }

}
