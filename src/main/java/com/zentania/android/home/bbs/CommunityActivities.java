/*
 * Shows the activities module of the community screen: a header, an advert banner, and a list of
 * either community activities or organisation activities. The presenter loads the list for the
 * chosen tab through ActivityInteractor2, and its callback updates the header text, the more
 * button, the banner and the adapter, in that order. isOrg and activityResult are shared presenter
 * state that the later item and header clicks depend on. The view keeps the banner and the
 * past-activities footer as lazily created, reused views.
 */
package com.zentania.android.home.bbs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.component.BangHeaderComponent;
import com.weltario.bang.component.EmptyViewComponent;
import com.weltario.bang.home.adapter.ActivityAdapter;
import com.weltario.bang.home.model.ActivityResult;
import com.weltario.bang.interactor.ActivityInteractor2;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.widget.BangListView;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.component.AdvertiseBanner;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

public class CommunityActivities {
    /**
     * Holds the text and clickable layout of the past-activities footer.
     */
    static class MoreHolder {
        public TextView text;
        public RelativeLayout layout;

        public MoreHolder(View rootView) {
            text = (TextView) rootView.findViewById(R.id.more_text);
            layout = (RelativeLayout) rootView.findViewById(R.id.more_layout);
        }
    }

    public static class ActivitiesView extends LegacyFragmentView<ActivitiesPresenterView> implements ActivitiesViewContract, AdapterView.OnItemClickListener {
        public BangListView listView;
        public EmptyViewComponent.EmptyView emptyView;
        public BangHeaderComponent.HeaderIconView header;
        private AdvertiseBanner.AdvertiseListView advertiseList;
        private View moreFooter;

        public ActivitiesView(BaseActivity activity, ViewStub viewStub) {
            super(activity, viewStub);

            presenter = new ActivitiesPresenter(activity, this);

        }

        @Override
        public void initViews() {
            super.initViews();

            // Item clicks are forwarded unchanged to the presenter.
            listView = (BangListView) findView(android.R.id.list);
            Logger.warn(contentView + "---rootView  listView bug listView======>" + listView);
            listView.setOnItemClickListener(this);

            ViewStub emptyStub = (ViewStub) findView(R.id.empty_layout_viewstub);

            // The header is built with a more button; its clicks reach
            // ActivitiesPresenter.onHeaderClick through bindHeader.
            header = new BangHeaderComponent.HeaderWithMoreView(activity, findView(R.id.layout_header));

            header.setBottomLineVisible(true);
            header.titleView.setTextColor(activity.getResources().getColor(R.color.community_module_header_title));
            header.setSubtitleColor(activity.getResources().getColor(R.color.community_module_header_title));

            header.setTitleIcon(0);


            // Registers the presenter as the header's click listener.
            presenter.bindHeader(header.headerPresenter);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            presenter.onItemClick(adapterView, view, position, l);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            listView.setAdapter(adapter);
        }

        @Override
        public void setHeaderState(boolean isOrg, boolean notShow) {
            // Org tab title shows the "活动管理" subtitle only when notShow is false; the community
            // tab clears the subtitle. The past-activities footer is removed on the org tab.
            if (isOrg) {
                if (moreFooter != null) {
                    listView.removeFooterView(moreFooter);
                }
                header.titleView.setText("机构活动");
                if (notShow) {
                    header.setMoreButtonShown(false);
                } else {
                    header.setMoreButtonShown(true);
                    header.setSubtitle("活动管理");
                }
            } else {
                header.titleView.setText("社区活动");
                header.setSubtitle("");
            }
        }

        @Override
        public void setRefreshing(boolean isRefreshing) {
            // Despite the name, this only toggles the header's more button visibility.
            header.setMoreButtonVisible(isRefreshing);
        }

        @Override
        public void showBanner(int category) {
            // The banner view is created on the first call and reused afterwards.
            if (advertiseList == null) {
                advertiseList = new AdvertiseBanner.AdvertiseBannerView(activity, (ViewStub) findView(R.id.community_ad));
            }

            // Only categories 9 and 10 load adverts, each with its own tracking category and
            // label; any other value leaves the banner untouched.
            if (category == 9) {
                advertiseList.getPresenter().loadAdvertise(category);
                advertiseList.setCategory("02_关注");
                advertiseList.setLabel("机构活动_轮播图");
            } else if (category == 10) {
                advertiseList.getPresenter().loadAdvertise(category);
                advertiseList.setCategory("02_关注");
                advertiseList.setLabel("最新活动_轮播图");
            }

        }

        @Override
        public void setMoreButtonShown(boolean showMore) {
            header.setMoreButtonShown(showMore);
        }

