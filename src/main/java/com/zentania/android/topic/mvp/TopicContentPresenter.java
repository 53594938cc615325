/*
 * Loads and shows the content items of one topic page by page. startActivityWithIntent takes the
 * topic from the "data" extra. setHasOptionsMenu requests the page at page * pageSize and shows it
 * through showItems. Completion clears the refresh and load-more flags, and incrementPage requests
 * the next page the same way. getPresenter builds the adapter that creates VHTopicContent rows. A
 * row click runs the item's action and records an event.
 */
package com.zentania.android.topic.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ListView2;
import com.zentania.android.mvp.ImageOptionsFactory;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.ListenerPresenter;
import com.zentania.android.pojo.STopic;
import com.zentania.android.pojo.STopicContent;
import com.zentania.android.pojo.STopicContentRes;
import com.zentania.android.topic.TopicInteractor;
import com.zentania.android.util.rx.SafeSubscriber;

/**
 * 话题内容列表
 */

public class TopicContentPresenter extends ListenerPresenter {

    protected STopic topic;

    protected TopicInteractor.ContentInteractor interactor;
    protected STopicContentRes content;

    public TopicContentPresenter(ViewHost host, ListView2 listView) {
        super(host, listView);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // With pageSize 20, a page value of 2 requests offset 40, limit 20.
        pageSize = 20;
        interactor = new TopicInteractor.ContentInteractorImpl();
        gaCategory = "content";
    }

    @Override
    public void getPresenter() {
        itemPresenter = new ImageOptionsFactory();
        itemPresenter.setContext(host.getActivity());
        adapter = new MultiTypeAdapter(host.getActivity(), null, itemPresenter) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createItemViewHolder(parent, viewType);
            }

            @Override
            public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                ItemViewHolder viewHolder = null;
                // Only the VHTopicContent view type is created here; any other type goes to the
                // base adapter.
                if (VHTopicContent.VIEW_TYPE == viewType) {
                    viewHolder = VHTopicContent.create(LayoutInflater.from(TopicContentPresenter.this.host.getActivity()), parent, TopicContentPresenter.this.itemPresenter);
                }
                return viewHolder == null ? super.createItemViewHolder(parent, viewType) : viewHolder;
            }
        };
    }

    @Override
    public void setHasOptionsMenu(boolean visible) {
        super.setHasOptionsMenu(visible);
        // Dereferences topic, so startActivityWithIntent must have supplied a topic first. Each
        // call fetches the page for the current page value.
        interactor.loadContentList(topic.id, page * pageSize, pageSize)
                .subscribe(new SafeSubscriber<STopicContentRes>() {
                    @Override
                    public void onNext(STopicContentRes response) {
                        onContentLoaded(response);
                    }

                    @Override
                    public void onCompleted() {
                        // Both flags are cleared so the pull-to-refresh spinner and the load-more
                        // footer stop together when the stream completes.
                        if (view instanceof ListView2) {
                            ((ListView2) view).setRefreshing(false);
                            ((ListView2) view).setLoadingMore(false);
                        }
                    }
                });
    }

    protected void onContentLoaded(STopicContentRes response) {
        // The stored response is replaced even when it is null; the item list is only updated for
        // a non-null response.
        content = response;
        if (null != content) {
            showItems(content.getRecyclerViewData(host.getActivity()));
        }
    }

    @Override
    public void startActivityWithIntent(Intent intent) {
        super.startActivityWithIntent(intent);
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            // The intent must carry extras, because getExtras() is dereferenced without a check.
            topic = bundle.getParcelable("data");
        }
    }

    @Override
    public void incrementPage() {
        super.incrementPage();
        // Advancing the page immediately fetches that page.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean isLastPage() {
        return content != null && content.hasMore();
    }

    @Override
    public void onItemClick4(int position) {
        ListItem listItem = adapter.getItem(position);
        // The position may have no item, and only topic-content rows react to a click.
        if (null != listItem) {
            int viewType = listItem.getType();
            if (VHTopicContent.VIEW_TYPE == viewType) {
                STopicContent data = (STopicContent) listItem.getData();
                if (null != data) {
                    data.doAction(host.getActivity());
                    // Example: tagName "a" and uri "b" give the event label "nav_a_b".
                    trackEvent("热点", "nav_" + data.tagName + "_" + data.uri);
                }
            }
        }
    }
}
