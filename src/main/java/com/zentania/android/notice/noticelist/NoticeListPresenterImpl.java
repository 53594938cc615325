/*
 * Shows a paged list of notices fetched from a remote interactor, with a line divider between each
 * pair of notice rows. setHasOptionsMenu starts a fetch using the current type, a page size of 20
 * and the current offset. handleResult then either appends the page to notices or replaces them,
 * and rebuildItems regenerates the whole item list for the adapter. refresh resets offset to 0,
 * while incrementPage sets it to the number of notices already held and sets loadingMore. That
 * flag decides which progress indicator is cleared when the stream completes or fails.
 */
package com.zentania.android.notice.noticelist;

import android.text.TextUtils;
import android.widget.Toast;

import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.notice.NoticeInteractor;
import com.zentania.android.pojo.NoticeInfo;
import com.zentania.android.pojo.NoticeListResult;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.util.JzbUrlJump;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

import rx.Subscriber;

public class NoticeListPresenterImpl extends
        AbstractListPresenter<NoticeListView, NoticeListAdapter, NoticeListContext>implements NoticeListPresenter {
    private NoticeInteractor.NoticeDataSource interactor;
    private String type;
    private int pageSize = 20;
    private List<NoticeInfo> notices;
    private List<ListItem> items = new ArrayList<>();

    public NoticeListPresenterImpl(ViewHost host, NoticeListView view) {
        super(host, view);
    }

    @Override
    protected void onInit() {
        interactor = new NoticeInteractor.RemoteNoticeInteractor();
    }

    @Override
    public void getPresenter() {
        itemPresenter = new NoticeListContextImpl();
        itemPresenter.setContext(host.getActivity());
        adapter = new NoticeListAdapter(host.getActivity(), null, itemPresenter);
    }

    /**
     * Number of notices the server should skip; 0 marks a first page and selects the replace
     * branch in handleResult.
     */
    private int offset = 0;
    @Override
    public void setHasOptionsMenu(boolean showProgress) {
        super.setHasOptionsMenu(showProgress);
        interactor.fetchNotices(type, pageSize, offset).subscribe(new Subscriber<NoticeListResult>(){

            @Override
            public void onCompleted() {
                // Only the indicator matching the request kind is stopped, both here and in
                // onError.
                if(loadingMore) {
                    view.setLoadingMore(false);
                } else {
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failed fetch is reported through ACRA and leaves the current items on screen
                // unchanged.
                ACRA.getErrorReporter().handleException(e);
                if(loadingMore) {
                    view.setLoadingMore(false);
                } else {
                    view.setRefreshing(false);
                }
            }

            @Override
            public void onNext(NoticeListResult noticeListResult) {
                handleResult(noticeListResult);
            }
        });
    }

    private void handleResult(NoticeListResult result) {
        if (result == null || result.noticeInfoList == null)
            return;
        // Example: after a first page of 20, incrementPage sets offset to 20; a non-empty reply is
        // appended to make 40 and the list is rebuilt, while an empty reply only shows a toast and
        // keeps notices as they were.
        if (offset > 0) {
            if (result.noticeInfoList.size() > 0) {
                notices.addAll(result.noticeInfoList);
                rebuildItems();
            } else {
                Toast.makeText(host.getActivity(), "没有更多的通知了", Toast.LENGTH_SHORT).show();
            }
        } else {
            if(result.noticeInfoList.size() > 0) {
                notices = result.noticeInfoList;
                rebuildItems();
            } else {
                // An empty first page sets notices to null and shows an empty list plus a message.
                notices = null;
                items.clear();
                adapter.clear();
                showItems(items);
                view.showMessage("没有通知内容", Toast.LENGTH_SHORT);
            }
        }
    }

    private void rebuildItems() {
        if(notices != null) {
            // Items are rebuilt from every notice rather than appended, so the adapter is cleared
            // before showItems to avoid duplicate rows.
            items.clear();
            for(NoticeInfo info : notices) {
                items.add(DefaultListItem.ofTypeAndData(VHNoticeListItem.VIEW_TYPE, info));
                items.add(DividerHolder.createLineDivider(host.getActivity().getResources()));
            }
            // no divider after the last notice
            items.remove(items.size() -1);
            adapter.clear();
            showItems(items);
        }
    }

    @Override
    public void refresh() {
        offset = 0;
        // With loadingMore false, completion clears the refreshing indicator rather than the
        // loading-more one.
        loadingMore = false;
        super.refresh();
    }

    private boolean loadingMore = false;
    @Override
    public void incrementPage() {
        super.incrementPage();
        // Needs notices to be set by an earlier non-empty first page.
        offset = notices.size();
        loadingMore = true;
        setHasOptionsMenu(true);
    }

    @Override
    public boolean isLastPage() {
        return notices != null;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onItemClick4(int position) {
        super.onItemClick4(position);
        ListItem item = adapter.getItem(position);
        // Divider rows are ignored; a notice row navigates only when its contentBody url is
        // non-empty.
        if(item.getType() == VHNoticeListItem.VIEW_TYPE) {
            NoticeInfo noticeInfo = (NoticeInfo) item.getData();
            if(!TextUtils.isEmpty(noticeInfo.contentBody.url)) {
                JzbUrlJump.jump(host.getActivity(), noticeInfo.contentBody.url);
            }
        }

    }
}
