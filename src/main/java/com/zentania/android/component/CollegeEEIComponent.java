/*
 * Shows a tabbed college-entrance news screen built on the hot-news components. The view swaps in
 * a category presenter that fetches label groups on an IO thread and fills a
 * LabelGroupPagerAdapter on the main thread. On the first load it selects the tab whose id matches
 * the collegeId from the launching intent. A separate content presenter loads one label group's
 * news list from the current offset and hands it to the base presenter's onDataLoaded. Both
 * presenters start their requests from setHasOptionsMenu, and the category presenter reads the
 * intent and interactor in onInit, so onInit has to run first.
 */
package com.zentania.android.component;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.weltario.bang.BangApplication;
import com.zentania.android.adapter.LabelGroupPagerAdapter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.CollegeEEICategoryResult;
import com.zentania.android.pojo.CollegeEEIContentListResult;
import com.zentania.android.pojo.SLabelGroup;
import com.zentania.android.ui.CollegeEEIActivity;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p/>
 * 说明: 高考资讯
 */
public class CollegeEEIComponent {

    public static class CollegeEEIHotNewsView extends HotNewsComponents.HotNewsTabViewImpl {

        public CollegeEEIHotNewsView(@Nullable ViewHost context, View contentView) {
            super(context, contentView);
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            // Sets the title from a string resource and shows the left control of the title bar.
            titleBar.setTitleText(com.weltario.bang.R.string.hotNews);
            titleBar.showLeftCtv();
        }

        @Override
        public void initView() {
            // Skips the base initView and only installs the category presenter.
            presenter = new CollegeEEICategoryPresenter(host, this);
        }

    }

    public static class CollegeEEICategoryPresenter extends HotNewsComponents.SubscribedLabelPresenter {
        /**
         * Launch args read from the activity intent in onInit; their collegeId picks the first tab
         * shown.
         */
        protected CollegeEEIActivity.CollegeEEIIntentBuilder collegeActivityArgs;

        public CollegeEEICategoryPresenter(ViewHost host, HotNewsComponents.HotNewsTabView view) {
            super(host, view);
        }

        @Override
        protected void onInit() {
            Activity activity = host.getActivity();
            collegeActivityArgs = CollegeEEIActivity.CollegeEEIIntentBuilder.fromIntent(activity, activity.getIntent());
            // Takes the label interactor from the application's shared interactors.
            labelInteractor = BangApplication.getInstance().getInteractors().labelApi;
            view.getTitleBar().setTitleText("高考资讯");
        }

        @Override
        public void setHasOptionsMenu(boolean hasOptionsMenu) {

            // Errors are only printed, so a failed request leaves the tabs as they were.
            labelInteractor.getCategories()
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((CollegeEEICategoryResult) o);
                        }

                        public void handleResult(CollegeEEICategoryResult result) {
                            showCategories(result);
                        }
                    });
        }

        protected void showCategories(CollegeEEICategoryResult result) {
            // A null result empties an existing adapter, and does nothing if no adapter exists
            // yet.
            if (result == null) {
                if (adapter != null) {
                    adapter.clearGroups();
                }
            } else {
                List<SLabelGroup> groups = result.getLabelGroupList();

                // The first result creates the adapter and jumps to the requested college's tab;
                // later results replace the groups in the same adapter and notify it, leaving the
                // current tab unchanged.
                if (adapter == null) {
                    adapter = new LabelGroupPagerAdapter(host.getFragmentManager(), groups);
                    view.setAdapter(adapter);
                    view.setCurrentTab(findLabelPosition(groups, collegeActivityArgs.collegeId));
                } else {
                    adapter.clearGroups();
                    adapter.addGroups(groups);
                    view.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Returns the index of the first group whose id equals labelId, or else 0: for ids [3, 7,
         * 9], labelId 7 gives 1 and labelId 5 gives 0, and a null or empty list also gives 0.
         */
        protected int findLabelPosition(List<SLabelGroup> labelGroups, int labelId) {
            int position = 0;
            boolean found = false;

            if (labelGroups != null && labelGroups.size() > 0) {
                for (SLabelGroup labelGroup : labelGroups) {
                    if (labelId == labelGroup.id) {
                        found = true;
                        break;
                    }
                    position++;
                }
            }

            // Resets the counter, which equals the list size after a full loop with no match.
            if (!found) {
                position = 0;
            }
            return position;
        }
    }


    public static class CollegeEEIContentPresenter extends HotNewsComponents.BaseHotNewsPresenter {


        public CollegeEEIContentPresenter(ViewHost host, HotNewsComponents.HotNewsListView view) {
            super(host, view);
        }

        /**
         * Overridden with an empty body, so calls to startAutoRefresh start no refresh for this
         * list.
         */
        @Override
        protected void startAutoRefresh() {

        }

        @Override
        public void setHasOptionsMenu(boolean hasOptionsMenu) {
            super.setHasOptionsMenu(hasOptionsMenu);

            setVisible(false);

            // Requests the list for the inherited labelGroup id, passed as a string, starting at
            // the inherited offset.
            interactor.getContentList(String.valueOf(labelGroup.id), offset)
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Treated as an empty page, which ends the spinners and shows the
                            // empty view.
                            onDataLoaded(null);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((CollegeEEIContentListResult) o);
                        }


                        public void handleResult(CollegeEEIContentListResult result) {

                            // A null result or a null contentList is dropped without calling
                            // onDataLoaded, unlike the error path; a usable result is tagged with
                            // this presenter's labelGroup before it is converted.
                            if (result != null && result.contentList != null) {
                                result.labelGroup = labelGroup;
                                onDataLoaded(result.getHotNewsDataList());
                            }
                        }
                    });
        }
    }
}
