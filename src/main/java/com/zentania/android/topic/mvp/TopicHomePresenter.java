/*
 * Drives a topic pager screen. When the options-menu visibility is set, it tracks the screen and
 * loads topic content asynchronously, then builds a pager adapter from the topic list and hands it
 * to the view. A topic id read from an incoming intent's extras picks the first page shown, so it
 * only takes effect if it arrives before the content loads. Once a handler provider is attached,
 * the host's title bar, if there is one, gets a back button that finishes the activity.
 */
package com.zentania.android.topic.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.zentania.android.dynamic.DynamicContainer;
import com.zentania.android.dynamic.DynamicTitleBarProvider;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.contract.view.HandlerProvider;
import com.zentania.android.mvp.contract.view.PagerView;
import com.zentania.android.mvp.viewpager.FragmentPagerPresenter;
import com.zentania.android.pojo.STopicContentRes;
import com.zentania.android.topic.TopicInteractor;
import com.zentania.android.util.rx.SafeSubscriber;

/**
 * 热点
 */

public class TopicHomePresenter extends FragmentPagerPresenter {

    protected STopicContentRes content;
    protected TopicPagerAdapter pagerAdapter;
    protected TopicInteractor.ContentInteractor interactor;
    protected int topicId;

    public TopicHomePresenter(ViewHost host, MvpView mvpView) {
        super(host, mvpView);
        onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The interactor is created here, and the constructor calls onInit, so it exists before
        // setHasOptionsMenu starts any load.
        interactor = new TopicInteractor.ContentInteractorImpl();
    }


    @Override
    public void setHasOptionsMenu(boolean visible) {
        super.setHasOptionsMenu(visible);
        trackScreen("热点");
        // Each call starts a fresh load, and only onNext is overridden here. A response therefore
        // reaches onContentLoaded only through that callback.
        interactor.loadContentList(0, 0, 20)
                .subscribe(new SafeSubscriber<STopicContentRes>() {
                    @Override
                    public void onNext(STopicContentRes response) {
                        onContentLoaded(response);
                    }
                });

    }

    protected void onContentLoaded(STopicContentRes response) {
        content = response;
        // The adapter is built only once. A later response still replaces content but does not
        // rebuild the pager. A null response or missing meta leaves the pager untouched.
        if (null != content && null != content.meta && null == pagerAdapter) {
            pagerAdapter = new TopicPagerAdapter(host.getFragmentManager(), content.meta.topicList);
            // The starting page comes from topicId, which stays 0 unless startActivityWithIntent
            // received an id before this response arrived.
            if (view instanceof PagerView) {
                ((PagerView) view).setPagerAdapter(pagerAdapter);
                ((PagerView) view).setCurrentPage(content.getPosition(topicId));
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setHandlerProvider(HandlerProvider handlerProvider) {
        super.setHandlerProvider(handlerProvider);
        setupTitleBar();
    }

    protected void setupTitleBar() {
        // When the action handler is not a DynamicContainer, or there is no title bar host or
        // title bar view, the title bar is left as it is.
        if (getActionHandler(null) instanceof DynamicContainer) {
            DynamicContainer container = (DynamicContainer) getActionHandler(null);
            DynamicTitleBarProvider titleBarHost = container.getTitleBarHost();
            if (null != titleBarHost) {
                TitleBarView titleBarView = titleBarHost.getTitleBar();
                if (null != titleBarView) {
                    titleBarView.setLeftButton(R.drawable.ic_arrow_left_blue, null);
                    titleBarView.setTitle("热点");
                    titleBarView.setListener(new EmptyTitleBarListener() {
                        @Override
                        public void onBackClick() {
                            host.getActivity().finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void startActivityWithIntent(Intent intent) {
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                // Only the id extra is read. A missing key gives getInt's default of 0, and
                // nothing else is done with the intent here.
                topicId = extras.getInt("id");
            }
        }
    }
}
