/*
 * Row holder for the comment form. It binds a rating bar, a text field and a submit button, and
 * records the chosen star count. On submit it passes the rating and trimmed text to
 * environment.submitListener, which the presenter sets to itself and then validates.
 */
package com.zentania.android.chat.component.coursecomment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.ItemHolder;
import com.evnera.develop.view.RatingBarView;

/**
 * 写课程评价
 */
public class CourseCommentWriteViewHolder extends ItemHolder<CourseCommentItemModel, CourseCommentConfig> {

    @BindView(R.id.appraise_rating)
    RatingBarView mRating;

    @BindView(R.id.appraise_text)
    EditText mAppraiseEdit;

    @BindView(R.id.appraise_submit_button)
    TextView mAppraiseSubmit;

    /**
     * Stays 0 until a star is tapped, and each new holder starts at 0; the presenter rejects 0 and
     * asks the user to pick a rating.
     */
    private int selectedRating = 0;

    public static View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.recyclerview_item_course_appraise_write, parent, false);
    }

    public CourseCommentWriteViewHolder(View itemView, CourseCommentConfig environment) {
        super(itemView, environment);
        ButterKnife.bind(this, itemView);

        // enable rating interact
        mRating.setEditable(true);
        mRating.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object value, int star) {
                // Redraws the bar with the tapped count and keeps that count for submission.
                mRating.setRating(star);
                selectedRating = star;
            }
        });

        mAppraiseSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an environment or listener a tap does nothing.
                if (environment != null && environment.submitListener != null) {
                    environment.submitListener.submit(selectedRating, mAppraiseEdit.getText().toString().trim());
                }
            }
        });
    }

    /**
     * 提交评价
     */
    public interface OnSubmitListener {
        /**
         * 提交评论
         */
        void submit(int rating, String comment);
    }
}
