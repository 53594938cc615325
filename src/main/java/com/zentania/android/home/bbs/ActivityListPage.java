/*
 * Shows a list of activities with a header and a looping advertisement banner, for either a
 * community type or an organization type. ActivityListView builds its own ActivityListPresenter in
 * its constructor. loadActivities asks the view for the banner, sets the header title and requests
 * the list from the interactor. The interactor's callback, onActivityListLoaded, rebuilds the
 * views, stores the list type and fills one reused adapter. Presenter and view talk only through
 * the two contract interfaces, and the stored list type decides how list, banner and header clicks
 * behave.
 */
package com.zentania.android.home.bbs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.component.BangHeaderComponent;
import com.weltario.bang.component.EmptyViewComponent;
import com.weltario.bang.home.adapter.ActivityAdapter;
import com.weltario.bang.home.model.ActivityResult;
import com.weltario.bang.interactor.ActivityInteractor2;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.CacheUtils;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.widget.BangListView;
import com.weltario.bang.widget.LoopPictureWidget.LoopPicturePresenter;
import com.weltario.bang.widget.LoopPictureWidget.LoopPictureView;
import com.weltario.bang.widget.LoopPictureWidget.OnItemClickListener;
import com.weltario.bang.widget.LoopPictureWidget.OnLoadStateListener;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

@Deprecated
public class ActivityListPage {
    /**
     * Type codes passed to loadActivities and reported back by the interactor callback; any value
     * other than TYPE_ORGANIZATION is handled the same way as community.
     */
    private static final int TYPE_COMMUNITY = 0;
    private static final int TYPE_ORGANIZATION = 1;

