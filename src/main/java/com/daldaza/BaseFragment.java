package com.daldaza;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.weltario.bang.R;
import com.google.gson.Gson;
import com.daldaza.presenter.ActivityPresenter;
import com.daldaza.widget.AppTitle;

/**
 * Fragment base that forwards analytics calls to its host BaseActivity; every forward assumes the
 * host is a BaseActivity.
 */
@Deprecated
public class BaseFragment extends Fragment {

    public AppTitle appTitle;
    public BaseApplication app;
    public Gson gson;
    private ActivityPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app = (BaseApplication) getActivity().getApplication();
        // Needs a view already created; a fragment without an appTitle view gets null.
        appTitle = (AppTitle) getView().findViewById(R.id.appTitle);
        gson = app.getGson();
    }

    /**
     * @param screenName 屏名
     */
    public void trackScreen(String screenName) {
        ((BaseActivity) getActivity()).trackScreen(screenName);
    }

    /**
     * 自定义事件触发
     * Google 统计时间类型
     *
     * @param category 用来描述应用程序中组织的事件（例如导航或搜索）。事件类别应该考虑应用程序的用户界面布局方式。
     * @param action   事件类别可能值。例如，Viewed Product（已查看产品）或Added to Cart（已添加到购物车）。
     * @param label    将事件的其他说明，例如闪屏、首页信息流Feed
     * @param value    事件的数值。如不要求，则为可选
     */
    public void trackEvent(String category, String action, String label, long value) {
        ((BaseActivity) getActivity()).trackEvent(category, action, label, value);
    }

    /**
     * 自定义事件触发
     * Google 统计时间类型
     *
     * @param category 用来描述应用程序中组织的事件（例如导航或搜索）。事件类别应该考虑应用程序的用户界面布局方式。
     * @param action   事件类别可能值。例如，Viewed Product（已查看产品）或Added to Cart（已添加到购物车）。
     * @param label    将事件的其他说明。例如，闪屏与首页FeedAPP
     */
    public void trackEvent(String category, String action, String label) {
        trackEvent(category, action, label, 1);
    }

    /**
     * 自定义计时
     * Google 统计时间类型
     */
    public void trackTiming(String category, String timeVariable, String label, long value) {
        ((BaseActivity) getActivity()).trackTiming(category, timeVariable, label, value);
    }

    public ActivityPresenter getPresenter() {
        if (presenter == null) {
            // Shares the host activity's presenter rather than creating its own.
            presenter = ((BaseActivity) getActivity()).getPresenter();
        }

        return presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the reference to the presenter shared with the host activity when this view is
        // destroyed; the host activity owns its lifecycle.
        if (presenter != null) {
            presenter = null;
        }
    }

}
