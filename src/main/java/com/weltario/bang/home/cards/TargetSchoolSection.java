/*
 * Shows a home-screen section of schools with a header, a list and an empty state, split into a
 * view and a presenter. The view creates its presenter while being constructed, and refresh looks
 * up the header, list and empty stub that onInitialize and bindActions then use. Item, header and
 * empty-state clicks are all passed on to the presenter. refreshData fetches the home school
 * result on an io thread, and showResult, on the main thread, either hides the section or refills
 * the adapter, choosing title and follow mode from the result's recommend flag. Follow buttons in
 * the adapter go to followSchool, and openTargetSchoolList uses the last result to pick the index
 * the list screen opens with.
 */
package com.weltario.bang.home.cards;

import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.EmptyStateComponent;
import com.weltario.bang.component.HeaderComponent;
import com.weltario.bang.component.PresenterComponents;
import com.weltario.bang.home.adapter.TargetSchoolAdapter;
import com.weltario.bang.model.HomeTargetSchoolResult;
import com.weltario.bang.model.Result;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.widget.BangListView;
import com.zentania.android.interactor.SchoolInteractor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.evnera.develop.storage.CacheStore;
import com.evnera.develop.log.Logger;

import rx.Subscriber;

public class TargetSchoolSection {

    public interface TargetSchoolView extends PresenterComponents.ComponentView<TargetSchoolPresenter> {
        void setAdapter(ListAdapter adapter);

        HeaderComponent.HeaderView getHeader();

        EmptyStateComponent.EmptyStateViewContract getEmptyLayout();
    }

    public interface TargetSchoolPresenter extends PresenterComponents.PresenterViewContract<TargetSchoolView> {

        /**
         * 打开目标校列表界面
         */
        void openTargetSchoolList();


        void onSchoolItemClick(AdapterView<?> parent, View view, int position, long id);

        void refreshData(boolean isPrimary);

    }

