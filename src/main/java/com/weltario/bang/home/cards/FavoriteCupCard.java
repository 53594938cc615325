/*
 * Runs the home-page card for followed cups. FavoriteCupView wires a header and an empty state and
 * creates FavoriteCupPresenter. Each setUserVisible call makes the presenter fetch cups through
 * CupInteractor, with the presenter itself as the Retrofit callback. The response decides whether
 * the card shows, which title the header gets, and whether the list or the empty state appears.
 * Row clicks record the cup id in a store built with the current user's uid and then open the cup
 * page, while each row's follow button calls follow or unfollow through RxJava. The isAll flag,
 * set while handling the response, decides whether the list link carries the "all" query.
 */
package com.weltario.bang.home.cards;

import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.component.EmptyStateComponent;
import com.weltario.bang.component.HeaderComponent;
import com.weltario.bang.component.PresenterComponents;
import com.weltario.bang.home.adapter.CupAdapter;
import com.weltario.bang.home.model.HomeCupResult;
import com.weltario.bang.interactor.CupInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.widget.BangListView;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.evnera.develop.storage.CacheStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;

/**
 * Holds the presenter, the two contracts and the view of the card; it has no members of its own.
 */
public class FavoriteCupCard {
    /**
     * Gets list clicks through ItemClickPresenter and is the Callback handed to getHomeCups, so
     * both fetch outcomes land in onResponse or onFailure.
     */
    public static class FavoriteCupPresenter extends PresenterComponents.ItemClickPresenter<FavoriteCupViewContract>
            implements FavoriteCupContract, Callback<HomeCupResult> {
        /**
         * Store of visited cup ids, typed on HomeCup and String and built with the current user's
         * uid; the adapter also gets it as its converter.
         */
        protected CacheStore.Reservoir<HomeCupResult.HomeCup, String> pager;
        protected CupInteractor.CupRepository interactor;
        /**
         * Body of the last response; it is null when Retrofit returned no body.
         */
        protected HomeCupResult cupResult;
        protected CupAdapter adapter;
        protected DisplayImageOptions imageOptions;

        /**
         * Stays true until a response brings non-recommended cups; setUserVisible resets it before
         * each fetch, and openCupList adds "?type=all" while it is true.
         */
        private boolean isAll = true;

        public FavoriteCupPresenter(BaseActivity activity, FavoriteCupViewContract view) {
            super(activity, view);
            // Builds the store, image options, interactor and adapter, so they all exist before
            // the first setUserVisible; the listener field is already set because field
            // initializers run before this body.
            onDetach();
        }

        @Override
        protected void onDetach() {
            // Each call replaces every collaborator with a new instance; onResponse puts the new
            // adapter on the view only when the list is non-empty.
            super.onDetach();
            // Needs a current user when it runs, since the store is built with that user's uid.
            pager = new CacheStore.ObjectStore<>(HomeCupResult.HomeCup.class, String.class,
                    BangApplication.getInstance().getCurrentUser().uid);
            imageOptions = activity.buildDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2, R.drawable.bang_icon_bang_default2)
                    .build();
            interactor = new CupInteractor.CupInteractorImpl();
            adapter = new CupAdapter(activity, imageOptions);
            adapter.setFollowClickListener(followClickListener);
            // Shares the visited-id store with the adapter, which is redrawn when an add reports
            // true.
            adapter.setConverter(pager);

        }

        @Override
        public void setUserVisible(boolean visible) {
            super.setUserVisible(visible);
            // Resets the flag before each fetch, so a stale false from an earlier response cannot
            // leak into openCupList.
            isAll = true;
            // Fetches whatever the value of visible, and the result comes back through onResponse
            // or onFailure.
            interactor.getHomeCups(this);
        }

