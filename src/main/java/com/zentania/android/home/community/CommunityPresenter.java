/*
 * Drives the community activity page. It builds the adapter and item holder, fetches four data
 * sets, merges them into one list, and handles clicks and title bar setup. setHasOptionsMenu
 * starts two activity queries and two banner queries with RxJava; each runs on the io scheduler
 * and delivers on the main thread. The handlers store results on the shared CommunityItemBuilder
 * and rebuild the whole item list from it, so responses can land in any order and the list fills
 * in as they arrive. Only the first activity query ends the refresh indicator, and every failure
 * shows a toast.
 */
package com.zentania.android.home.community;

import android.content.Intent;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.home.model.ActivityResult;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.dynamic.DynamicContainer;
import com.zentania.android.dynamic.DynamicTitleBarProvider;
import com.zentania.android.interactor.ActivityInteractor;
import com.zentania.android.interactor.AdvertiseInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.view.ActionHandler;
import com.zentania.android.mvp.contract.view.HandlerProvider;
import com.zentania.android.mvp.contract.view.PresenterCallbacks;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.recyclerview.more.ViewHolderMore2;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;
import com.zentania.android.ui.search.SearchActivity;
import com.zentania.android.util.ApiUrls;

public class CommunityPresenter extends AbstractListPresenter<AdvertisePresenter, CommunityAdapter, AdvertiseHeaderHolder>
        implements AdvertiseView, PresenterCallbacks {
    /**
     * Created in onInit. The interactors supply the Rx observables, and dataHolder keeps the
     * latest data from all four queries between responses.
     */
    private ActivityInteractor.Api activityInteractor;
    private AdvertiseInteractor.Api advertiseInteractor;
    private CommunityItemBuilder dataHolder;

    public CommunityPresenter(ViewHost host, AdvertisePresenter view) {
        super(host, view);
    }

    @Override
    protected void onInit() {
        activityInteractor = new ActivityInteractor.ApiImpl();
        advertiseInteractor = new AdvertiseInteractor.ApiImpl();
        dataHolder = new CommunityItemBuilder();
    }

    @Override
    public void getPresenter() {
        // The item holder is created first and given the activity context, then handed to the
        // adapter. The adapter starts with no items, and later showItems calls fill it.
        itemPresenter = new AdvertiseHeaderHolder();
        itemPresenter.setContext(host.getActivity());
        adapter = new CommunityAdapter(host.getActivity(), null, itemPresenter);
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);

        // The four requests run independently. Each response rebuilds from whatever dataHolder
        // holds so far, so no response waits for another.
        loadActivities();
        loadBanners();
        loadLatestActivities();
        loadLatestBanners();
    }

    private void loadActivities() {
        // This query alone drives the refresh indicator. onCompleted turns it off, and onError
        // calls onCompleted before showing its toast, so the indicator stops on success and on
        // failure.
        activityInteractor.getActivity2(3, 1, 1)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber is raw, so each item arrives as Object and is cast to the
                        // expected result type.
                        showActivities((ActivityResult) o);
                    }

                    @Override
                    public void onCompleted() {
                        ((AdvertisePresenter) view).setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onCompleted();
                        Toast.makeText(host.getActivity(), "获取机构活动失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showActivities(ActivityResult result) {
        // An empty list leaves dataHolder and the shown items unchanged, so nothing is redrawn.
        if (result != null && result.res.list.size() > 0) {
            dataHolder.activityList = result.res.list;
            // Only an isShowManageBtn of exactly 1 sets hasManageEntry; any other value clears it.
            dataHolder.hasManageEntry = result.res.isShowManageBtn == 1;
            showItems(dataHolder.buildItems(host.getActivity()));
        }
    }

    private void loadBanners() {
        advertiseInteractor.getAd2(9)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        showBanners((AdvertiseResult) o);
                    }

                    // Banner loads leave the refresh indicator alone; only loadActivities ends it.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(host.getActivity(), "获取机构活动轮播图失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showBanners(AdvertiseResult result) {
        // The result is stored and the list redrawn only when advertiseList is non-null and
        // non-empty.
        if (result != null && result.advertiseList != null && result.advertiseList.size() > 0) {
            dataHolder.advertiseList = result.advertiseList;
            showItems(dataHolder.buildItems(host.getActivity()));
        }
    }

    private void loadLatestActivities() {
        activityInteractor.getActivity2(100, 1, 0)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        showLatestActivities((ActivityResult) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(host.getActivity(), "获取最新活动失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showLatestActivities(ActivityResult result) {
        // Unlike showActivities, this rebuilds the list even for an empty result, keeping any
        // newActivityList stored earlier.
        if (result != null && result.res.list.size() > 0) {
            dataHolder.newActivityList = result.res.list;
        }
        showItems(dataHolder.buildItems(host.getActivity()));
    }

    private void loadLatestBanners() {
        advertiseInteractor.getAd2(10)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        showLatestBanners((AdvertiseResult) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(host.getActivity(), "获取最新活动轮播图失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showLatestBanners(AdvertiseResult result) {
        // As with the latest activities, the list is rebuilt even when nothing new is stored.
        if (result != null && result.advertiseList != null && result.advertiseList.size() > 0) {
            dataHolder.newAdvertiseList = result.advertiseList;
        }
        showItems(dataHolder.buildItems(host.getActivity()));
    }

    @Override
    public void onItemClick4(int position) {
        super.onItemClick4(position);

        // The clicked item is looked up and handled by view type. Sections open their own link,
        // activities open a browser page or a thread, and the more row opens the activity template
        // URL. Other types and a null item do nothing.
        ListItem item = adapter.getItem(position);
        if (item != null) {
            int type = item.getType();
            if (type == ViewHolderSection.viewType) {
                SectionModel model = (SectionModel) item.getData();
                model.openLink(host.getActivity());
            } else if (type == VHActivity.viewType) {
                ActivityResult.Activity model = (ActivityResult.Activity) item.getData();

                // iscmp equal to 1 opens tourl in BrowserActivity, and any other value opens the
                // thread by tid. Each branch records a different analytics label.
                if (model.iscmp == 1) {//机构活动
                    new BrowserActivity.BrowserIntentBuilder(host.getActivity(),
                            model.tourl)
                            .launch();
                    AnalyticsHelper.trackEvent("03_活动", "机构活动", "活动");
                } else {
                    new ThreadActivity.ThreadIntentBuilder(host.getActivity(), model.tid).launch();
                    AnalyticsHelper.trackEvent("03_活动", "社区活动", "活动");
                }
            } else if (type == ViewHolderMore2.viewType) {
                new BrowserActivity.BrowserIntentBuilder(host.getActivity(),
                        ApiUrls.activityTplUrl()).launch();
            }
        }
    }

    @Override
    public void showAdvertise(Advertise advertise) {
        // The banner's own action runs first. The analytics label then depends on type: 9 and 10
        // match the values passed to getAd2 in loadBanners and loadLatestBanners, and other types
        // are not tracked.
        advertise.doAction(host.getActivity());
        if (advertise.type == 9)
            AnalyticsHelper.trackEvent("02_关注", "机构活动_轮播图", advertise.image);
        else if (advertise.type == 10)
            AnalyticsHelper.trackEvent("02_关注", "最新活动_轮播图", advertise.image);
    }

    @Override
    public boolean onIntentResult(Intent data) {
        // Both result hooks decline, so this presenter consumes no intent or object result.
        return false;
    }

    @Override
    public boolean onObjectResult(Object result) {
        return false;
    }

    @Override
    public ActionHandler getActionHandler(Object payload) {
        return null;
    }

    @Override
    public void setHandlerProvider(HandlerProvider provider) {
        // The title bar is styled only when the provider's action handler is a DynamicContainer
        // whose title bar host is non-null; otherwise nothing changes.
        if (provider != null && provider.getActionHandler() instanceof DynamicContainer) {
            DynamicTitleBarProvider titleBarHost = ((DynamicContainer) provider.getActionHandler()).getTitleBarHost();
            if (titleBarHost != null) {
                TitleBarView titleBar = titleBarHost.getTitleBar();
                titleBar.setActionColor(host.getActivity().getResources().getColor(R.color.app_frame_color));
                titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, 0);
                titleBar.setBarBackground(host.getActivity().getResources().getColor(R.color.app_frame_text_color));
                titleBar.setTitle(R.string.activity_text);
                titleBar.setActionsVisible(true);
                titleBar.setRightButton(0, R.drawable.ic_search);
                // Back finishes the host activity, and onLeftClick opens SearchActivity in THREAD
                // mode.
                titleBar.setListener(new EmptyTitleBarListener() {
                    @Override
                    public void onBackClick() {
                        host.getActivity().finish();
                    }

                    @Override
                    public void onLeftClick() {
                        //点击搜索按钮
                        new SearchActivity.SearchIntentBuilder(host.getActivity())
                                .setType(SearchActivity.SearchType.THREAD)
                                .launch();
                    }
                });
            }
        }
    }
}
