/*
 * Screen view for the label content list. It creates a LabelGroupContentPresenter for itself and
 * forwards order and subscribe button taps to it through LabelGroupContentListener. It implements
 * ThreadCountView so the presenter can write the total into the header, and showError swaps the
 * list for the cover view.
 */
package com.zentania.android.fragment.mvp;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;

public class LabelGroupContentView extends BPTRRecyclerMVPView implements ThreadCountView {
    //标题栏增加帖子总数
    @BindView(R.id.titleCommentCount)
    protected TextView mThreadCount;
    @BindView(R.id.buttonOrder)
    protected TextView mButtonOrder;
    @BindView(R.id.buttonSubscribe)
    protected TextView mButtonSubscribe;

    @BindView(R.id.coverView)
    protected View mCoverView;

    public LabelGroupContentView(@Nullable ViewHost receiver, View view) {
        super(receiver, view);
        // initView must run first so that presenter exists before the listeners refer to it. The
        // button fields must already be bound when bindListeners runs.
        initView();
        bindListeners();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        ButterKnife.bind(this, view);
    }

    @Override
    public void initView() {
        super.initView();
        presenter = new LabelGroupContentPresenter(host, this);
    }

    public void bindListeners() {

        mButtonOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If presenter does not implement these callbacks, the tap does nothing.
                if (presenter instanceof LabelGroupContentListener) {
                    ((LabelGroupContentListener) presenter).showOrderSheet();
                }
            }
        });
        mButtonSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter instanceof LabelGroupContentListener) {
                    ((LabelGroupContentListener) presenter).openSubscribeList();
                }
            }
        });
    }

    @Override
    public void setThreadCount(int threadCount) {
        // The count is made visible on every update, so even a count of 0 is shown.
        mThreadCount.setVisibility(View.VISIBLE);
        mThreadCount.setText(getFormattedString(R.string.header_title_hot_news_thread_count, threadCount));
    }

    @Override
    public void showError(boolean show) {
        // The cover view stands in for the empty or error state of the list.
        toggleEmptyView(show, mCoverView);
    }
}
