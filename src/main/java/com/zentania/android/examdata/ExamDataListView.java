/*
 * Drives the exam data list screen: a pull-to-refresh recycler view with a title bar and a
 * drop-down filter menu, backed by an ExamDataListPresenter. Views and the title bar are set up in
 * onPayClick, listeners are attached in the constructor, and the presenter is created last. Back
 * presses and menu selections go to the presenter, the title bar's left action opens exam search,
 * and the presenter feeds filter tabs back through setFilterData.
 */
package com.zentania.android.examdata;

import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.ui.search.SearchActivity;
import com.zentania.android.widget.dropdownmenu.DropDownMenu;
import com.zentania.android.widget.dropdownmenu.MenuItem2;
import com.zentania.android.widget.dropdownmenu.MenuTab;

import java.util.HashMap;
import java.util.List;

public class ExamDataListView extends BPTRRecyclerMVPView<ExamDataPushView, ItemPresenter> implements ExamDataFilterView {

    protected TitleBarView titleBar;

    @BindView(R.id.dropDownMenu)
    protected DropDownMenu mDropDownMenu;

    public ExamDataListView(@Nullable ViewHost host, View view) {
        super(host, view);
        initTitleBar();
        setupListeners();
        // The presenter is assigned after setupListeners; this works because the listeners read it
        // only when clicked, and they still null-check it.
        presenter = new ExamDataListPresenter(host, this);
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        ButterKnife.bind(this, view);
        titleBar = new TitleBarMVPView(host, view);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        addDivider();
        mRefreshLayout.setBackgroundResource(R.color.background_content);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (titleBar != null) {
            titleBar.setActionsVisible(true);
            titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, R.string.title_exam_pay);
            titleBar.setRightButton(0, R.drawable.ic_search);
        }
    }

    @Override
    public void setupListeners() {
        // Neither titleBar nor mDropDownMenu is null-checked here, so onPayClick must already have
        // set them when the constructor calls this.
        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                // Back finishes the activity only if the presenter does not claim the back press.
                if (presenter != null && !presenter.shouldInterceptBack()) {
                    host.getActivity().finish();
                }
            }

            @Override
            public void onLeftClick() {
                new SearchActivity.SearchIntentBuilder(host.getActivity())
                        .setType(SearchActivity.SearchType.EXAM)
                        .launch();
            }
        });

        mDropDownMenu.setOnItemSelectedListener(new DropDownMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected( String tabText, String item) {
                if (presenter != null) {
                    presenter.showNotice(tabText, item);
                }
            }
        });
    }

    @Override
    public void setFilterData(List<MenuTab> tabs, HashMap<String, List<MenuItem2>> itemsByTab) {
        mDropDownMenu.setTabs(tabs);
        mDropDownMenu.setItemsByTab(itemsByTab);
    }

    @Override
    public boolean isFilterShowing() {
        return mDropDownMenu.isMenuShowing();
    }

    @Override
    public void resetFilter() {
        mDropDownMenu.close();
    }

    @Override
    public void loadData(boolean refresh) {
        // Showing the header starts the refresh through the layout's delegate.
        if (refresh) {
            setRefreshing(true);
        } else if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void finishLoadMore() {
        setLoadingMore(false);
    }
}
