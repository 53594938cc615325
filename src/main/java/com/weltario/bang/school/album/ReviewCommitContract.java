/*
 * A screen for writing a school review: an overall star rating, a rating for each dimension, text
 * of at least 10 characters and an anonymity choice. onReviewLoaded supplies the school id and
 * optionally the dimensions; without them loadReputation fetches the dimensions, and rating stays
 * disabled until they arrive. setUserVisible requests the user's previous review, which onResponse
 * parses into the view. submit validates the input, disables the submit button and posts a field
 * map, and handleCommitResult then updates the locally stored score, posts events and closes the
 * screen. schoolId is assigned only in onReviewLoaded, and both requests read it.
 */
package com.weltario.bang.school.album;

import android.app.Activity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.PresenterComponents;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.school.SchoolReputationActivity;
import com.weltario.bang.school.adapter.ReputationAdapter;
import com.weltario.bang.school.model.ReviewCommitResult;
import com.weltario.bang.school.model.SchoolReputationResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.widget.BangListView;
import com.weltario.bang.widget.ExpandableTextView;
import com.zentania.android.interactor.SchoolInteractor;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.date.TimeFormatUtil;
import com.evnera.develop.view.RatingBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewCommitContract {
    /**
     * Also serves as the Callback for the previous-review request made in setUserVisible.
     */
    public static class ReviewCommitPresenter extends PresenterComponents.BasePresenter<ReviewViewContract> implements ReviewPresenterContract, Callback<Object> {
        /**
         * The rating dimensions behind the adapter; a value of 0 means the dimension is not yet
         * rated.
         */
        private List<SchoolReputationResult.ReviewItem> reviewItems = new ArrayList<>();
        private int schoolId;
        /**
         * When true, a successful submit also opens the reputation screen and sets RESULT_OK.
         */
        private boolean finishOnSubmit;
        private SchoolInteractor.SchoolApi interactor = BangApplication.getInstance().getInteractors().schoolApi;
        private ReputationAdapter ratingAdapter = new ReputationAdapter(activity);
        public ReviewCommitPresenter(BaseActivity activity, ReviewViewContract view) {
            super(activity, view);
        }

        private void loadReputation() {
            interactor.getReputation(activity, schoolId, 0, 0, 2, new Callback<SchoolReputationResult>() {
                @Override
                public void onResponse(Call<SchoolReputationResult> call, Response<SchoolReputationResult> response) {
                    SchoolReputationResult result = response.body();
                    // A missing body or missing meta is handled as a failure, which shows a toast
                    // and closes the screen.
                    if(result != null && result.meta != null) {
                        showReview(result.meta.review);
                        // Rating is enabled only after the dimensions are shown, so the user can
                        // never rate with an empty list.
                        view.setRatingEnabled(true);
                    }
                    else {
                        onFailure(null, null);
                    }
                }

                @Override
                public void onFailure(Call<SchoolReputationResult> call, Throwable t) {
                    // Without dimension data no review can be made, so the screen closes.
                    activity.showToast("获取点评纬度数据失败，无法点评", Toast.LENGTH_SHORT);
                    activity.finish();
                }
            });
        }

        @Override
        public void setUserVisible(boolean visible) {
            super.setUserVisible(visible);
            // The previous review is requested again each time the screen becomes visible.
            interactor.getOldReview2(activity, schoolId, this);
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            // The body is reserialised with Gson and parsed with org.json; a null body becomes
            // "null", which JSONObject rejects, so the error view is shown.
            String json = activity.gson.toJson(response.body());
            try {
                JSONObject result = new JSONObject(json);
                // Only the first entry of "objects" is read. If the array or entry is missing, a
                // JSONException is thrown and the error view is shown.
                JSONObject item = result.getJSONArray("objects").getJSONObject(0);
                JSONArray comments = item.optJSONArray("comments");
                // update_time is parsed and then shown as a friendly relative time.
                String updateTime = TimeFormatUtil.formatFriendlyTime(TimeFormatUtil.parseDate(item.getString("update_time")).getTime());
                // The last entry of comments supplies the text shown; with 3 comments, index 2 is
                // used.
                JSONObject finalComments = comments.getJSONObject(comments.length() - 1);
                view.showOldReview(item.getInt("level"), updateTime, finalComments.getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
                view.showOldReviewError();
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            view.showOldReviewError();
        }

        @Override
        public void onReviewLoaded(int schoolId, SchoolReputationResult.Review review, boolean finishOnSubmit) {
            this.schoolId = schoolId;
            this.finishOnSubmit = finishOnSubmit;
            // Supplied dimensions are shown at once; otherwise rating is disabled and the
            // dimensions are fetched.
            if(review != null) {
                showReview(review);
            }
            else {
                view.setRatingEnabled(false);
                loadReputation();
            }
        }

        private void showReview(SchoolReputationResult.Review review) {
            reviewItems.addAll(review.items);
            view.setReviewedState(review.isReviewed);
            // Every value is reset to 0 so that submit can detect dimensions the user has not
            // rated.
            for (int i = 0; i < reviewItems.size(); i++) {
                reviewItems.get(i).value = 0;
            }
            // Clearing before adding keeps the adapter from showing earlier entries twice.
            ratingAdapter.clear();
            ratingAdapter.addAll(reviewItems);
            view.setRatingAdapter(ratingAdapter);
        }

        @Override
        public void submit() {
            int selectedRating = view.getSelectedRating();
            // Validation order is overall rating, then each dimension in adapter order, then
            // non-empty text, then length; the first failure shows its tip and stops.
            if(selectedRating == 0) {
                activity.showToast(formatString(R.string.review_commit_check_rating_tip, "总体评价"), Toast.LENGTH_SHORT);
                return;
            }
            for (int i = 0; i < ratingAdapter.getCount(); i++) {
                if(ratingAdapter.getItem(i).value == 0) {
                    activity.showToast(formatString(R.string.review_commit_check_rating_tip, ratingAdapter.getItem(i).name), Toast.LENGTH_SHORT);
                    return;
                }
            }
            String reviewContent = view.getReviewContent().trim();
            if(reviewContent.length() == 0) {
                activity.showToast(getString(R.string.review_commit_check_content_tip), Toast.LENGTH_SHORT);
                return;
            }
            // The length is measured after trimming, so 9 characters are rejected and 10 are
            // accepted.
            if(reviewContent.length() < 10) {
                activity.showToast(getString(R.string.review_commit_check_content_length_tip), Toast.LENGTH_SHORT);
                return;
            }
            // Submit stays disabled while the request runs and is enabled again only on failure.
            view.setSubmitEnabled(false);
            HashMap<String, Object> data = new HashMap<>();
            data.put("content", reviewContent);
            data.put("level", selectedRating);
            for (int i = 0; i < ratingAdapter.getCount(); i++) {
                SchoolReputationResult.ReviewItem item = ratingAdapter.getItem(i);
                // Each dimension goes under its own key, and the value is cast to int, so 3.0
                // becomes 3.
                data.put(item.key, (int) item.value);
            }
            data.put("is_anonymous", view.isAnonymous());
            interactor.commitReview2(activity, schoolId, data, new Callback<ReviewCommitResult>() {
                @Override
                public void onResponse(Call<ReviewCommitResult> call, Response<ReviewCommitResult> response) {
                    handleCommitResult(response.body());
                }

                @Override
                public void onFailure(Call<ReviewCommitResult> call, Throwable t) {
                    activity.showToast("很抱歉，提交失败", Toast.LENGTH_SHORT);
                    view.setSubmitEnabled(true);
                }
            });
        }

        protected void handleCommitResult(ReviewCommitResult result) {
            // A null body shows a failure toast and enables submit again.
            if(result != null) {
                // 元宝处理
                if(result.is_added_score) {
                    UserItem user = AppPreferences.getInstance(activity).getUser();
                    user.vipscore += 1;
                    AppPreferences.getInstance(activity).setUser(user);
                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.USER_INGOT_CHANGE_EVENT, 1));
                }
                activity.showToast(result.is_added_score ? "提交成功，奖励1个元宝" : "提交成功", Toast.LENGTH_SHORT);
                // Posted on every successful submit, whether or not a reward was given.
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.REVIEW_COMMIT_SUCCESS));
                if(finishOnSubmit) {
                    // Opens the reputation screen with setLoadNew(true) so it shows the new
                    // review.
                    new SchoolReputationActivity.SchoolReputationLauncher(activity, schoolId).setLoadNew(true).launch();
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
            }
            else {
                activity.showToast("很抱歉，提交失败", Toast.LENGTH_SHORT);
                view.setSubmitEnabled(true);
            }
        }
    }

    public interface ReviewViewContract extends PresenterComponents.ComponentView<ReviewPresenterContract> {
        void showOldReview(float oldRatingAmount, String oldReviewTime, CharSequence oldReviewContent);
        void setRatingAdapter(ListAdapter ratingAdapter);
        void setReviewedState(boolean isReviewed);
        void setRatingEnabled(boolean isEnable);
        void showOldReviewError();
        void setSubmitEnabled(boolean isEnable);
        int getSelectedRating();
        String getReviewContent();
        boolean isAnonymous();
    }

    public static class ReviewCommitView extends PresenterComponents.ViewPresenter<ReviewPresenterContract> implements ReviewViewContract {
        private AppTitle titleBar;
        private View oldReviewPart;
        private RatingBarView oldRating;    // 原点评评分控件
        private ExpandableTextView oldReviewContent;   // 原点评内容，可展开收起
        private TextView reviewedTime;

        private View addReviewHead;
        private RatingBarView generalRating;    // 总体纬度评分
        private TextView ratingDescribe; // 总体纬度评分描述
        private BangListView individualRatingList;   // 其余纬度评分
        private View ratingListDivider;
        private EditText reviewEdit; // 点评输入
        private TextView surplusWords;   // 点评剩余字数
        private View anonymousWrapper;
        private AppCompatCheckBox anonymousCheck;
        /**
         * The per-dimension list is revealed with a fade only on the first overall rating.
         */
        private boolean firstRatingSelection = true;
        /**
         * 0 means no overall rating has been chosen, which submit rejects.
         */
        private int selectedRating = 0;

        /**
         * Listeners are attached here and use the view fields, so refresh() must already have
         * assigned them during super(...); otherwise bindActions fails with a
         * NullPointerException.
         */
        public ReviewCommitView(BaseActivity activity, View parent) {
            super(activity, parent);
            presenter = new ReviewCommitPresenter(activity, this);
            bindActions();
        }

        @Override
        public void refresh() {
            super.refresh();
            activity.initTitle();
            titleBar = activity.appTitle;
            titleBar.setTitleTextAndIcon("口碑点评", 0);
            titleBar.setRightTextRes(R.string.submit);
            titleBar.setTitleColor(activity.getResources().getColor(R.color.app_frame_text_color));
            titleBar.setRightButtonTextColor(activity.getResources().getColor(R.color.app_frame_button_text_color));
            oldReviewPart = findView(R.id.oldReviewPart);
            oldRating = (RatingBarView) findView(R.id.oldRating);
            oldReviewContent = (ExpandableTextView) findView(R.id.oldReviewContent);
            reviewedTime = (TextView) findView(R.id.reviewedTime);

            addReviewHead = findView(R.id.addReviewHead);
            generalRating = (RatingBarView) findView(R.id.generalRating);
            ratingDescribe = (TextView) findView(R.id.ratingDescribe);
            individualRatingList = (BangListView) findView(R.id.individualRatingList);
            ratingListDivider = findView(R.id.ratingListDivider);
            reviewEdit = (EditText) findView(R.id.reviewEdit);
            surplusWords = (TextView) findView(R.id.surplusWords);
            anonymousWrapper = findView(R.id.anonymousWrapper);
            anonymousCheck = (AppCompatCheckBox) findView(R.id.anonymousCheck);
        }

        @Override
        public void bindActions() {
            super.bindActions();
            generalRating.setEditable(true);
            generalRating.setOnRatingListener(new RatingBarView.OnRatingListener() {
                @Override
                public void onRating(Object sender, int ratingAmount) {
                    generalRating.setRating(ratingAmount);
                    // Values 1 to 5 get a matching label; any other value leaves the label
                    // unchanged.
                    switch (ratingAmount) {
                        case 1:
                            ratingDescribe.setText("一星");
                            break;
                        case 2:
                            ratingDescribe.setText("二星");
                            break;
                        case 3:
                            ratingDescribe.setText("三星");
                            break;
                        case 4:
                            ratingDescribe.setText("四星");
                            break;
                        case 5:
                            ratingDescribe.setText("五星");
                            break;
                    }
                    selectedRating = ratingAmount;
                    if(firstRatingSelection) {
                        firstRatingSelection = false;
                        // Fades the list from 60% to full opacity over 300 ms as it appears.
                        AlphaAnimation animation = new AlphaAnimation(0.6f, 1);
                        animation.setDuration(300);
                        individualRatingList.startAnimation(animation);
                        individualRatingList.setVisibility(View.VISIBLE);
                        ratingListDivider.setVisibility(View.VISIBLE);
                    }
                }
            });
            reviewEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Shows 500 minus the current length, so 120 characters display 380.
                    surplusWords.setText(formatString(R.string.review_content_surplus_word, 500 - editable.length()));
                }
            });
            reviewEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int viewId = v.getId();
                    if (viewId == R.id.reviewEdit) {
                        // While the edit field is touched, the grandparent is told not to
                        // intercept, so the field can scroll its own text; this is released on
                        // ACTION_UP. Returning false lets the EditText still handle the event.
                        v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                    return false;
                }
            });
            titleBar.setRightButtonClickListener(new AppTitle.OnRightButtonClickListener() {
                @Override
                public void onRightButtonClick(View view) {
                    presenter.submit();
                }
            });
            anonymousCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only logs a tracking event; the checkbox state is read at submit through
                    // isAnonymous.
                    activity.trackEvent("学校_43", "学校详情_口碑点评", "匿名");
                }
            });
        }

        @Override
        public void setReviewedState(boolean isReviewed) {
            // A user who has already reviewed sees the old review and the add-review header, and
            // the anonymity option is hidden.
            oldReviewPart.setVisibility(isReviewed ? View.VISIBLE : View.GONE);
            addReviewHead.setVisibility(isReviewed ? View.VISIBLE : View.GONE);
            anonymousWrapper.setVisibility(isReviewed ? View.GONE : View.VISIBLE);
        }

        @Override
        public void showOldReview(float oldRatingAmount, String oldReviewTime, CharSequence oldReviewContent) {
            oldRating.setRating(oldRatingAmount);
            reviewedTime.setText(oldReviewTime);
            this.oldReviewContent.setText(oldReviewContent);
        }

        @Override
        public void showOldReviewError() {
            // The old-review area is hidden whenever the previous review cannot be loaded or
            // parsed.
            oldReviewPart.setVisibility(View.GONE);
            activity.showToast("获取旧点评数据失败", Toast.LENGTH_SHORT);
        }

        @Override
        public void setRatingAdapter(ListAdapter ratingAdapter) {
            individualRatingList.setAdapter(ratingAdapter);
        }

        @Override
        public int getSelectedRating() {
            return selectedRating;
        }

        @Override
        public String getReviewContent() {
            return reviewEdit.getText().toString();
        }

        @Override
        public boolean isAnonymous() {
            return anonymousCheck.isChecked();
        }

        @Override
        public void setRatingEnabled(boolean isEnable) {
            // Controls whether the user can change the overall star rating.
            generalRating.setEditable(isEnable);
        }

        @Override
        public void setSubmitEnabled(boolean isEnable) {
            // Used by the presenter to stop repeated submits while a request is in flight.
            titleBar.setRightButtonEnabled(isEnable);
        }
    }

    public interface ReviewPresenterContract extends PresenterComponents.PresenterViewContract<ReviewViewContract> {
        void submit();
        void onReviewLoaded(int schoolId, SchoolReputationResult.Review review, boolean finishOnSubmit);
    }
}