        @Override
        public void openCupList() {
            // Example: while isAll is true the link is cupGameIndexUrl() followed by "?type=all";
            // after a response with isRecommend false it is the bare index url.
            String url = ApiUrls.cupGameIndexUrl();
            if (isAll) {
                url += "?type=all";
            }
            new BrowserActivity.BrowserIntentBuilder(activity, url).start();
            activity.trackEvent("01_关注",
                    getString(R.string.home_cup_follow_event),
                    getString(R.string.home_cup_follow_list_event));
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows are HomeCup objects, and a null item skips the store update, the navigation and
            // the tracking.
            HomeCupResult.HomeCup item = (HomeCupResult.HomeCup) adapter.getItem(position);
            if (item != null) {
                // Records the visited cup id in the store off the main thread; the adapter
                // refreshes on the main thread only when the add reports true; a failed add is
                // ignored.
                pager.add(String.valueOf(item.id)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object result) {
                        onAdded((Boolean) result);
                    }

                    public void onAdded(Boolean result) {
                        if (result) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                });

                // Opens the cup page right away, without waiting for the asynchronous store add
                // above.
                BrowserActivity.BrowserIntentBuilder builder = new BrowserActivity.BrowserIntentBuilder(activity, ApiUrls.cupGameUrl(item.id));
                builder.start();

                activity.trackEvent("01_关注",
                        getString(R.string.home_cup_follow_event),
                        formatString(R.string.home_cup_follow_id_event, item.id));
            }
        }

        @Override
        public void onResponse(Call<HomeCupResult> call, Response<HomeCupResult> response) {
            // Retrofit gives a null body for unsuccessful responses, which sends control to the
            // hide-and-toast branch below.
            this.cupResult = response.body();
            // Clears old rows before any check, so even the failure branch leaves the adapter
            // empty.
            adapter.clear();
            if (this.cupResult != null && cupResult.meta != null) {
                // Hides the card only for a non-target user with no cups; a target user with no
                // cups gets the empty state. cupList must be non-null whenever meta is.
                if (!cupResult.meta.isTargetUser && cupResult.cupList.size() <= 0) {
                    view.setRecordingVisible(false);
                } else {
                    bindView();
                    view.setRecordingVisible(true);

                    if (cupResult.cupList.size() > 0) {
                        // Example: isRecommend true gives the hot-cup title and follow mode; false
                        // gives the my-cup title and sets isAll to false, so the list link loses
                        // its query.
                        view.setHeaderTitle(getString(cupResult.meta.isRecommend ?
                                R.string.title_my_favorite_hot_cup : R.string.title_my_favorite_cup));
                        if (!cupResult.meta.isRecommend) {
                            isAll = false;
                        }
                        view.getEmptyView().getEmptyPresenter().setEmptyVisible(false);
                        adapter.addAll(cupResult.cupList);
                        adapter.setFollowMode(cupResult.meta.isRecommend);
                        // Sets the adapter on every non-empty response, which also attaches any
                        // adapter that onDetach made anew.
                        view.setAdapter(adapter);
                    } else {
                        view.getEmptyView().getEmptyPresenter().setEmptyVisible(true);
                    }
                }
            } else {
                view.setRecordingVisible(false);
                Toast.makeText(activity, R.string.tips_failed_get_home_cup_data, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<HomeCupResult> call, Throwable t) {
            // Covers network and conversion failures with the same hide and toast as a null body.
            t.printStackTrace();
            view.setRecordingVisible(false);
            Toast.makeText(activity, R.string.tips_failed_get_home_cup_data, Toast.LENGTH_SHORT).show();

        }

        /**
         * Rows tag their follow buttons with the HomeCup; the click goes to unfollow or follow by
         * its current isFollowed flag.
         */
        private View.OnClickListener followClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeCupResult.HomeCup home = (HomeCupResult.HomeCup) v.getTag();
                if (home != null) {
                    if (home.isFollowed) {
                        unfollow(home);
                    } else {
                        follow(home);
                    }
                }
            }
        };

        /**
         * Errors and non-zero error codes are dropped silently; only errorCode 0 clears the flag
         * and redraws.
         */
        private void unfollow(final HomeCupResult.HomeCup home) {
            Subscriber subscriber = new Subscriber() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable t) {

                }

                @Override
                public void onNext(Object result) {
                    onFollowResult((Result) result);
                }

                public void onFollowResult(Result result) {
                    if (result != null && result.errorCode == 0) {
                        home.isFollowed = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            };
            // The request runs on the io scheduler and the result arrives on the main thread,
            // whatever order the observeOn and subscribeOn calls are in.
            interactor.cancelFollowCup(home.id)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(subscriber);
        }


        /**
         * Reports each outcome: a success toast for errorCode 0, and the failure toast for a
         * thrown error, a null result or any non-zero code.
         */
        private void follow(final HomeCupResult.HomeCup home) {
            Subscriber subscriber = new Subscriber() {

                @Override
                public void onCompleted() {
                    // The success toast comes from onFollowResult, only when errorCode is 0.
                }

                @Override
                public void onError(Throwable t) {
                    activity.showToast("关注失败", Toast.LENGTH_LONG);
                }

                @Override
                public void onNext(Object result) {
                    onFollowResult((Result) result);
                }

                public void onFollowResult(Result result) {
                    if (result != null && result.errorCode == 0) {
                        home.isFollowed = true;
                        adapter.notifyDataSetChanged();
                        activity.showToast("关注成功", Toast.LENGTH_LONG);
                    } else {
                        activity.showToast("关注失败", Toast.LENGTH_LONG);
                    }
                }
            };
            interactor.followCup(home.id)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(subscriber);
        }
    }

    /**
     * openCupList is reached from both the header and the empty state.
     */
    public interface FavoriteCupContract
            extends PresenterComponents.ItemClickContract<FavoriteCupViewContract> {
        void openCupList();

    }

    public interface FavoriteCupViewContract
            extends PresenterComponents.ListViewContract<FavoriteCupContract> {
        void setHeaderTitle(String title);

        HeaderComponent.HeaderView getHeaderView();

        EmptyStateComponent.EmptyStateViewContract getEmptyView();
    }

    /**
     * Creates its presenter in the constructor, so presenter is set before refresh binds the click
     * listeners.
     */
    public static class FavoriteCupView
            extends PresenterComponents.ListPresenterBase<FavoriteCupContract, BangListView>
            implements FavoriteCupViewContract {
        protected HeaderComponent.HeaderView headerView;
        protected EmptyStateComponent.EmptyStateViewContract emptyView;

        public FavoriteCupView(BaseActivity activity, ViewStub stub) {
            super(activity, stub);
            presenter = new FavoriteCupPresenter(activity, this);
        }

        @Override
        public void refresh() {
            super.refresh();
            // Looks up the header and empty stub after super.refresh, then configures them;
            // getHeaderView and getEmptyView return null before the first refresh.
            headerView = new HeaderComponent.HeaderViewImpl(activity, (View) findView(R.id.layout_header));
            emptyView = new EmptyStateComponent.EmptyStateView(activity, (ViewStub) findView(R.id.empty_layout_viewstub));
            initHeaderAndEmpty();
            bindActions();
        }

        protected void initHeaderAndEmpty() {
            // Starts with the hot-cup title, which onResponse may swap for the my-cup title.
            headerView.setTitle(getString(R.string.title_my_favorite_hot_cup));
            headerView.setMoreIcon(R.drawable.icon_arrow_right);
            headerView.setHeaderClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openCupList();
                }
            });

            emptyView.setEmptyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openCupList();
                }
            });
            emptyView.setEmptyContent(0, R.string.tips_empty_home_cup_data);
        }

        @Override
        public HeaderComponent.HeaderView getHeaderView() {
            return headerView;
        }

        @Override
        public EmptyStateComponent.EmptyStateViewContract getEmptyView() {
            return emptyView;
        }

        @Override
        public void setHeaderTitle(String title) {
            headerView.setTitle(title);
        }
    }
}