    public static class ActivityListPresenter extends LegacyPresenter<ActivityListPage.ActivityListViewContract>
            implements BangHeaderComponent.HeaderClickListener, ActivityInteractor2.ActivityListCallback, ActivityListPresenterContract {

        private ActivityListViewContract activityListView;
        private LoopPicturePresenter adController;
        private ActivityAdapter activityAdapter;
        private ActivityInteractor2.ActivityInteractorImpl activityInteractor;

        /**
         * Holds the last result that loaded with a non-empty list; it is reset to null at the
         * start of every callback, so a header click after a failed load finds no more-url.
         */
        private ActivityResult activityResult;
        /**
         * Set only by onActivityListLoaded; until the first callback it stays 0, so clicks behave
         * as for the community type.
         */
        private int listType;

        public ActivityListPresenter(BaseActivity activity, ActivityListPage.ActivityListViewContract view) {
            super(activity, view);
            this.activityListView = view;
            activityInteractor = new ActivityInteractor2.ActivityInteractorImpl();
        }

        @Override
        public void loadActivities(boolean refresh, int type) {
            // Organization lists request banner type 9 and all other types request 10. Both
            // branches then set the header title, which needs the titleBar that initViews creates.
            if(type == TYPE_ORGANIZATION){
                onAdChanged(9);
                activityListView.setTitleType(type);
            }else{
                onAdChanged(10);
                activityListView.setTitleType(type);
            }
            // The presenter passes itself as the callback, so results arrive in
            // onActivityListLoaded with the list type the interactor reports; listType is not set
            // here.
            activityInteractor.loadActivityList(refresh, activity, this, type);
        }

        @Override
        public void onItemClick3(AdapterView<?> parent, View view, int position, long id) {

            // Only organization items react to clicks: the item is read from the adapter at the
            // clicked position, and its tourl opens in the in-app browser.
            if(listType == TYPE_ORGANIZATION){
                final ActivityResult.Activity item = (ActivityResult.Activity) parent.getAdapter().getItem(position);
                new BrowserActivity.BrowserIntentBuilder(activity, item.tourl).start();
            }
        }



        @Override
        public void onAdChanged(int type) {
            activityListView.showAd(type);
        }

        @Override
        public void bindAdController(LoopPicturePresenter presenter) {
            this.adController = presenter;
            // The view calls this every time showAd runs. The banner's load outcome toggles the
            // header through setContentVisible, so a failed banner load hides the header even when
            // the list loaded.
            adController.setLoadListener(new OnLoadStateListener() {
                @Override
                public void onLoadFinished(boolean success) {
                    activityListView.setContentVisible(success);
                }
            });
            adController.setItemListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, ViewFlowItem item) {
                    if(listType == TYPE_ORGANIZATION){
                    }

                }
            });
        }

        @Override
        public void register(BangHeaderComponent.HeaderClickContract headerClickContract) {
            // Routes header clicks to this presenter; initViews calls this each time it builds a
            // new header.
            headerClickContract.setClickListener(this);
        }

        @Override
        public void onHeaderClick() {
            BrowserActivity.BrowserIntentBuilder intentBuilder = null;
            // Users with isyouke equal to 1 only get a not-logged-in dialog, and no page opens.
            if(AppPreferences.getInstance(activity).getUser().isyouke == 1){
                DialogUtils.showNoLoginDialog(activity,getString(R.string.info_see_user_no_login));
            }else{
                // For organization lists, the more-url from the last good result is prepared and
                // the admin page URL is opened. For community lists, intentBuilder stays null and
                // nothing opens.
                if(listType == TYPE_ORGANIZATION){
                    if(activityResult != null && activityResult.res != null){
                        intentBuilder = new BrowserActivity.BrowserIntentBuilder(activity,activityResult.res.moreurl);
                    }
                    new BrowserActivity.BrowserIntentBuilder(activity, ApiUrls.adminPageUrl()).start();
                }
                if(intentBuilder != null){
                    intentBuilder.start();
                }
            }
        }

        @Override
        public void onActivityListLoaded(int state, ActivityResult result, int listType) {
            this.listType = listType;
            this.activityResult = null;
            // Views are rebuilt first because setVisible and setContentVisible use the listView
            // and titleBar that initViews creates.
            activityListView.initViews();
            // A state other than 200, a null result or a result.state other than 0 counts as
            // failure. Only the header is hidden; the list keeps its earlier visibility and items.
            if(state != 200 || result == null || result.state != 0){
                activityListView.setContentVisible(false);
                return;
            }
            // A successful response with a missing or empty list hides both the list and the
            // header.
            if(result.res == null || result.res.list == null || result.res.list.size() == 0){
                activityListView.setVisible(false);
                activityListView.setContentVisible(false);
                return;
            }
            activityListView.setVisible(true);
            activityListView.setContentVisible(true);
            activityResult = result;
            // The adapter is built once, with the same drawable for all three image options; later
            // loads clear it and refill it. The more-footer is added only when the first
            // successful load is of community type.
            if (activityAdapter == null) {
                DisplayImageOptions options = activity.buildDisplayOptions(R.drawable.bang_icon_viewflow_big, R.drawable.bang_icon_viewflow_big, R.drawable.bang_icon_viewflow_big).build();
                activityAdapter = new ActivityAdapter(activity, options);
                activityListView.setAdapter(activityAdapter);
                if(this.listType ==  TYPE_COMMUNITY){
                    activityListView.showMoreFooter();
                }
            }else {
                activityAdapter.clear();
            }
            activityAdapter.addAll(activityResult.res.list);

        }

    }

    public  interface ActivityListViewContract extends LegacyViewContract<ActivityListPresenterContract> {

        public void setAdapter(ListAdapter adapter);

        public void setContentVisible(boolean visible);

        public void showAd(int type);

        public void showMoreFooter();

        public void setTitleType(int listType);
    }

    public static class ActivityListView extends LegacyFragmentView<ActivityListPresenterContract>
            implements AdapterView.OnItemClickListener, ActivityListViewContract {
        public BangHeaderComponent.HeaderIconView titleBar;
        public BangListView listView;
        public EmptyViewComponent.EmptyView refreshHelper;
        public ActivityListPage.ActivityListPresenterContract listPresenter;
        public LoopPictureView adView;

        public ActivityListView(BaseActivity activity, View contentView) {
            super(activity, contentView);
            // The presenter is stored twice: presenter for the base class, and listPresenter typed
            // to this page's contract for the calls made here.
            ActivityListPresenter listPresenter = new ActivityListPresenter(activity, this);
            this.presenter = listPresenter;
            this.listPresenter = listPresenter;
        }

        @Override
        public void initViews() {
            // The stub inflates only while it still has a parent; after the first inflate,
            // contentView already holds the inflated layout.
            if (viewStub != null && viewStub.getParent() != null) {
                contentView = viewStub.inflate();
            }

            listView = (BangListView) contentView.findViewById(android.R.id.list);
            listView.setOnItemClickListener(this);

            ViewStub mLoadingLayoutStub = (ViewStub) contentView.findViewById(R.id.empty_layout_viewstub);

            // Each call builds a fresh header, so listeners on an earlier header do not carry
            // over, and register must run again below.
            titleBar = new BangHeaderComponent.HeaderWithMoreView(activity, contentView.findViewById(R.id.layout_header));
            titleBar.setBottomLineVisible(true);
            titleBar.titleView.setTextColor(activity.getResources().getColor(R.color.community_module_header_title));
            titleBar.setSubtitleColor(activity.getResources().getColor(R.color.community_module_header_title));

            titleBar.setTitleIcon(0);

            listPresenter.register(titleBar.headerPresenter);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            listPresenter.onItemClick3(parent, view, position, id);
        }

        @Override
        public void setVisible(boolean visible) {
            listView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            listView.setAdapter(adapter);
        }

        @Override
        public void setTitleType(int type) {
            // Organization lists get an organization title with a management subtitle; every other
            // type gets the community title and an empty subtitle.
            if(type == TYPE_ORGANIZATION){
                titleBar.titleView.setText("机构活动");
                titleBar.setSubtitle("活动管理");
            }else{
                titleBar.titleView.setText("社区活动");
                titleBar.setSubtitle("");
            }
        }

        @Override
        public void showAd(int type) {
            // The banner URL combines the type code from the presenter with the app channel and
            // the version code.
            String url = ApiUrls.advertisingUrl(type,
                    BangApplication.getInstance().getChannel(), CacheUtils.getVersionCode(activity));
            // The banner view is created from its stub once and then reused. Every call still
            // starts a new picture request and rebinds the presenter's load and click listeners.
            if (adView == null) {
                adView = new LoopPictureView(activity, (ViewStub) contentView.findViewById(R.id.community_advertise_layout));
            }
            adView.getPresenter().requestLoopPictures(true, url);
            listPresenter.bindAdController((LoopPicturePresenter) adView.getPresenter());
        }

        @Override
        public void setContentVisible(boolean visible) {
            // Content visibility here covers only the header; setVisible controls the list
            // separately.
            titleBar.setVisible(visible);
        }

        private View footerView;


        @Override
        public void showMoreFooter() {
            // The footer and its holder are inflated once; clicking the footer only shows a toast
            // with the same text as its label.
            if(footerView == null){
                footerView = LayoutInflater.from(activity).inflate(R.layout.layout_more,null);
                final MoreFooterHolder holder = new MoreFooterHolder(footerView);
                holder.moreText.setText("查看往期活动");
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(activity,"查看往期活动",Toast.LENGTH_LONG).show();
                    }
                });

            }
            // Removing the footer before adding it keeps a single copy if this runs more than
            // once.
            listView.removeFooterView(footerView);
            listView.addFooterView(footerView);

        }
    }


    /**
     * Caches the label and the clickable container of the more-footer layout.
     */
    static class MoreFooterHolder {
        public TextView moreText;
        public RelativeLayout moreLayout;
        public MoreFooterHolder(View rootView) {
            moreText = (TextView) rootView.findViewById(R.id.more_text);
            moreLayout = (RelativeLayout) rootView.findViewById(R.id.more_layout);
        }
    }



    /**
     * Calls the view makes into the presenter; onItemClick3 receives list clicks forwarded by
     * ActivityListView.
     */
    public  interface ActivityListPresenterContract extends LegacyPresenterView<ActivityListViewContract> {

        public void onItemClick3(AdapterView<?> parent, View view, int position, long id);

        public void loadActivities(boolean refresh, int type);

        public void onAdChanged(int type);

        public void bindAdController(LoopPicturePresenter presenter);

        public void register(BangHeaderComponent.HeaderClickContract presenter);

    }
}
