/*
 * Pull-to-refresh recycler view for the home screen that creates its own HomePresenter and wires
 * the shared HomeViewData click listeners to presenter methods.
 */
package com.zentania.android.home.main;

import android.support.annotation.NonNull;
import android.view.View;

import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.mvp.ViewHost;

public class HomeView extends BPTRRecyclerMVPView<HomePresenter2, HomeViewData> implements HomeMvpView {

    public HomeView(@NonNull ViewHost host, View view) {
        super(host, view);
        presenter = new HomePresenter(host, this);
    }

    /**
     * After the base setup, stores click listeners on the item data so view holders can call back
     * into the presenter. Each listener checks presenter for null at click time, so a click while
     * no presenter exists is ignored.
     */
    @Override
    public void setItemPresenter(HomeViewData data) {
        super.setItemPresenter(data);
        //vh对应的点击事件
        data.onTodayHotClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter != null) {
                    presenter.onTodayHotClick(v);
                }
            }
        };
        data.onGuideClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide listener passes the clicked view to setRootView instead of a dedicated
                // guide handler.
                if(presenter != null) {
                    presenter.setRootView(v);
                }
            }
        };
        data.onCollegeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter != null) {
                    presenter.onCollegeEntranceClick(v);
                }
            }
        };
        data.onHelperClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter != null) {
                    presenter.onHelperClick(v);
                }
            }
        };
    }
}
