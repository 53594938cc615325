/*
 * Shows one recommended school in a feed list row and lets the user follow or unfollow it from
 * that row. bindItem fills the avatar, name, rating and vote count from a SchoolRecommend, resets
 * the join button to its unfollowed look, and wires two clicks: the join button calls follow or
 * unfollow depending on isFollowed, and the row opens the school's detail screen. follow and
 * unfollow run the interactor's observable on the io scheduler and show and hide the activity's
 * loading indicator. On a state-1 result they restyle the join button and flip isFollowed.
 * boundRecommend records the latest bound item so that a late follow result can be matched against
 * the row it returns to.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.model.Result;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.pojo.FeedRecommendSchoolResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.view.RatingBarView;

import rx.Subscriber;

public class SchoolRecommendHolder extends ItemViewHolder<SchoolFeedViewConfig> {

    /**
     * Takes the shared counter's current value and increments it once, when this class is
     * initialized, so each holder class using this pattern gets its own type number; the number
     * itself depends on the order in which the classes are initialized.
     */
    public static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.school_avatar)
    ImageView avatar;

    @BindView(R.id.school_name)
    TextView name;

    @BindView(R.id.school_star)
    RatingBarView star;

    @BindView(R.id.school_vote)
    TextView vote;

    @BindView(R.id.join_btn)
    TextView join;

    public SchoolRecommendHolder(View itemView, SchoolFeedViewConfig presenter) {
        super(itemView, presenter);
        // Fills the @BindView fields from itemView before any bind; bindItem and the follow and
        // unfollow callbacks all write to these views.
        ButterKnife.bind(this, itemView);
    }

    public static SchoolRecommendHolder create(LayoutInflater layoutInflater,
            ViewGroup parent, SchoolFeedViewConfig presenter) {
        // Inflates with attachToRoot false, so parent supplies layout params but the view is not
        // added to it; adding it is left to the caller.
        return new SchoolRecommendHolder(layoutInflater.inflate(R.layout.list_item_school_info, parent,
                false), presenter);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        final FeedRecommendSchoolResult.SchoolRecommend recommend = (FeedRecommendSchoolResult.SchoolRecommend) item.getData();
        // Stored before the null check, so binding a null item also clears it, and a follow
        // response still in flight for the previous school will not restyle the button.
        boundRecommend = recommend;
        if (recommend != null) {
            ImageLoader.getInstance().displayImage(
                    recommend.logo_url, avatar, presenter.schoolAvatarOptions);
            name.setText(recommend.name);
            // float_level goes through DensityUtil.convert before it reaches the rating bar.
            star.setRating(DensityUtil.convert(recommend.float_level));
            // A vote count of zero or less hides the label instead of showing the count.
            if (recommend.votes > 0) {
                vote.setVisibility(View.VISIBLE);
                vote.setText(presenter.activity.getString(R.string.target_school_school_info_vote, recommend.votes));
            } else {
                vote.setVisibility(View.GONE);
            }

            // Every bind restores the unfollowed look and flag, because a reused holder may still
            // carry the followed style left by an earlier row.
            join.setText(R.string.follow);
            join.setTextColor(presenter.activity.getResources().getColor(R.color.text_C1));
            join.setBackgroundResource(R.drawable.selector_button_follow);
            isFollowed = false;
            join.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // isFollowed is read when the click happens, not captured at bind, so the
                    // choice reflects the last successful follow or unfollow on this holder.
                    if (isFollowed) {
                        unfollow(recommend.id);
                    } else {
                        follow(recommend.id);
                        // The event is tracked as soon as the follow request starts, whatever its
                        // outcome.
                        AnalyticsHelper.trackEvent("05_关注", "推荐关注", "推荐关注");
                    }
                }
            });
            // A tap anywhere else on the row opens the detail screen for the school id captured in
            // this bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    (new SchoolDetailActivity.SchoolDetailLauncher(presenter.activity, recommend.id)).launch();
                }
            });
        }
    }

    /**
     * Tells the join listener which request to send; only bindItem and successful follow or
     * unfollow results change it.
     */
    private boolean isFollowed = false;

    /**
     * The item this holder is currently bound to.
     */
    private FeedRecommendSchoolResult.SchoolRecommend boundRecommend;

    /**
     * schoolId is final so the subscriber can compare it with boundRecommend when the result
     * arrives. The work is subscribed on io and observed on the main thread, so the callbacks
     * below that touch views run on the main thread.
     */
    private void follow(final int schoolId) {
        presenter.schoolInteractor.followSchoolObservable(schoolId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleResult((Result) object);
                    }

                    @Override
                    public void onStart() {
                        // onStart runs on the subscribing thread, here the click handler's, before
                        // the request begins.
                        presenter.activity.getPresenter().showLoading();
                    }

                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks hide the loading indicator, so it is hidden
                        // whether the request completes or errors.
                        presenter.activity.getPresenter().hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        presenter.activity.getPresenter().hideLoading();
                        // An error from the observable shows the same failure toast as a result
                        // whose state is not 1.
                        Toast.makeText(presenter.activity, "关注失败", Toast.LENGTH_SHORT).show();
                    }

                    public void handleResult(Result result) {
                        // A null result or any state other than 1 counts as failure, and the
                        // button is left unchanged; so is a row rebound to another school.
                        if (result != null && result.state == 1) {
                            Toast.makeText(presenter.activity, "关注成功", Toast.LENGTH_SHORT).show();
                            // For example, follow is tapped on school 7 and the holder is rebound
                            // to school 9 before the reply arrives. boundRecommend.id is then 9,
                            // so only the success toast appears and school 9's button keeps its
                            // look.
                            if (boundRecommend == null || boundRecommend.id != schoolId) {
                                return;
                            }
                            join.setText(R.string.followed);
                            join.setTextColor(presenter.activity.getResources().getColor(R.color.text_C7));
                            join.setBackgroundResource(R.drawable.shape_button_followed);
                            isFollowed = true;
                        } else {
                            Toast.makeText(presenter.activity, "关注失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Uses the same scheduling and loading handling as follow. Its success path restores the
     * unfollowed look without comparing schoolId with boundRecommend.
     */
    private void unfollow(int schoolId) {
        presenter.schoolInteractor.unfollowSchoolObservable(schoolId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleResult((Result) object);
                    }

                    @Override
                    public void onStart() {
                        presenter.activity.getPresenter().showLoading();
                    }

                    @Override
                    public void onCompleted() {
                        presenter.activity.getPresenter().hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        presenter.activity.getPresenter().hideLoading();
                        Toast.makeText(presenter.activity, "取消失败", Toast.LENGTH_SHORT).show();
                    }

                    public void handleResult(Result result) {
                        // Success uses the same test as follow: a non-null result whose state is
                        // 1.
                        if (result != null && result.state == 1) {
                            Toast.makeText(presenter.activity, "取消成功", Toast.LENGTH_SHORT).show();
                            // Applies exactly the styling bindItem sets, so the button matches a
                            // freshly bound unfollowed row.
                            join.setText(R.string.follow);
                            join.setTextColor(presenter.activity.getResources().getColor(R.color.text_C1));
                            join.setBackgroundResource(R.drawable.selector_button_follow);
                            isFollowed = false;
                        } else {
                            Toast.makeText(presenter.activity, "取消失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
