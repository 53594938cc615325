/*
 * Runs the community tab: a child ViewPager whose adapter is created lazily and handed to a
 * HomePagerListener host so the host can keep its segment tabs in step with the pager. The host is
 * found in onAttach, the pager is bound in createContentView, and the adapter is set in
 * onLazyLoad. Each of these steps calls notifyHost, so the host receives the pager again once it
 * is bound and once it has an adapter. A PushEvent of type COMMUNITY_TAB_TO_ACTIVITY switches the
 * pager to its second page.
 */
package com.zentania.android.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.home.adapter.CommunityPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityFragment extends BaseFragment {

    public static final int TAB_TYPE_MAIN = 0;
    public static final int TAB_TYPE_SECONDARY = 1;
    public static final int TAB_TYPE_COMMUNITY = 2;
    public static final String TAB_TITLE = "02_社区";
    public static final String TAB_PAGE_NAME = TAB_TITLE;
    /**
     * Static, so it is shared by every instance: it is true between onResume and onPause.
     */
    public static boolean resumed;
    protected HomePagerListener tabListener;
    @BindView(R.id.communityViewPager)
    protected ViewPager mViewPager;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not resolved against a
        // container.
        View rootView = inflater.inflate(R.layout.fragment_home_community, null);

        ButterKnife.bind(this, rootView);

        // Called after binding so the host gets a non-null pager. The earlier call from onAttach
        // may pass a pager that is not bound yet.
        notifyHost();
        ChatServiceLauncher.joinRoom(getActivity());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity is checked before the parent fragment. If neither implements
        // HomePagerListener, attaching fails with IllegalArgumentException.
        if (getActivity() instanceof HomePagerListener) {
            tabListener = (HomePagerListener) getActivity();
        } else if (getParentFragment() instanceof HomePagerListener) {
            tabListener = (HomePagerListener) getParentFragment();
        } else {
            IllegalArgumentException ilAr = new IllegalArgumentException(" must implement interface " + HomePagerListener.class.getSimpleName());
            throw ilAr;
        }

        notifyHost();
    }

    protected void notifyHost() {
        if (tabListener != null) {
            // 2 is the community tab type the host expects, which matches TAB_TYPE_COMMUNITY and
            // HomeMVPView.TAB_COMMUNITY.
            tabListener.setupViewPager(2, mViewPager);
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that notifyHost does nothing once the fragment is detached.
        tabListener = null;
        super.onDetach();
    }

    @Override
    protected void loadData() {
        super.loadData();
        onLazyLoad();
        AnalyticsHelper.trackScreen(TAB_PAGE_NAME);

        // The check keeps a repeated loadData from registering twice; EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBusHelper.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        if(getActivity() != null) {
            // A new adapter is built on every lazy load, and it uses the child fragment manager so
            // its pages belong to this fragment.
            CommunityPagerAdapter pagerAdapter = new CommunityPagerAdapter(getActivity(), getChildFragmentManager());

            mViewPager.setAdapter(pagerAdapter);
            // Keeps up to three pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(3);
            // Notified again now that the pager has an adapter, because the host applies a pending
            // sub-tab selection only to a pager with an adapter.
            notifyHost();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        if (event.getType() == PushEvent.EventType.COMMUNITY_TAB_TO_ACTIVITY) {
            // Jumps to page index 1 without a scroll animation.
            mViewPager.setCurrentItem(1, false);
        }
    }
}
