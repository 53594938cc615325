/*
 * Pull-to-refresh recycler view for the community list that creates its own CommunityPresenterImpl
 * and routes follow-button clicks to it.
 */
package com.zentania.android.home.community;

import android.support.annotation.NonNull;
import android.view.View;

import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.mvp.ViewHost;

public class CommunityViewImpl
        extends BPTRRecyclerMVPView<CommunityPresenter2, CommunityHeaderHolder>
        implements CommunityView2 {

    public CommunityViewImpl(@NonNull ViewHost host, View rootView) {
        super(host, rootView);

        presenter = new CommunityPresenterImpl(host, this);
    }

    /**
     * Installs the follow listener on the header holder. A click is forwarded only when the
     * clicked view's tag is a ViewHolderBang, using that holder's current adapter position, and
     * the presenter's boolean result is ignored.
     */
    @Override
    public void setItemPresenter(CommunityHeaderHolder adapter) {
        super.setItemPresenter(adapter);

        adapter.setClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null && obj instanceof ViewHolderBang) {
                    ViewHolderBang holder = (ViewHolderBang) obj;
                    presenter.onFollowClick(holder.getAdapterPosition());
                }
            }
        });
    }
}
