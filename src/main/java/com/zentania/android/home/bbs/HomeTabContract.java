/*
 * Builds an MVP pair for a tabbed home screen. The view wraps a sliding tab strip, a view pager
 * and a bottom sheet for picking a sort order, and the presenter loads label groups and drives the
 * tabs. The view creates its presenter in initView, and the presenter calls back into the view to
 * install the pager adapter, select tabs, show a comment count and toggle the order bar. Label
 * groups are fetched from the label interactor off the main thread and shown on the main thread.
 * The order starts as "lasttime", and changing it posts an ORDER HotNewsEvent on the default
 * EventBus tagged with the current tab's group id.
 */
package com.zentania.android.home.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.LabelSubscribeActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.zentania.android.adapter.GroupPagerAdapter;
import com.zentania.android.home.HomeFragment;
import com.zentania.android.interactor.LabelInteractor;
import com.zentania.android.model.HotNewsEvent;
import com.zentania.android.model.TabEvent;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.LabelGroupResult;
import com.zentania.android.pojo.SLabelGroup;
import com.zentania.android.pojo.SLabelGroupHomeResult;

import rx.functions.Func1;
import rx.Subscriber;

public class HomeTabContract {

    /**
     * Calls the presenter makes on the screen; every int here is a pager position.
     */
    public interface HomeTabView extends MvpView<HomeTabPresenter> {
        void selectTab(int index);
        void setPagerAdapter(PagerAdapter adapter);
        void setCommentCount(int count);

        int getCurrentTab();
        void setOrderLayoutVisible(boolean visible);
    }

    public interface HomeTabPresenter extends Presenter<HomeTabView> {
        void onHotNewsEvent(HotNewsEvent event);
        void onTabEvent(TabEvent event);

        void changeOrder(String order);
        String getOrder();
    }

    /**
     * Holds every view of the tab screen plus four reusable animations, and owns the presenter it
     * creates.
     */
    public static class HomeTabViewImpl extends BaseView<HomeTabPresenter> implements HomeTabView {
        protected SlidingTabLayout tabLayout;
        protected ViewPager viewPager;

        protected View orderLayout;
        protected TextView commentCountText;

        protected TextView orderButton;
        protected TextView subscribeButton;

        /**
         * Full-screen container behind the order sheet; it fades in and out with the sheet and
         * closes the sheet when tapped.
         */
        protected View orderSheetLayout;
        protected ViewStub orderSheetStub;
        /**
         * Stays null until inflateOrderSheet runs, and toggleOrderSheet uses that null to decide
         * whether to inflate.
         */
        protected View orderSheet;

        protected TextView orderLastTimeText;
        protected TextView orderDatelineText;

        protected Animation slideInAnimation;
        protected Animation slideOutAnimation;

        protected Animation fadeInAnimation;
        protected Animation fadeOutAnimation;


        /**
         * Construction order matters. initTitleBar and getTracker use views found in onPayClick
         * and run before the presenter exists, and initView creates the presenter last.
         */
        public HomeTabViewImpl(@Nullable ViewHost host, View decor) {
            super(host, decor);
            initTitleBar();
            getTracker();
            initView();
        }

        /**
         * Finds every view this class uses except the two order options, which live inside the
         * stub and are found only after inflation.
         */
        @Override
        public void onPayClick() {
            super.onPayClick();

            tabLayout = (SlidingTabLayout) findViewInDecor(R.id.tabLayout);
            viewPager = (ViewPager) findViewInDecor(R.id.viewPager);

            orderLayout = findViewInDecor(R.id.orderLayout);
            commentCountText = (TextView) findViewInDecor(R.id.titleCommentCount);

            orderButton = (TextView) findViewInDecor(R.id.buttonOrder);
            subscribeButton = (TextView) findViewInDecor(R.id.buttonSubscribe);

            orderSheetLayout = findViewInDecor(R.id.order_sheet_layout);
            orderSheetStub = (ViewStub) findViewInDecor(R.id.orderSheet);
        }

