/*
 * Drives a view-less presenter subclass. answer() feeds a page of rows to showItems as a server
 * reply would, and loadData is wrapped to log each request. The tests can then check item counts
 * and see which page, with or without the loading view, each refresh or reload asks for. The
 * numbers assume that 20 rows make a full page.
 */
package com.zentania.android.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zentania.android.mvp.RecyclerHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Paging of the recycler list presenters: page 0 replaces, later pages append, load-more while pages come back full. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRecyclerPresenterTest {

    /**
     * A row with the linear view type and no view style; the tests only count rows, so nothing
     * more is needed.
     */
    static class Row implements StyledItem {
        @Override
        public int getViewType() {
            return RecyclerAdapterBase.TYPE_LINEAR;
        }

        @Override
        public RecyclerHost getViewStyle() {
            return null;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static class Pages extends BaseRecyclerPresenter {
        final List<String> loads = new ArrayList<>();

        Pages() {
            super(null, null);
        }

        // Gives the presenter a real adapter on the Robolectric application, so
        // getAdapter().getItemCount() can be checked.
        @Override
        public void initViews() {
            adapter = new RecyclerAdapterBase(RuntimeEnvironment.getApplication(), null, null);
        }

        // Logs after the base call, so each entry shows the page index as the base left it plus
        // the loading flag, e.g. "0 quiet" for refresh.
        @Override
        public void loadData(boolean showLoading) {
            super.loadData(showLoading);
            loads.add(pageIndex + (showLoading ? " loading" : " quiet"));
        }

        void answer(int count) {
            List rows = new ArrayList();
            for (int i = 0; i < count; i++) {
                rows.add(new Row());
            }
            showItems(rows);
        }
    }

    @Test
    public void pageZeroReplacesTheListAndLaterPagesAppend() {
        Pages presenter = new Pages();
        // 20 rows on page 0, then 7 on page 1 appended after them: 27.
        presenter.answer(20);
        presenter.increasePage();
        presenter.answer(7);
        assertEquals(27, presenter.getAdapter().getItemCount());
        // refresh asks for page 0 without the loading view and keeps the 27 rows until the reply
        // comes; answer(3) then replaces them, leaving 3.
        presenter.refresh();
        assertEquals("0 quiet", presenter.loads.get(0));
        assertEquals(27, presenter.getAdapter().getItemCount());
        presenter.answer(3);
        assertEquals(3, presenter.getAdapter().getItemCount());

        // reload empties the list at once (count 0) and asks for page 0 with the loading view,
        // logged as the second entry.
        presenter.reload();
        assertEquals(0, presenter.getAdapter().getItemCount());
        assertEquals("0 loading", presenter.loads.get(1));
    }

    @Test
    public void moreIsLoadedOnlyWhileEveryPageCameBackFull() {
        // The pull-to-refresh views load the next page when isPageFull() (BasePTRRecyclerMVPView)
        // or isLastPage() (BPTRRecyclerMVPView: "true when the loaded items fill exactly whole pages") holds.
        Pages presenter = new Pages();
        // 20 rows on page 0 fill one page; page 1 with 5 rows makes 25, not a whole number of
        // pages, so both checks turn false.
        presenter.answer(20);
        assertTrue(presenter.isPageFull());
        assertTrue(presenter.isLastPage());
        presenter.increasePage();
        presenter.answer(5);
        assertFalse(presenter.isPageFull());
        assertFalse(presenter.isLastPage());
    }
}
