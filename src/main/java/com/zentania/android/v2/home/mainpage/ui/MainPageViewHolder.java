/*
 * Recycler-based list view for the main page. It builds its own MainPagePresenter and wires the
 * HomeTopicItem's listeners back to it: help clicks act on the guide, guide clicks dismiss it, and
 * topic tag clicks go to onTagClick.
 */
package com.zentania.android.v2.home.mainpage.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.DividerRecyclerView;

public class MainPageViewHolder extends DividerRecyclerView implements MainPageView {

    public MainPageViewHolder(@NonNull final ViewHost host, View rootView) {
        super(host, rootView);
        // Created here, so the MainPagePresenter casts in the listeners below hold.
        presenter = new MainPagePresenter(host, this);
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Fixed size is set after the base handling has run.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void setItemPresenter(ItemPresenter itemPresenter) {
        super.setItemPresenter(itemPresenter);
        if (itemPresenter instanceof HomeTopicItem) {
            HomeTopicItem topicItem = (HomeTopicItem) itemPresenter;
            topicItem.setHelpClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainPagePresenter) presenter).onGuideAction();
                }
            });
            topicItem.setGuideClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainPagePresenter) presenter).onGuideDismiss();
                }
            });
            // A tag click listener is set only when topicOptions already exists at this point; if
            // it is null, tag clicks get no listener.
            if(topicItem.topicOptions != null){
                topicItem.topicOptions.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(presenter instanceof MainPageCallback){
                            ((MainPageCallback)presenter).onTagClick(v);
                        }
                    }
                };
            }
        }
    }
}
