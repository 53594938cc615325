/*
 * Loads a school ranking list from SchoolTabInteractor on an IO thread and shows it in a list on
 * the main thread. Calling setHasOptionsMenu starts the request for the current page.
 * incrementPage and refresh set a flag first so the loading state ends the right way when the
 * request finishes. Each result is turned into rank rows split by dividers and kept in rankItems.
 * Tapping a rank row opens that school's detail screen and logs an analytics event.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.home.pojo.SchoolConcernRankResult;
import com.zentania.android.interactor.SchoolTabInteractor;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.recyclerview.DividerHolder;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SchoolConcernRankPresenterImpl extends AbstractListPresenter<SchoolConcernRankView, SchoolConcernRankAdapter, SchoolFeedViewConfig>
        implements SchoolConcernRankPresenter {

    private SchoolTabInteractor.SchoolTabApi interactor;
    /**
     * Running rank counter: it is reset on page 0 and carried across later pages, so numbering
     * keeps going (20 rows, then 21 onward).
     */
    private int rankIndex;
    /**
     * Every item shown so far; later pages are appended here and the whole list is re-shown.
     */
    private List<ListItem> rankItems;
    /**
     * Set by refresh and incrementPage so that onStart skips the full-screen loading indicator and
     * onCompleted stops the matching list spinner.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;

    private String grade;

    public SchoolConcernRankPresenterImpl(ViewHost host, SchoolConcernRankView view) {
        super(host, view);
    }

    @Override
    protected void onInit() {
        pageSize = 20;
        page = 0;
        interactor = new SchoolTabInteractor.SchoolTabApiImpl();
        rankItems = new ArrayList<>();
        rankIndex = 0;
        // The user's grade is read once here and later added to click analytics.
        grade = BangApplication.getInstance().getCurrentUser().grade;
    }

    @Override
    public void getPresenter() {
        itemPresenter = new SchoolFeedViewConfig();
        itemPresenter.setContext(host.getActivity());

        adapter = new SchoolConcernRankAdapter(host.getActivity(), null, itemPresenter);
    }

    @Override
    public boolean isLastPage() {
        return true;
    }

    @Override
    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        super.setHasOptionsMenu(hasOptionsMenu);

        // The offset is pageSize * page, so page 2 with pageSize 20 asks for rows starting at 40.
        interactor.getConcernRank(pageSize, pageSize * page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleRankResult((SchoolConcernRankResult) o);
                    }

                    @Override
                    public void onStart() {
                        // The full-screen loading indicator is shown only for a plain first load,
                        // not during a pull-to-refresh or a load-more.
                        if (!refreshing && !loadingMore) {
                            ((BaseActivity) host.getActivity()).getPresenter().showLoading();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (refreshing) {
                            view.setRefreshing(false);
                            refreshing = false;
                        }
                        if (loadingMore) {
                            view.setLoadingMore(false);
                            loadingMore = false;
                        }
                        // Both flags were just cleared above, so this hides the loading indicator
                        // after every request.
                        if (!refreshing && !loadingMore) {
                            ((BaseActivity) host.getActivity()).getPresenter().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reuses onCompleted to reset the flags and spinners, then rolls back the
                        // page that incrementPage advanced, so the next load-more asks for the
                        // same offset again.
                        onCompleted();
                        Toast.makeText(host.getActivity(), "获取榜单数据失败", Toast.LENGTH_SHORT).show();
                        if (page != 0) {
                            page -= 1;
                        }
                    }

                    public void handleRankResult(SchoolConcernRankResult rankResult) {
                        showRankResult(rankResult);
                    }
                });
    }

    private void showRankResult(SchoolConcernRankResult rankResult) {
        if (rankResult != null && rankResult.meta != null && rankResult.schoolConcernRank != null) {
            // Page 0 rebuilds the list from scratch: a leading space item, then one rank and one
            // divider per entry. Three ranks give space, r1, d, r2, d, r3, which is 6 items once
            // the last divider is removed.
            if (page == 0) {
                rankItems.clear();
                adapter.clear();
                rankIndex = 0;
                rankItems.add(DefaultListItem.ofType(DividerHolder.TYPE_SPACE));
                for (SchoolConcernRankResult.RankInfo r : rankResult.schoolConcernRank) {
                    rankIndex++;
                    r.realRank = rankIndex;
                    rankItems.add(DefaultListItem.ofTypeAndData(SchoolConcernRankHolder.TYPE_CONCERN_RANK, r));
                    rankItems.add(DefaultListItem.ofType(DividerHolder.TYPE_DIVIDER));
                }
                // Drops the trailing divider after the last rank; with an empty result nothing
                // is removed.
                if (rankIndex > 0) {
                    rankItems.remove(rankItems.size() - 1);
                }
                showItems(rankItems);
            } else {
                // A later page adds a divider between the old last rank and the new first rank,
                // then uses the same pattern. An empty page only shows the "all loaded" toast and
                // leaves the list as it is.
                if (rankResult.schoolConcernRank.size() > 0) {
                    // The adapter is cleared because showItems is passed the full accumulated
                    // list, not only the new rows.
                    adapter.clear();
                    rankItems.add(DefaultListItem.ofType(DividerHolder.TYPE_DIVIDER));
                    for (SchoolConcernRankResult.RankInfo r : rankResult.schoolConcernRank) {
                        rankIndex++;
                        r.realRank = rankIndex;
                        rankItems.add(DefaultListItem.ofTypeAndData(SchoolConcernRankHolder.TYPE_CONCERN_RANK, r));
                        rankItems.add(DefaultListItem.ofType(DividerHolder.TYPE_DIVIDER));
                    }
                    rankItems.remove(rankItems.size() - 1);
                    showItems(rankItems);
                } else {
                    Toast.makeText(host.getActivity(), "榜单已全部加载", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A null result, a null meta or a null rank list counts as a failure, and a non-zero
            // page is stepped back the same way as in onError.
            Toast.makeText(host.getActivity(), "获取榜单数据失败", Toast.LENGTH_SHORT).show();
            if (page != 0) {
                page -= 1;
            }
        }
    }

    @Override
    public void refresh() {
        refreshing = true;
        super.refresh();
    }

    @Override
    public void incrementPage() {
        super.incrementPage();
        // The flag is set before setHasOptionsMenu starts the request, so onStart sees it and
        // skips the full-screen loader.
        loadingMore = true;
        setHasOptionsMenu(true);
    }

    @Override
    public void onItemClick4(int position) {
        ListItem item = adapter.getItem(position);
        // Only rank rows react to taps; divider and space rows are ignored.
        if (item.getType() == SchoolConcernRankHolder.TYPE_CONCERN_RANK) {
            SchoolConcernRankResult.RankInfo info = (SchoolConcernRankResult.RankInfo) item.getData();
            new SchoolDetailActivity.SchoolDetailLauncher(host.getActivity(), info.id).launch();
            AnalyticsHelper.trackEvent("05_学校", "热门学校", info.name + "_" + grade);
        }
    }
}