    /**
     * header, listView and emptyLayout are null until refresh runs, so onInitialize and
     * bindActions rely on it having run first.
     */
    public static class TargetSchoolViewImpl extends PresenterComponents.ViewPresenter<TargetSchoolPresenter>
            implements AdapterView.OnItemClickListener, TargetSchoolView {

        protected HeaderComponent.HeaderView header;

        protected EmptyStateComponent.EmptyStateViewContract emptyLayout;

        public BangListView listView;

        public TargetSchoolPresenter presenter;

        public TargetSchoolViewImpl(BaseActivity activity, ViewStub viewStub) {
            super(activity, viewStub);
            // onCreate builds the presenter, so presenter is set once the constructor returns.
            onCreate();
        }

        @Override
        public void onCreate() {
            super.onCreate();
            presenter = new TargetSchoolPresenterImpl(activity, this);
        }

        @Override
        public void refresh() {
            super.refresh();

            header = new HeaderComponent.HeaderViewImpl(activity,
                    rootView.findViewById(R.id.layout_header));
             listView = (BangListView) rootView.findViewById(android.R.id.list);
            ViewStub emptyStub = (ViewStub) rootView.findViewById(R.id.empty_layout_viewstub);
            emptyLayout = new EmptyStateComponent.EmptyStateView(activity, emptyStub);
        }

        @Override
        public void onInitialize() {
            super.onInitialize();
            header.setTitle(getString(R.string.target_school_text));
            header.setMoreIcon(R.drawable.icon_arrow_right);

        }

        @Override
        public void bindActions() {
            super.bindActions();
            // Item clicks go through onItemClick to the presenter, which reads the school from its
            // own adapter by position.
            listView.setOnItemClickListener(this);

            header.setHeaderClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openTargetSchoolList();
                }
            });
            // An empty list offers the same action as the header: opening the full school list.
            emptyLayout.setEmptyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openTargetSchoolList();
                }
            });
        }

        @Override
        public HeaderComponent.HeaderView getHeader() {
            return header;
        }

        @Override
        public EmptyStateComponent.EmptyStateViewContract getEmptyLayout() {
            return emptyLayout;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            listView.setAdapter(adapter);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            presenter.onSchoolItemClick(parent, view, position, id);
        }
    }

    public static class TargetSchoolPresenterImpl extends PresenterComponents.BasePresenter<TargetSchoolView>
            implements TargetSchoolPresenter {

        private SchoolInteractor.SchoolApi schoolInteractor;

        /**
         * Store of school id strings for the current user; handed to the adapter and queried on
         * item click.
         */
        protected CacheStore.Reservoir<HomeTargetSchoolResult.School, String> schools;

        private HomeTargetSchoolResult result;

        private TargetSchoolAdapter adapter;

        private final int columnCount = 3;

        /**
         * Follow buttons carry their School as tag; only a school not yet followed sends a
         * request, so tapping again after a successful follow does nothing.
         */
        private View.OnClickListener followClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeTargetSchoolResult.School school = (HomeTargetSchoolResult.School) v.getTag();
                if (school != null) {
                    if (!school.isFollowed) {
                        followSchool(school);
                    }
                }
            }
        };

        public TargetSchoolPresenterImpl(BaseActivity activity, TargetSchoolView view) {
            super(activity, view);
            // onDetach here does the one-time setup of the interactor, the per-user school store
            // and the adapter.
            onDetach();
        }

        @Override
        protected void onDetach() {
            super.onDetach();

            schoolInteractor = BangApplication.getInstance().getInteractors().schoolApi;

            // Scoped by the uid of whichever user is current when the presenter is built.
            schools = new CacheStore.ObjectStore<>(HomeTargetSchoolResult.School.class, String.class, BangApplication.getInstance().getCurrentUser().uid);
            //adapter
            int iconSize = (int) activity.getResources().getDimension(R.dimen.list_item_icon);
            DisplayImageOptions options = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default,
                    R.drawable.bang_icon_bang_default, iconSize, iconSize).build();
            adapter = new TargetSchoolAdapter(activity, options);
            adapter.setFollowClickListener(followClickListener);
            adapter.setSchoolCallback(schools);
            adapter.setHighlightPosition(columnCount);
        }

        @Override
        public void refreshData(boolean isPrimary) {
            Logger.warn("wiki  home refreshData ---> 目标校 refresh");
            // The fetch runs on an io thread and results arrive on the main thread, where
            // showResult touches views; an error is ignored, leaving the last shown list in place.
            schoolInteractor.getHomeTargetSchool2()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .unsubscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HomeTargetSchoolResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(HomeTargetSchoolResult result) {
                            onResult(result);
                        }

                        public void onResult(HomeTargetSchoolResult result) {
                            // Kept for openTargetSchoolList, which reads meta from it.
                            TargetSchoolPresenterImpl.this.result = result;
                            showResult(result);
                        }
                    });
        }

        @Override
        public void onSchoolItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes this presenter's adapter directly.
            HomeTargetSchoolResult.School school =(HomeTargetSchoolResult.School) adapter.getItem(position);
            if(school!=null){
                //查询是否关注过
                trackTargetEvent(false);
                // just evaluates contains eagerly and the subscription runs synchronously, so the
                // adapter is refreshed before the detail screen is launched.
                rx.Observable.just(schools.contains(String.valueOf(school.id)))
                        .subscribe(new rx.functions.Action1<Object>() {
                            @Override
                            public void call(Object flag) {
                                onFollowState((Boolean) flag);
                            }

                            public void onFollowState(Boolean followState) {
                                adapter.notifyDataSetChanged();
                            }
                        });
                new SchoolDetailActivity.SchoolDetailLauncher(activity, school.id).launch();
            }

            // Tracked on every click, even when no school is found; id is the row id from the
            // list.
            activity.trackEvent("01_关注",getString(R.string.home_school_follow_event),  formatString(R.string.home_school_follow_id_event, id));
        }

        @Override
        public void openTargetSchoolList() {
            trackTargetEvent(true);
            TargetSchoolActivity.IntentBuilder builder = new TargetSchoolActivity.IntentBuilder(activity);
            // result is only set once the first response has arrived. With a non-empty adapter and
            // no result yet, reading result.meta fails; a missing meta block reads as target schools.
            if (adapter == null || adapter.getCount() == 0 || result.meta != null && result.meta.isRecommend) {
                // Index 1 is used when there is nothing to show or the result is in recommend
                // mode, since && binds tighter than ||. Example: 5 schools with isRecommend true
                // open at index 1, and 5 schools with isRecommend false keep the builder's
                // default.
                builder.setIndex(1);
            }

            activity.trackEvent("01_关注",getString(R.string.home_school_follow_event),getString(R.string.home_school_follow_list_event));
            builder.launch();
        }

        /**
         * Separates the list-open event from the single-school event under the same category.
         */
        public void trackTargetEvent(boolean isList){
            if (isList){
                activity.trackEvent("01_关注","目标校","升学宝_list");
            }else {
                activity.trackEvent("01_关注","目标校","目标校");
            }
        }


        public void showResult(HomeTargetSchoolResult result) {
            if (result != null) {
                // Only a non-target user with no schools hides the whole section; when meta is
                // missing or the user is a target user, an empty list still shows the section with
                // its empty tip.
                if (result.meta != null && !result.meta.isTargetUser) {
                    if (result.schoolList == null || result.schoolList.size() == 0) {
                        view.setRecordingVisible(false);
                        return;
                    }
                }
                bindView();

                // The adapter is attached only while visibleFlag is set, and the flag is then
                // cleared, so later results reuse the adapter already on the list.
                if(visibleFlag) {
                    view.setAdapter(adapter);
                    visibleFlag = false;
                }
                view.setRecordingVisible(true);

                // A missing meta block is treated as target schools.
                view.getHeader().setTitle(result.meta != null && result.meta.isRecommend ? "热门学校" : "目标学校");
                // Follow mode is on exactly when the recommend title is shown.
                adapter.setFollowMode(result.meta != null && result.meta.isRecommend);
                // Contents are replaced on each result, not merged.
                adapter.clear();
                if (result.schoolList != null && result.schoolList.size() > 0) {
                    adapter.addAll(result.schoolList);
                    view.getEmptyLayout().getEmptyPresenter().setEmptyVisible(false);
                } else {
                    view.getEmptyLayout().setEmptyContent(0, R.string.tips_no_target_school);
                    view.getEmptyLayout().getEmptyPresenter().setEmptyVisible(true);
                }
            }
        }

        // ------------ logic methods ------------
        public void followSchool(final HomeTargetSchoolResult.School school) {
            // isFollowed changes only when the server answers with errorCode 0. The success toast
            // is shown only then as well.
            Subscriber<Result> mFollowListener = new Subscriber<Result>() {
                @Override
                public void onNext(Result result) {
                    onFollowResult(result);
                }

                @Override
                public void onCompleted() {
                    Logger.warn("bug ------> mFollowListener onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.warn("bug ------> mFollowListener onError");
                }

                public void onFollowResult(Result result) {
                    Logger.warn("bug ------> mFollowListener onNext");
                    if (result != null) {
                        if (result.errorCode == 0) {
                            school.isFollowed = true;
                            adapter.notifyDataSetChanged();
                            activity.showToast("关注成功", Toast.LENGTH_LONG);
                        }

                    }
                }
            };

            // The request runs on an io thread, and the answer is handled on the main thread
            // because it updates the adapter and shows a toast; errors are only logged.
            schoolInteractor.followSchoolObservable(school.id)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(mFollowListener);
        }


        /**
         * Mirror of followSchool that clears isFollowed on errorCode 0, with no toast and with
         * errors ignored.
         */
        public void unfollowSchool(final HomeTargetSchoolResult.School school) {
            Subscriber<Result> mUnfollowListener = new Subscriber<Result>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Result result) {
                    onUnfollowResult(result);
                }

                public void onUnfollowResult(Result result) {
                    if (result != null) {
                        if (result.errorCode == 0) {
                            school.isFollowed = false;
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            };

            schoolInteractor.unfollowSchoolObservable(school.id)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(mUnfollowListener);
        }

    }
}
