/*
 * Presenter-side callbacks for the question detail screen, paired with QADetailDelegate through
 * DetailPresenterContract; the view reports taps, filter choices, row removal and paging by
 * adapter position.
 */
package com.zentania.android.qa.detail;

import android.view.View;

import com.zentania.android.component.detail.DetailPresenterContract;
import com.zentania.android.qa.QADetailActivity;

public interface QADetailListener extends DetailPresenterContract<QADetailDelegate> {

    void onPraiseClick(View praiseLayout, int position);

    void onFilterSelected(QADetailActivity.QADetailIntentBuilder builder);

    void onAnswerAttached(ViewHolderAnswer answerHolder);

    void removeViewAt(int position);

    void onCriticismClick(View view, int position);

    void onUserClick(String userId);

    void findViewHolder(int position);

    void onLoadMore(int position);
}
