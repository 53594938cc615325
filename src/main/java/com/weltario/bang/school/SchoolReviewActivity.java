/*
 * Writes, or edits, the review of one school. It reads the school id, an optional existing review
 * and a go2Reputation flag from the intent. All of them go straight to the review view's
 * presenter. When the passed review is marked as already reviewed, the presenter is also made
 * user-visible. Nothing is checked, so the screen always opens.
 */
package com.weltario.bang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.school.album.ReviewCommitContract;
import com.weltario.bang.school.model.SchoolReputationResult;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

/**
 * 学校评分 写评论activity
 */


public class SchoolReviewActivity extends SwipeBackActivity {

    private int schoolId;
    private SchoolReputationResult.Review review;
    private boolean go2Reputation;
    private ReviewCommitContract.ReviewViewContract reviewView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_add_review);

        // No check is made here; an id of 0 and a null review both go to the presenter.
        readIntentExtras();

        reviewView = new ReviewCommitContract.ReviewCommitView(this, getWindow().getDecorView());
        // review is null when no "reviewInfo" extra was given.
        reviewView.getPresenter().onReviewLoaded(schoolId, review,go2Reputation);
        if(review != null && review.isReviewed){//已点评过，进入编辑模式
            reviewView.getPresenter().setUserVisible(true);
        }

        trackScreen("写点评_" + schoolId);

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        schoolId = intent.getIntExtra("schoolId", 0);
        // Reads null when the extra is absent.
        review = (SchoolReputationResult.Review)intent.getSerializableExtra("reviewInfo");
        go2Reputation = intent.getBooleanExtra("go2Reputation", false);
    }

    public static class SchoolReviewLauncher extends BaseActivity.IntentLauncher {
        private int schoolId;
        private SchoolReputationResult.Review review;
        private boolean go2Reputation;

        /**
         * Only the school id is needed; review and go2Reputation come from the chained setters.
         */
        public SchoolReviewLauncher(Context context, int schoolId) {
            super(context);
            this.schoolId = schoolId;
        }
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, SchoolReviewActivity.class);
            intent.putExtra("schoolId", schoolId);
            // review may be null, in which case the receiver reads null.
            intent.putExtra("reviewInfo", review);
            intent.putExtra("go2Reputation", go2Reputation);
            return intent;
        }

        /**
         * Returns this so it can be chained with setGo2Reputation.
         */
        public  SchoolReviewLauncher setReview(SchoolReputationResult.Review review) {
            this.review = review;
            return this;
        }


        /**
         * The flag stays false unless set here; it is passed on unchanged to the presenter.
         */
        public SchoolReviewLauncher setGo2Reputation(boolean go2Reputation) {
            this.go2Reputation = go2Reputation;
            return this;
        }
    }

}
