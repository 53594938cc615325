/*
 * Wraps a ViewPager in a title-bar view and exposes it through PagerView. The pager field is bound
 * inside onPayClick and stays null until then. While it is null, the pager methods do nothing and
 * getCurrentPage returns -1.
 */
package com.zentania.android.mvp.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.TitleBarView;
import com.zentania.android.mvp.contract.view.PagerView;
import com.zentania.android.mvp.contract.view.TitleBarAware;

public class JZBViewPagerFragmentMVPView extends TitleBarView implements TitleBarAware, PagerView {
    @BindView(R.id.viewPager)
    protected ViewPager mViewPager;

    public JZBViewPagerFragmentMVPView(@NonNull ViewHost host, View view) {
        super(host, view);
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Binds views only when hasFlag returns false for this class and 1, and only after the
        // parent's handling has run.
        if (!hasFlag(JZBViewPagerFragmentMVPView.class, 1)) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getCurrentPage() {
        // -1 stands for no pager, since mViewPager stays null until it is bound.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    @Override
    public void setPagerAdapter(PagerAdapter adapter) {
        if (mViewPager != null)
            mViewPager.setAdapter(adapter);
    }

    @Override
    public void setCurrentPage(int page) {
        if (mViewPager != null)
            mViewPager.setCurrentItem(page);

    }

    @Override
    public void setPageItem(int position) {
        // Has the same effect as setCurrentPage.
        if (mViewPager != null)
            mViewPager.setCurrentItem(position);
    }
}
