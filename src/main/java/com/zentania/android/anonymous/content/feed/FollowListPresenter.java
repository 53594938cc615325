/*
 * Loads the follow list one page at a time. On the first page it shows a follow-specific empty
 * message when nothing came back, and onPushEvent in the base class refreshes it after a follow.
 */
package com.zentania.android.anonymous.content.feed;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SAnonymousHomeListResult;

import rx.Subscriber;

public class FollowListPresenter extends AnonymousContentPresenter {

    public FollowListPresenter(ViewHost host, AnonymousContentViewContract view) {
        super(host, view);
    }

    @Override
    public void setHasOptionsMenu(boolean showReload) {
        // Each call fetches whatever page currently holds. showReload is not used.
        interactor.loadFollowList(page).subscribe(new Subscriber<SAnonymousHomeListResult>() {

            @Override
            public void onCompleted() {
                finishLoading();
            }

            @Override
            public void onError(Throwable e) {
                // On error the loading indicators are cleared and the page counter is stepped back.
                e.printStackTrace();
                finishLoading();
                if (page > 0) {
                    page--;
                }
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

        // Only page 0 can show the empty state: a null result, a null list or zero items counts as
        // empty. Later pages always hide it.
        if (page == 0) {
            if (dataAll == null || dataAll.contentList == null || dataAll.contentList.size() == 0) {
                view.showEmpty(true, host.getString(R.string.tips_empty_anonymous_follow_content));

                return;
            }
        }
        view.showEmpty(false, null);
    }
}