        @Override
        public void addMoreFooter() {
            if (moreFooter == null) {
                // The footer is inflated once and kept, so repeated calls reuse the same view and
                // click listener.
                moreFooter = LayoutInflater.from(activity).inflate(R.layout.layout_more, null);
                // Fixed height of 150 in the list's layout params.
                moreFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                MoreHolder holder = new MoreHolder(moreFooter);
                holder.text.setText("查看往期活动");
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new BrowserActivity.BrowserIntentBuilder(activity, ApiUrls.activityTplUrl()).launch();
                    }
                });
            }
            // Removing before adding keeps the footer from being added twice when the community
            // tab reloads.
            listView.removeFooterView(moreFooter);
            listView.addFooterView(moreFooter);
        }
    }

    public interface ActivitiesPresenterView extends LegacyPresenterView<ActivitiesViewContract> {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l);

        public void bindHeader(BangHeaderComponent.HeaderClickContract header);

        public void onTabSwitched(boolean isOrg, int category);
    }

    public interface ActivitiesViewContract extends LegacyViewContract<ActivitiesPresenterView> {
        public void showBanner(int category);

        public void setAdapter(ListAdapter listView);

        public void setRefreshing(boolean isRefreshing);

        public void setHeaderState(boolean isOrg, boolean notShow);

        public void setMoreButtonShown(boolean isShow);

        public void addMoreFooter();
    }

    public static class ActivitiesPresenter extends LegacyPresenter<ActivitiesViewContract> implements ActivitiesPresenterView, BangHeaderComponent.HeaderClickListener, ActivityInteractor2.ActivityListCallback {
        /**
         * Tab category values compared against the category argument of the loader callbacks.
         */
        private final static int TYPE_COMMUNITY = 0;  // tab type 0 `最新活动`
        private final static int TYPE_ORG = 1;   // tab type 1 `机构活动`
        private ActivityAdapter adapter;
        private boolean isOrg;
        private ActivityResult activityResult;
        private ActivityInteractor2.ActivityInteractorImpl interactor = new ActivityInteractor2.ActivityInteractorImpl();

        public ActivitiesPresenter(BaseActivity activity, ActivitiesViewContract view) {
            super(activity, view);
        }

        @Override
        public void onTabSwitched(boolean isOrg, int category) {
            // The field is set from the category, while the interactor gets the isOrg parameter,
            // which shadows the field here.
            this.isOrg = category == TYPE_ORG;
            interactor.loadActivityList(isOrg, activity, this, category);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Org rows open the item's tourl in the browser; community rows open a thread using
            // the row id from the adapter.
            if (isOrg) {
                ActivityResult.Activity activity = (ActivityResult.Activity) adapterView.getAdapter().getItem(position);
                new BrowserActivity.BrowserIntentBuilder(this.activity, activity.tourl).launch();
                this.activity.trackEvent("03_活动", "机构活动", "活动");
            } else {
                new ThreadActivity.ThreadIntentBuilder(this.activity, l).launch();
                this.activity.trackEvent("03_活动", "社区活动", "活动");
            }
        }

        /**
         * Shows the banner of the given category.
         */
        public void loadTabItems(int category) {
            view.showBanner(category);
        }

        @Override
        public void bindHeader(BangHeaderComponent.HeaderClickContract header) {
            header.setClickListener(this);
        }

        @Override
        public void onHeaderClick() {
            BrowserActivity.BrowserIntentBuilder mIntentBuilder = null;
            // A user with isyouke equal to 1 gets the login dialog, and nothing is launched.
            if (AppPreferences.getInstance(activity).getUser().isyouke == 1) {
                DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
            } else {
                if (isOrg) {  // TYPE_ORG
                    mIntentBuilder = new BrowserActivity.BrowserIntentBuilder(activity, ApiUrls.adminPageUrl());
                } else {
                    // On the community tab the header links to moreurl only after a successful
                    // non-empty load; otherwise activityResult is null and the click does nothing.
                    if (activityResult != null && activityResult.res != null) {
                        mIntentBuilder = new BrowserActivity.BrowserIntentBuilder(activity, activityResult.res.moreurl);
                    }
                }

                if (mIntentBuilder != null) {
                    mIntentBuilder.launch();
                }
            }
        }

        @Override
        public void onActivityListLoaded(int code, ActivityResult result, int category) {

            // isOrg is reset from the category the result belongs to, so later clicks match the
            // tab just loaded.
            isOrg = category == TYPE_ORG;
            // Cleared before the checks, so a failed or empty load leaves no stale result behind
            // for onHeaderClick.
            activityResult = null;
            activity.getPresenter().hideLoading();
            // Banner category follows the tab: org uses 9 and community uses 10, and it is shown
            // whatever the outcome of the load.
            loadTabItems(isOrg ? 9 : 10);

            if (code == 200 && result != null && result.state == 0) {

                // Example: org tab with isShowManageBtn 0 sets the header with notShow true and
                // hides the more button twice, through setRefreshing(false) and
                // setMoreButtonShown(false); the community tab shows both and adds the footer.
                if (result.res != null && result.res.list != null && result.res.list.size() != 0) {
                    // update header data
                    view.setHeaderState(isOrg, result.res.isShowManageBtn == 0);
                    // The more arrow shows wherever the more label does: on the community tab, and
                    // on the org tab unless isShowManageBtn == 0 hides management.
                    view.setRefreshing(!(isOrg && result.res.isShowManageBtn == 0));
                    // update layout state
                    view.setVisible(true);
                    // show the more button unless the org tab hides management.
                    view.setMoreButtonShown(!(isOrg && result.res.isShowManageBtn == 0));

                    // Kept for onHeaderClick, which reads res.moreurl from it.
                    activityResult = result;
                    // The first non-empty load creates the adapter. The past-activities footer is
                    // added on every community tab load.
                    if (!isOrg) {
                        view.addMoreFooter();
                    }
                    // The adapter is created and attached on the first non-empty load, using the
                    // same drawable for all three image states.
                    if (adapter == null) {
                        DisplayImageOptions.Builder builder = activity.buildDisplayOptions(
                                R.drawable.bang_icon_viewflow_big, R.drawable.bang_icon_viewflow_big, R.drawable.bang_icon_viewflow_big
                        );

                        adapter = new ActivityAdapter(activity, builder.build());
                        view.setAdapter(adapter);
                    } else {
                        // Later loads reuse the adapter and clear its old rows before adding the
                        // new list.
                        adapter.clear();
                    }

                    adapter.addAll(activityResult.res.list);
                } else {
                    // set the layout state
                    view.setVisible(false);
                    // do not show the more button.
                    view.setMoreButtonShown(false);
                }

            } else {
                // hide the more button.
                view.setMoreButtonShown(false);
            }
        }
    }
}
