/*
 * Connects the question-and-answer detail view to its presenter. It creates QADetailPresenter with
 * itself as the delegate and sets a back button on the title bar. It then installs five click
 * listeners on the item styles. The first two read an Integer position from the clicked view's tag
 * and forward praise or criticism. The other three read a ViewHolderAnswer tag and forward its
 * adapter position to the play, reward and expert-profile handlers.
 */
package com.zentania.android.qa.detail;

import android.support.annotation.NonNull;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.component.detail.DetailView;
import com.zentania.android.mvp.ViewHost;

public class QADetailView extends DetailView<QADetailListener, QaDetailStyles> implements QADetailDelegate {
    public QADetailView(@NonNull ViewHost host, View rootView) {
        super(host, rootView);
    }

    @Override
    public void initView() {
        // The presenter receives this view as its delegate, so calls flow in both directions
        // between the two.
        presenter = new QADetailPresenter(host, this);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setLeftButton(R.drawable.ic_arrow_left_blue, R.string.qa_detail);

        // Share, collect and extra options are disabled only when a listener is attached.
        if (mListener != null) {
            mListener.setShareEnabled(false);
            mListener.setCollectEnabled(false);
            mListener.setExtraOptionsEnabled(false);
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
    }

    @Override
    public void setItemPresenter(QaDetailStyles presenter) {
        super.setItemPresenter(presenter);

        if (presenter != null) {
            // The tag must be an Integer position. Any other non-null tag makes this cast throw.
            presenter.setFirstClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();

                    if (tag != null) {
                        QADetailListener presenter = (QADetailListener) QADetailView.this.presenter;
                        int position = ((Integer) tag).intValue();
                        presenter.onPraiseClick(view, position);
                    }

                }
            });
            presenter.setSecondClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();

                    if (tag != null) {
                        QADetailListener presenter = (QADetailListener) QADetailView.this.presenter;
                        int position = ((Integer) tag).intValue();
                        presenter.onCriticismClick(view, position);
                    }

                }
            });
            presenter.setThirdClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof ViewHolderAnswer) {
                        ViewHolderAnswer holder = (ViewHolderAnswer) tag;
                        int position = holder.getAdapterPosition();
                        QADetailListener presenter = (QADetailListener) QADetailView.this.presenter;
                        // Must run before removeViewAt, so that selectedHolder already points at
                        // the tapped row when playback state arrives.
                        presenter.onAnswerAttached(holder);
                        presenter.removeViewAt(position);
                    }

                }
            });
            presenter.setFourthClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof ViewHolderAnswer) {
                        // Sends the holder's position, not the tag view, so the presenter reads
                        // the answer from the adapter.
                        int position = ((ViewHolderAnswer) tag).getAdapterPosition();
                        QADetailListener presenter = (QADetailListener) QADetailView.this.presenter;
                        presenter.findViewHolder(position);
                    }

                }
            });
            presenter.setFifthClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof ViewHolderAnswer) {
                        int position = ((ViewHolderAnswer) tag).getAdapterPosition();
                        QADetailListener presenter = (QADetailListener) QADetailView.this.presenter;
                        presenter.onLoadMore(position);
                    }

                }
            });
        }

    }
}