        /**
         * Needs viewPager to be found already. It keeps up to three pages on each side of the
         * current one alive and builds the 300 ms slide and fade animations that every open and
         * close of the sheet reuses.
         */
        @Override
        public void initTitleBar() {
            super.initTitleBar();
            viewPager.setOffscreenPageLimit(3);

            slideInAnimation = AnimationUtils.loadAnimation(host.getActivity(), R.anim.slide_in_bottom);
            slideInAnimation.setDuration(300);
            slideInAnimation.setInterpolator(new DecelerateInterpolator());
            slideOutAnimation = AnimationUtils.loadAnimation(host.getActivity(), R.anim.slide_out_bottom);
            slideOutAnimation.setDuration(300);
            slideOutAnimation.setInterpolator(new AccelerateInterpolator());

            fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setDuration(300);

            fadeOutAnimation = new AlphaAnimation(1f, 0f);
            fadeOutAnimation.setDuration(300);
        }

        /**
         * Dereferences both buttons, so the view lookups must come before it. The listeners reach
         * the presenter and activity only when tapped.
         */
        @Override
        public void getTracker() {
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOrderSheet(true);
                    // Logs the analytics event after the sheet has been asked to open.
                    AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "nav_订阅", "nav_订阅_排序");
                }
            });

            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "nav_订阅", "nav_订阅_我的订阅");
                    // Opens the subscription screen from the host activity.
                    Intent i = new Intent(host.getActivity(), LabelSubscribeActivity.class);
                    host.getActivity().startActivity(i);
                }
            });
        }

        /**
         * Closing before the sheet was ever inflated does nothing, and the first open inflates it.
         * So toggleOrderSheet(false) on a fresh view never touches the stub.
         */
        public void toggleOrderSheet(boolean visible) {
            if (visible || orderSheet != null) {
                if (orderSheet == null) {
                    inflateOrderSheet();
                }

                if (visible) {
                    // Highlights the option that matches the presenter's order in text_C1 and dims
                    // the other in text_C4. Any value other than "lasttime", null included,
                    // highlights the dateline option.
                    if ("lasttime".equals(presenter.getOrder())) {
                        orderLastTimeText.setTextColor(host.getActivity().getResources().getColor(R.color.text_C1));
                        orderDatelineText.setTextColor(host.getActivity().getResources().getColor(R.color.text_C4));
                    } else {
                        orderDatelineText.setTextColor(host.getActivity().getResources().getColor(R.color.text_C1));
                        orderLastTimeText.setTextColor(host.getActivity().getResources().getColor(R.color.text_C4));
                    }
                    // The backdrop fades while the sheet slides. Each animation starts before its
                    // view's visibility changes, and closing mirrors this with the fade-out and
                    // slide-out.
                    orderSheetLayout.startAnimation(fadeInAnimation);
                    orderSheetLayout.setVisibility(View.VISIBLE);
                    orderSheet.startAnimation(slideInAnimation);
                    orderSheet.setVisibility(View.VISIBLE);
                } else {
                    orderSheetLayout.startAnimation(fadeOutAnimation);
                    orderSheetLayout.setVisibility(View.GONE);
                    orderSheet.startAnimation(slideOutAnimation);
                    orderSheet.setVisibility(View.GONE);
                }

            }
        }

        /**
         * A ViewStub can be inflated only once, so this is reached only while orderSheet is null.
         * Tapping the backdrop just closes the sheet, and tapping either option closes it and then
         * hands that option's key to the presenter.
         */
        protected void inflateOrderSheet() {
            orderSheet = orderSheetStub.inflate();
            orderLastTimeText = (TextView) orderSheet.findViewById(R.id.order_last_time);
            orderDatelineText = (TextView) orderSheet.findViewById(R.id.order_dateline);

            orderSheetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOrderSheet(false);
                }
            });
            orderLastTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOrderSheet(false);
                    presenter.changeOrder("lasttime");
                }
            });
            orderDatelineText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOrderSheet(false);
                    presenter.changeOrder("dateline");
                }
            });
        }

        /**
         * The presenter stays null until this point. Code that uses it (the option listeners and
         * toggleOrderSheet(true)) runs only after user taps, later than construction.
         */
        @Override
        public void initView() {
            super.initView();
            presenter = new HomeTabPresenterImpl(host, this);
        }

        /**
         * The strip is attached only after the adapter is set, so it builds its tabs from the new
         * pages. The pager then goes back to the first page.
         */
        @Override
        public void setPagerAdapter(PagerAdapter adapter) {
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
        }

        @Override
        public int getCurrentTab() {
            return viewPager.getCurrentItem();
        }

        /**
         * Moves the pager and the strip together, then has the strip rebuild its tabs. The
         * presenter calls this after refilling the adapter, so the strip must pick up the changed
         * groups.
         */
        @Override
        public void selectTab(int index) {
            viewPager.setCurrentItem(index);
            tabLayout.setCurrentTab(index);
            tabLayout.notifyDataSetChanged();
        }

        @Override
        public void setCommentCount(int count) {
            // Formats the count into the header string resource.
            commentCountText.setText(getFormattedString(R.string.header_title_hot_news_thread_count, count));
        }

        @Override
        public void setOrderLayoutVisible(boolean visible) {
            orderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the label group adapter, the remembered selection and the current sort order, and
     * reacts to view calls and bus events.
     */
    public static class HomeTabPresenterImpl extends BasePresenter<HomeTabView> implements HomeTabPresenter {
        protected LabelInteractor.LabelApi labelInteractor;

        /**
         * Remembered before each reload so showLabelGroups can return to the same tab when the
         * same group is still at that position.
         */
        protected SLabelGroup selectedGroup;
        protected int selectedIndex;

        /**
         * Current sort key, "lasttime" or "dateline". The view reads it to highlight the matching
         * sheet option.
         */
        protected String order;

        protected GroupPagerAdapter labelGroupAdapter;

        public HomeTabPresenterImpl(ViewHost host, HomeTabView view) {
            super(host, view);
            onInit();
        }

        @Override
        protected void onInit() {
            super.onInit();
            labelInteractor = BangApplication.getInstance().getInteractors().labelApi;
            order = "lasttime";
        }

        /**
         * The boolean is ignored. Each call remembers the current tab and reloads the home label
         * groups. In RxJava 1 only the subscribeOn nearest the source takes effect, so the fetch
         * and conversion run on io and delivery switches to the main thread before the subscriber
         * runs.
         */
        @Override
        public void setHasOptionsMenu(boolean hasOptionsMenu) {
            updateSelection();
            labelInteractor.getHomeCategories().unsubscribeOn(rx.schedulers.Schedulers.io())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .map(new Func1<SLabelGroupHomeResult, LabelGroupResult>() {
                        @Override
                        public LabelGroupResult call(SLabelGroupHomeResult result) {
                            return toLabelGroupResult(result);
                        }

                        public LabelGroupResult toLabelGroupResult(SLabelGroupHomeResult result) {
                            // A null home result becomes null, and showLabelGroups then clears the
                            // adapter's groups.
                            return result != null ? result.toMyLabelGroupResult() : null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .unsubscribeOn(rx.schedulers.Schedulers.io())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber<LabelGroupResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // A failure shows a short toast and leaves the current tabs as they
                            // are.
                            Toast.makeText(host.getActivity(), R.string.tips_open_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(LabelGroupResult labelGroupResult) {
                            applyResult(labelGroupResult);
                        }

                        public void applyResult(LabelGroupResult labelGroupResult) {
                            showLabelGroups(labelGroupResult);
                        }
                    });
        }

        /**
         * Before the first adapter exists only the index is updated, and selectedGroup keeps its
         * old value, null at first.
         */
        protected void updateSelection() {
            selectedIndex = view.getCurrentTab();
            if (labelGroupAdapter != null) {
                selectedGroup = labelGroupAdapter.getGroup(selectedIndex);
            }
        }

        /**
         * The first non-null result creates the adapter and hands it to the view, which shows page
         * 0. Later results refill that same adapter in place and pick a tab.
         */
        protected void showLabelGroups(LabelGroupResult result) {
            if (result == null) {
                if (labelGroupAdapter != null) {
                    labelGroupAdapter.clearGroups();
                }
            } else {
                if (labelGroupAdapter == null) {
                    labelGroupAdapter = new GroupPagerAdapter(host.getFragmentManager(), result.labelGroupList);
                    view.setPagerAdapter(labelGroupAdapter);
                } else {
                    labelGroupAdapter.clearGroups();
                    labelGroupAdapter.addGroups(result.labelGroupList);
                    labelGroupAdapter.notifyDataSetChanged();

                    // Keeps the old tab only if the group now at selectedIndex equals the
                    // remembered one. Example: tab 2 held group A. If A is still at position 2
                    // after the reload the pager stays on 2, and if A moved to 3 it falls back to
                    // 0.
                    int index = 0;
                    if (selectedIndex >= 0) {
                        SLabelGroup group = labelGroupAdapter.getGroup(selectedIndex);
                        if (group != null && group.equals(selectedGroup)) {
                            index = selectedIndex;
                        }
                    }
                    view.selectTab(index);
                }
            }
        }

        /**
         * Ignores any event whose labelGroupId differs from the id of the group on the current
         * tab, so only the visible page can update the header.
         */
        @Override
        public void onHotNewsEvent(HotNewsEvent event) {
            if (event != null) {
                SLabelGroup labelGroup = labelGroupAdapter.getGroup(view.getCurrentTab());
                if (labelGroup != null && event.labelGroupId == labelGroup.id) {
                    Bundle bundle = event.data;
                    switch (event.type) {
                        case THREAD_NUMBER:
                            // Missing keys fall back to 0 comments, a hidden order bar, or an
                            // unchanged order.
                            int commentCount = bundle.containsKey("commentNumber") ? bundle.getInt("commentNumber") : 0;
                            view.setCommentCount(commentCount);
                            break;
                        case VISIBLE:
                            boolean visible = bundle.containsKey("visible") ? bundle.getBoolean("visible") : false;
                            view.setOrderLayoutVisible(visible);
                            break;
                        // Only stores the order used to highlight the sheet. Unlike changeOrder,
                        // it posts nothing.
                        case UPDATE_HEADER_ORDER:
                            if (bundle.containsKey("order")) {
                                order = bundle.getString("order");
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public String getOrder() {
            return order;
        }

        /**
         * Stores the order, then posts an ORDER event on the default EventBus. The event carries
         * the current tab's group id, with the new value under "order".
         */
        @Override
        public void changeOrder(String order) {
            this.order = order;
            Bundle data = new Bundle();
            data.putString("order", order);
            SLabelGroup group = labelGroupAdapter.getGroup(view.getCurrentTab());
            org.greenrobot.eventbus.EventBus.getDefault().post(new HotNewsEvent(group.id, HotNewsEvent.Type.ORDER, data));
        }

        /**
         * Handles only events whose className equals HomeFragment's simple name. A non-empty
         * "label" picks the tab by its tags. Otherwise "categoryId" picks it by group id, and a
         * missing id reads as 0.
         */
        @Override
        public void onTabEvent(TabEvent event) {
            if (event != null && HomeFragment.class.getSimpleName().equals(event.className)) {
                Bundle bundle = event.data;
                int index;
                String label = bundle.getString("label");
                if (TextUtils.isEmpty(label)) {
                    int labelGroupId = bundle.getInt("categoryId");
                    index = labelGroupAdapter.indexOfGroupId(labelGroupId);
                } else {
                    index = labelGroupAdapter.indexOfGroupTags(label);
                }
                // A negative index from either lookup leaves the selected tab unchanged.
                if (index >= 0) {
                    view.selectTab(index);
                }
            }
        }
    }
}
