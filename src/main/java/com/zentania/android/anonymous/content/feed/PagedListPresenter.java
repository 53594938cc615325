/*
 * Combines two paged lists: an unread list indexed by latestPage and a hot list indexed by page.
 * Each refresh moves latestPage on and prepends that unread page above the existing rows. When
 * both lists are at page 0, whichever reply arrives second merges the two results and shows them.
 * The loaded* fields record which pages finished, so setHasOptionsMenu only requests pages that
 * changed.
 */
package com.zentania.android.anonymous.content.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import com.weltario.bang.R;
import com.zentania.android.anonymous.content.VHAnonymousContent;
import com.zentania.android.anonymous.content.VHAnonymousTopic;
import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SAnonymousHomeListResult;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PagedListPresenter extends AnonymousContentPresenter {
    /**
     * Stays at -1 until the first refresh raises it to 0.
     */
    protected int            latestPage       = -1;
    /**
     * loadedLatestPage and loadedPage are set only when a load completes.
     */
    protected int            loadedLatestPage = -1;
    protected int            loadedPage       = -1;
    protected boolean        isEndReached     = false;
    protected boolean        hasMore          = true;
    protected boolean        needReload;
    /**
     * Holds rows added by addNewContent so clearRecycler can take them out before the next unread
     * page is shown.
     */
    protected List<ListItem> recyclerData;
    /**
     * latestResult and moreResult hold the last unread and hot results and are used for merging
     * and the empty state.
     */
    protected SAnonymousHomeListResult                   latestResult;
    protected SAnonymousHomeListResult moreResult;

    public PagedListPresenter(ViewHost host, AnonymousContentViewContract view) {
        super(host, view);
    }

    @Override public void onStop() {
        super.onStop();

        if (latestPage >= 0) {
            trackEvent("上翻", latestPage + "页");
        }
    }

    @Override
    public void setHasOptionsMenu(boolean showReload) {
        if (latestPage != loadedLatestPage) {
            loadLatest(showReload);
        }

        if (needReload) {
            //恢复页面
            if (loadedPage >= 0) {
                // After a refresh, page goes back to the last loaded hot page, so page equals
                // loadedPage and only the unread list reloads. For example, with loadedPage 2 only
                // loadLatest runs. Before any hot page has loaded, page is left alone.
                page = loadedPage;
            }
            needReload = false;
        }
        if (page != loadedPage) {
            loadPage(showReload);
        }
    }

    protected void loadLatest(boolean showReload) {
        interactor.loadUnreadList(latestPage).subscribe(new Subscriber<SAnonymousHomeListResult>() {
            @Override public void onCompleted() {
                finishLoading();

                loadedLatestPage = latestPage;
            }

            @Override public void onError(Throwable e) {
                onLoadError(e);
            }

            @Override public void onNext(SAnonymousHomeListResult dataAll) {
                deliver(dataAll);
            }

            public void deliver(SAnonymousHomeListResult dataAll) {
                if (dataAll == null) {
                    dataAll = new SAnonymousHomeListResult();
                }
                dataAll.handleHotLatest();
                latestResult = dataAll;
                hasMore = dataAll.hasMore();

                if (isEndReached && !dataAll.handleErrorMessage()) {
                    dataAll.handleEmptyMessage(isEndReached,
                            host.getString(R.string.tips_no_more_latest_message));
                }
                // At latestPage 0, mergeResults returns without showing anything until moreResult
                // is also set.
                if (latestPage == 0) {
                    mergeResults(latestResult, moreResult);
                    return;
                }
                showLatestPage(dataAll, true);
            }
        });
    }

    protected void mergeResults(SAnonymousHomeListResult latestResult, SAnonymousHomeListResult moreResult) {
        if (latestResult == null || moreResult == null) {
            return;
        }
        // The hot list decides isLastPage, and its rows are appended after the unread rows.
        trackingEnabled = moreResult.hasMore();

        latestResult.add(moreResult);

        showResult(latestResult);
    }

    protected void loadPage(boolean showReload) {
        interactor.loadHotList(page).subscribe(new Subscriber<SAnonymousHomeListResult>() {
            @Override public void onCompleted() {
                finishLoading();

                loadedPage = page;
            }

            @Override public void onError(Throwable e) {
                onLoadError(e);
            }

            @Override public void onNext(SAnonymousHomeListResult dataAll) {
                deliver(dataAll);
            }

            public void deliver(SAnonymousHomeListResult dataAll) {
                if (dataAll == null) {
                    dataAll = new SAnonymousHomeListResult();
                }
                moreResult = dataAll;
                if (page == 0) {
                    mergeResults(latestResult, moreResult);
                    return;
                }
                showResult(dataAll);
            }
        });
    }

    protected void showLatestPage(SAnonymousHomeListResult dataAll, boolean deli) {
        clearRecycler();
        if (!dataAll.handleErrorMessage()) {
            dataAll.handleEmptyMessage(latestPage > 0, host.getString(R.string
                    .tips_no_more_latest_message));
        }
        List<ListItem> itemList = dataAll.getRecyclerViewData(host.getActivity());

        ((AnonymousContentAdapter) adapter).removeTypes(itemList, VHAnonymousContent.TYPE_CONTENT,
                VHAnonymousTopic.TYPE_TOPIC);
        // Unread rows are inserted at the top, above the rows already shown.
        if (itemList != null && itemList.size() > 0) {
            ((AnonymousContentAdapter) adapter).addAllAt(0, itemList);
        }

        adapter.resetColor();
        adapter.notifyDataSetChanged();

        updateEmptyState(latestResult,moreResult);
    }

    @Override
    protected void showResult(SAnonymousHomeListResult dataAll) {
        if (dataAll != null) {
            if (page > 0) {
                List<ListItem> topicItems = dataAll.getRecyclerViewData(host.getActivity());
                ((AnonymousContentAdapter) adapter).removeTypes(topicItems, VHAnonymousContent
                        .TYPE_CONTENT, VHAnonymousTopic.TYPE_TOPIC);
            }
        }
        super.showResult(dataAll);

        // A merged result is latestResult itself, so it must not overwrite moreResult.
        if (dataAll != latestResult) {
            moreResult = dataAll;
        }

        updateEmptyState(latestResult,moreResult);
    }

    protected void updateEmptyState(@NonNull SAnonymousHomeListResult latestResult,@NonNull SAnonymousHomeListResult moreResult){
        // The empty message only appears when both lists are at their first page and both are
        // empty. Any later page hides it.
        if (page == 0 && latestPage == 0) {
            if (latestResult.isEmpty() && moreResult.isEmpty()) {
                view.showEmpty(true, host.getString(R.string.empty_null));
            }
        } else {
            view.showEmpty(false, null);
        }
    }

    @Override
    protected void addNewContent(Bundle bundle) {
        super.addNewContent(bundle);
        if (recyclerData == null) {
            recyclerData = new ArrayList<>();
        }
        // Records whatever row is now at position 0.
        recyclerData.add(adapter.getItem(0));
    }

    protected void clearRecycler() {
        if (recyclerData != null) {
            for (ListItem savedData : recyclerData) {
                adapter.removeItem(savedData);
            }
            recyclerData.clear();
        }
    }

    @Override
    public void refresh() {
        if (hasMore) {
            latestPage++;
            isEndReached = false;
        } else {
            isEndReached = true;
            loadedLatestPage = latestPage - 1;
        }
        needReload = true;

        super.refresh();
    }

}
