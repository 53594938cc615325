/*
 * Drives the community bang list. It fetches an advertise result and the community bang result in
 * parallel and stores each in a shared DataCommunityBang. Whenever either arrives, it rebuilds
 * every row from that holder, so the rows show whatever has loaded so far. Bang results are
 * reordered on the IO thread by when the user last viewed each followed bang, then cached as JSON
 * in preferences. Row taps open a forum, expand or collapse hidden followed bangs, or open the
 * city bang screen. Follow taps call the follow or unfollow endpoint and then patch the adapter in
 * place instead of reloading.
 */
package com.zentania.android.home.community;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.CityBangActivity;
import com.weltario.bang.bbs.BangHistoryStore;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.model.DataCommunityBang;
import com.zentania.android.home.pojo.SCommunityBang;
import com.zentania.android.home.pojo.SCommunityBangArray;
import com.zentania.android.home.pojo.SCommunityBangResult;
import com.zentania.android.interactor.AdvertiseInteractor;
import com.zentania.android.interactor.ForumInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.empty.ViewHolderEmpty;
import com.zentania.android.recyclerview.expand.ExpandItemFactory;
import com.zentania.android.recyclerview.expand.ViewHolderExpand;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.section_pro.ViewHolderSection;
import com.zentania.android.home.adapter.FollowedBangAdapter;
import com.evnera.develop.log.DebugLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommunityPresenterImpl
        extends AbstractListPresenter<CommunityView2, FollowedBangAdapter, CommunityHeaderHolder>
        implements CommunityPresenter2 {
    protected AdvertiseInteractor.Api advertiseInteractor;
    protected ForumInteractor.ForumSource forumInteractor;
    protected DataCommunityBang bangData;
    /**
     * Guards the one-time removal of the view's first child in setHasOptionsMenu.
     */
    private boolean firstChildRemoved;

    public CommunityPresenterImpl(ViewHost host, CommunityView2 view) {
        super(host, view);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // With pageSize 1000, the bang request in setHasOptionsMenu asks for up to 1000 entries
        // starting at offset page * 1000.
        pageSize = 1000;
        forumInteractor = new ForumInteractor.ForumInteractorImpl();
        advertiseInteractor = new AdvertiseInteractor.ApiImpl();
        bangData = new DataCommunityBang();
    }

    @Override
    public void getPresenter() {
        // The header holder is built first because the adapter takes it in its constructor; the
        // adapter starts with no data.
        Activity activity = host.getActivity();

        itemPresenter = new CommunityHeaderHolder();
        itemPresenter.setContext(activity);
        adapter = new FollowedBangAdapter(activity, null, itemPresenter);
    }

    @Override
    public void setHasOptionsMenu(boolean isVisibleToUser) {
        super.setHasOptionsMenu(isVisibleToUser);

        // Called on every visibility change, but the view's first child is removed only on the
        // first run.
        if (!firstChildRemoved) {
            firstChildRemoved = true;
            view.removeViewAt(0);
        }

        // Both image caches are cleared on every call, before any new data is requested.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();

        // Both requests run on the IO scheduler and deliver on the main thread. Each request's
        // completion or error stops the refresh indicator on its own, so the indicator can stop
        // while the other request is still running.
        advertiseInteractor.getAd2(8)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        AdvertiseResult result = (AdvertiseResult) o;
                        onAdvertiseResult(result);
                    }

                    @Override
                    public void onCompleted() {
                        view.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.setRefreshing(false);
                    }

                    public void onAdvertiseResult(AdvertiseResult result) {
                        onAdvertiseLoaded(result);
                    }
                });
        // The map sits upstream of observeOn, so markLastScanTime, with its history read and sort,
        // runs on the IO thread rather than the main thread.
        forumInteractor.loadCommunityBang(page * pageSize, pageSize)
                .map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object o) {
                        SCommunityBangResult r = (SCommunityBangResult) o;
                        return processResult(r);
                    }

                    public SCommunityBangResult processResult(SCommunityBangResult r) {
                        return markLastScanTime(r);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        SCommunityBangResult result = (SCommunityBangResult) o;
                        onBangResult(result);
                    }

                    @Override
                    public void onCompleted() {
                        view.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.setRefreshing(false);
                    }

                    public void onBangResult(SCommunityBangResult result) {
                        onBangLoaded(result);
                    }
                });
    }

    /**
     * Returns the same result object, modified in place. Nothing changes unless the followed list
     * has entries and stored history exists. Each followed bang takes the time of the first
     * history entry with the same id; a bang with no match keeps its existing lastScanTime.
     */
    protected SCommunityBangResult markLastScanTime(SCommunityBangResult r) {
        if (r != null && r.resResult != null && r.resResult.myBang !=  null
                && r.resResult.myBang.list != null && r.resResult.myBang.list.size() != 0) {
            BangHistoryList bangHistoryList = BangHistoryStore.loadHistory(host.getActivity(), BangApplication.getInstance().getGson());
            if (bangHistoryList != null) {
                List<BangHistoryList.BangHistory> bangHistories = bangHistoryList.list;
                List<SCommunityBang> list = r.resResult.myBang.list;
                for (SCommunityBang item : list) {
                    for (BangHistoryList.BangHistory history : bangHistories) {
                        if (item.id == history.id) {
                            item.lastScanTime = history.time;
                            break;
                        }
                    }
                }

                // most recently viewed bangs first
                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByLastScan((SCommunityBang) o1, (SCommunityBang) o2);
                    }

                    public int compareByLastScan(SCommunityBang item1, SCommunityBang item2) {
                        // Descending order: an item1 with lastScanTime 50 against an item2 with 20
                        // returns -1, so item1 goes first. Collections.sort is stable, so bangs
                        // with equal times keep their server order.
                        return item1.lastScanTime == item2.lastScanTime ? 0 : item1.lastScanTime > item2.lastScanTime ? -1 : 1;
                    }
                });
            }
        }

        return r;
    }

    protected void onAdvertiseLoaded(AdvertiseResult result) {
        bangData.advertiseResult = result;
        updateView();
    }

    /**
     * The result is stored before the preference write; the JSON cached here is the list already
     * reordered by markLastScanTime.
     */
    protected void onBangLoaded(SCommunityBangResult result) {
        bangData.bangResult = result;

        String jsonStr = BangApplication.getInstance().getGson().toJson(result, SCommunityBangResult.class);
        DebugLog.d("jsonStr = " + jsonStr);
        AppPreferences.getInstance(host.getActivity()).setBangForumData(jsonStr);

        updateView();
    }

    /**
     * Rebuilds every row from bangData, so whichever result arrives second produces a list that
     * contains both.
     */
    protected void updateView() {
        List<ListItem> items = bangData.getRecyclerViewData(host.getActivity());
        showItems(items);
    }

    @Override
    public void onItemClick4(int position) {
        super.onItemClick4(position);

        // Dispatch is by view type: a bang row opens its forum, the expand row toggles the hidden
        // bangs, and an empty row or a section header opens the city bang screen.
        ListItem item = adapter.getItem(position);
        if (item != null) {
            int itemType = item.getType();
            if (ViewHolderBang.viewType == itemType) {
                SCommunityBang bang = (SCommunityBang) item.getData();
                if (bang != null) {
                    new ForumActivity.IntentBuilder(host.getActivity(), bang.id).start();
                }
            } else if (ViewHolderExpand.TYPE_EXPAND == itemType) {
                ExpandItemFactory factory = (ExpandItemFactory) item.getData();
                if (factory != null) {
                    List<ListItem> list = bangData.getMyHiddenBangList(host.getActivity());
                    if (list != null && list.size() != 0) {
                        // The flag flips before the index math, so the branch below acts on the
                        // new state.
                        factory.expanded = !factory.expanded;
                        // When expanding, the hidden rows go in at the expand row's index, which
                        // pushes the expand row down by size, so its new index is expandPosition +
                        // size.
                        int expandPosition = adapter.indexOfItem(item);
                        int size = list.size();
                        if (factory.expanded) {
                            adapter.addAllAt(expandPosition, list);
                            adapter.notifyItemRangeInserted(expandPosition, size);

                            // Redraws the expand row at its shifted index so it can show the new
                            // expanded state.
                            adapter.notifyItemChanged(expandPosition + size);
                        } else {
                            // When collapsing, the expand row already sits after the hidden rows,
                            // so they occupy expandPosition - size to expandPosition - 1. For example, with
                            // expandPosition = 10 and size = 3, rows 7 to 9 are removed and the expand
                            // row moves to index 7.
                            adapter.removeAll(list);
                            adapter.notifyItemRangeRemoved(expandPosition - size, size);

                            adapter.notifyItemChanged(expandPosition - size);
                        }
                    }
                }
            } else if (ViewHolderEmpty.TYPE_EMPTY == itemType || ViewHolderSection.viewType == itemType) {
                CityBangActivity.start(host.getActivity(), BangApplication.getInstance().getCurrentUser().subcity, true);
            }
        }
    }

    /**
     * Returns true only when a follow or unfollow request was sent. Returns false when the login
     * check fails or the tapped row is not a bang.
     */
    @Override
    public boolean onFollowClick(final int position) {
        boolean ret;

        if (!BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity())) {
            ret = false;
        } else {
            ListItem item = adapter.getItem(position);
            if (item != null && item.getType() == ViewHolderBang.viewType) {
                // Captured as final so the subscriber hands this same object to onFollowResult;
                // its current isFollowed state picks unfollow or follow.
                final SCommunityBang bang = (SCommunityBang) item.getData();
                (bang.isFollowed() ? forumInteractor.unfollowForum(bang.id) : forumInteractor.followForum2(bang.id))
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        BaseGetResult result = (BaseGetResult) o;
                        onFollowResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void onFollowResult(BaseGetResult result) {
                        CommunityPresenterImpl.this.onFollowResult(position, bang, result);
                    }
                });

                ret = true;
            } else {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Acts only when state is being restored and the followed list has entries. Bundle.getLong
     * returns 0 when the key is missing. The bang with the saved id is moved to the position of
     * the first bang row, so it shows first.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            SCommunityBangResult result = bangData.bangResult;
            if (result != null && result.resResult != null && result.resResult.myBang !=  null
                    && result.resResult.myBang.list != null && result.resResult.myBang.list.size() != 0) {
                long id = savedInstanceState.getLong("id");

                int pos = adapter.indexOfFollowedBang(id);
                if (pos >= 0) {
                    int firstBangPos = adapter.findPositionByType(ViewHolderBang.viewType);
                    adapter.moveItem2(pos, firstBangPos);
                }
            }
        }
    }

    /**
     * Both messages are chosen from the state before the toggle, so a bang that was followed gets
     * the unfollow texts. On success (state 1), followedFlag flips and type is set to 1, so the
     * checks after the toast see the new state.
     */
    protected void onFollowResult(int position, SCommunityBang bang, BaseGetResult result) {
        int msg = bang.isFollowed() ? R.string.post_unfollow_fail : R.string.tips_failed_follow_bang;
        if (result != null && result.state == 1) {
            msg = bang.isFollowed() ? R.string.post_unfollow_success : R.string.post_follow_success;
            bang.followedFlag = bang.isFollowed() ? 0 : 1;
            bang.type = 1;
        }

        Toast.makeText(host.getActivity(), msg, Toast.LENGTH_LONG).show();

        // A failure stops after the toast and leaves the adapter and bangData untouched.
        if (result == null || result.state != 1) {
            return;
        }

        // Read after the toggle, true here means the bang was just followed.
        if (bang.isFollowed()) {
            int sectionPos = adapter.findPositionByType(ViewHolderSection.viewType);
            int firstBangPos = adapter.findPositionByType(ViewHolderBang.viewType);

            if (bangData.bangResult.resResult.myBang.list == null) {
                bangData.bangResult.resResult.myBang.list = new ArrayList<SCommunityBang>();
            }

            // first followed bang: insert the "my bang" section and its spacing
            if (bangData.bangResult.resResult.myBang.list.size() == 0) {
                bangData.bangResult.resResult.myBang.list.add(bang);
                firstBangPos = sectionPos + 1;
                // Both inserts target sectionPos, so the new title lands above the space, and
                // every later row, the tapped bang included, moves down two. That is why position
                // grows by 2, and why the move below targets sectionPos + 1, directly under the
                // new title.
                adapter.insertItem(sectionPos, DividerHolder.createPlainSpace(host.getActivity().getResources()));

                String title = host.getFormattedString(R.string.my_bang, bangData.bangResult.resResult.myBang.total);
                adapter.insertItem(sectionPos, SectionModel.createTitleOnly(title));

                position += 2;

                // Rebinds every row from firstBangPos to the end, because all of their positions
                // shifted.
                adapter.notifyItemRangeChanged(firstBangPos, adapter.getItemCount() - firstBangPos);
            }

            adapter.moveItem2(position, firstBangPos);

            // The row at sectionPos is the followed-bang header here: total grows by one and the
            // title is reformatted. In the first-follow case, this overwrites the title inserted
            // above, which was formatted before the increment.
            ListItem item = adapter.getItem(sectionPos);
            if (item.getType() == ViewHolderSection.viewType) {
                bangData.bangResult.resResult.myBang.total++;

                String title = host.getFormattedString(R.string.my_bang, bangData.bangResult.resResult.myBang.total);
                ((SectionModel<?>)item.getData()).title = title;

                adapter.notifyItemChanged(sectionPos);
            }

            // The bang leaves the recommended list and its count drops. When that leaves the list
            // empty, an empty-state row is appended at the end and announced.
            bangData.bangResult.resResult.recommendBang.list.remove(bang);
            bangData.bangResult.resResult.recommendBang.total--;

            if (bangData.bangResult.isRecommendBangEmpty()) {
                adapter.addItem(SCommunityBangArray.createEmptyData(host.getActivity().getResources()));
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
            }
        } else {
            // Unfollowing only updates bangData; the rows on screen are not moved or removed.
            bangData.bangResult.resResult.myBang.list.remove(bang);
        }
    }
}
