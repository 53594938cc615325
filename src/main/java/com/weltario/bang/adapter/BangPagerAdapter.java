/*
 * Splits a list of Bang items into pages of nine and supplies one RecommendBangFragment per page
 * to a view pager; getCount reports the page count and getItem slices the list for the requested
 * page.
 */
package com.weltario.bang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weltario.bang.app.RecommendBangFragment;
import com.weltario.bang.model.Bang;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for view pager，适配器
 */
public class BangPagerAdapter extends FragmentPagerAdapter {

    int pageSize = 9;
    List<Bang> bangs;

    public BangPagerAdapter(FragmentManager fm, List<Bang> bangs) {
        super(fm);
        this.bangs = bangs;
    }

    @Override
    public Fragment getItem(int index) {
        return RecommendBangFragment.newInstance(getBangPage(index));
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    /**
     * 计算页数
     */
    private int getPageCount() {
        if (bangs != null) {
            // Rounds up: 20 items give 20 / 9 = 2, plus 1 for the remainder of 2, so 3 pages; an
            // empty list gives 0 pages.
            return bangs.size() % pageSize > 0 ? bangs.size() / pageSize + 1 : bangs.size() / pageSize;
        } else {
            // A null list still reports one page, and getBangPage fills that page with an empty
            // list.
            return 1;
        }
    }

    /**
     * 获取逻辑片段
     */
    private List<Bang> getBangPage(final int page) {
        List<Bang> pageBangs = new ArrayList<Bang>();
        if (bangs != null) {
            for (int i = page * 9; i <= (page + 1) * 9 - 1; i++) {
                if (bangs.size() > i) {
                    pageBangs.add(bangs.get(i));
                }
            }
        }

        return pageBangs;
    }

}
