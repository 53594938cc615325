/*
 * Loads the friend-circle feed one page at a time and shows a dedicated empty message when the
 * first page has no content. setHasOptionsMenu is the load hook that incrementPage calls, and the
 * base showResult fills the list before this class sets the empty state.
 */
package com.zentania.android.anonymous.content.feed;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SAnonymousHomeListResult;
import com.zentania.android.util.rx.SafeSubscriber;

public class FriendListPresenter extends AnonymousContentPresenter {

    public FriendListPresenter(ViewHost host, AnonymousContentViewContract view) {
        super(host, view);
    }

    @Override
    public void setHasOptionsMenu(boolean showReload) {
        // No onError is overridden here, so errors go to SafeSubscriber's own handling.
        interactor.loadFriendCircle(page).subscribe(new SafeSubscriber<SAnonymousHomeListResult>() {

            @Override
            public void onCompleted() {
                finishLoading();
            }

            @Override
            public void onNext(SAnonymousHomeListResult dataAll) {
                deliver(dataAll);
            }

            public void deliver(SAnonymousHomeListResult dataAll) {
                showResult(dataAll);
            }
        });
    }

    @Override
    protected void showResult(SAnonymousHomeListResult dataAll) {
        super.showResult(dataAll);

        // Only an empty first page shows the friend-specific message; any other result hides the
        // empty view.
        if (page == 0) {
            if (dataAll == null || dataAll.contentList == null || dataAll.contentList.size() == 0) {
                view.showEmpty(true, host.getString(R.string.tips_empty_anonymous_friend_content));

                return;
            }
        }
        view.showEmpty(false, null);
    }
}
