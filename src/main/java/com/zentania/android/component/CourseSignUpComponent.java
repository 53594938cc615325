/*
 * Builds the course sign-up screen as a view/presenter pair around a view holder. SignUpViewImpl
 * creates its presenter, and in onPayClick builds the ViewHolder, wires the title bar's back and
 * share buttons, and makes the pull-to-refresh gesture call the presenter's setHasOptionsMenu.
 * That method fetches the legacy course info for the id stored by setArgs, keeps the course for
 * sharing and hands it back through showCourse to ViewHolder.bind, which fills the views and
 * attaches the avatar and sign-up click handlers; completion or error of the request stops the
 * refresh indicator. setArgs must run before a refresh, and onPayClick before any showCourse or
 * refresh call, since the holder is created there. Signing up goes through the course interactor
 * and, on success, posts a course-selected event and may open the course chat.
 */
package com.zentania.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.MoneyFormatter;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.interactor.PayInteracotr;
import com.zentania.android.model.CoursePayResult;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SCourseInfoOld;
import com.zentania.android.ui.CourseSignUpActivity;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;


/**
 * Groups the view holder, presenter and view types of the sign-up screen; the outer class itself
 * declares no instance members.
 */
public class CourseSignUpComponent implements ParamKeys {
    /**
     * Holds the screen's widgets and fills them from a course in bind; it also runs the sign-up
     * request and its result handling, using the stored context for dialogs, toasts, chat starts
     * and, cast to BaseActivity, for tracking and avatar options.
     */
    public static class ViewHolder {
        @BindView(R.id.appTitle)
        public AppTitle titleBar;
        @BindView(R.id.sign_np_num)
        public TextView mSignUpNum;
        @BindView(R.id.title)
        public TextView mTitle;
        @BindView(R.id.content)
        public TextView mContent;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.course_icon)
        public ImageView mCourseImage;
        @BindView(R.id.avatar)
        public ImageView mAvater;
        @BindView(R.id.teacher_name)
        public TextView mTeacherName;
        @BindView(R.id.teacher_intro)
        public TextView mTeacherIntro;
        @BindView(R.id.teacher_motto)
        public TextView mTeacherMotto;
        @BindView(R.id.teacher_impression)
        public TextView mTeacherImpression;
        @BindView(R.id.price)
        public TextView mPrice;
        @BindView(R.id.sign_in_icon)
        public TextView mSignUp;
        @BindView(R.id.refreshLayout)
        public BGARefreshLayout refreshLayout;

        /**
         * Screen context; bind and the sign-up callback cast it to BaseActivity, so it has to be
         * an instance of that type or those casts throw.
         */
        private Context context;

        /**
         * Loaded once in the constructor and shown whenever a course has no teacher avatar URL.
         */
        private Drawable defaultAvatar;
        /**
         * Last computed price label, rebuilt on each bind call.
         */
        private CharSequence priceText;

        /**
         * Rows wrapping the teacher intro, motto and impression texts; bind hides a whole row when
         * its text is empty so no bare label stays on screen.
         */
        LinearLayout introWrap;
        LinearLayout mottoWrap;
        LinearLayout impressionWrap;

        /**
         * Assigns each widget field by findViewById on the given root view, so the fields are
         * filled directly here.
         */
        public ViewHolder(Context context, View view) {
            this.context = context;

            titleBar = (AppTitle) view.findViewById(R.id.appTitle);
            mSignUpNum = (TextView) view.findViewById(R.id.sign_np_num);
            mTitle = (TextView) view.findViewById(R.id.title);
            mContent = (TextView) view.findViewById(R.id.content);
            time = (TextView) view.findViewById(R.id.time);
            mCourseImage = (ImageView) view.findViewById(R.id.course_icon);
            // Only the course image height is changed, to the height DensityUtil derives from a
            // 320 by 180 base size for this context; the width stays as laid out.
            ViewFlowItem.ScaleSize size  = DensityUtil.getScreenScaledSize(320, 180, context);
            mCourseImage.getLayoutParams().height = size.height;
            mAvater = (ImageView) view.findViewById(R.id.avatar);
            mTeacherName = (TextView) view.findViewById(R.id.teacher_name);
            mTeacherIntro = (TextView) view.findViewById(R.id.teacher_intro);
            mTeacherMotto = (TextView) view.findViewById(R.id.teacher_motto);
            mTeacherImpression = (TextView) view.findViewById(R.id.teacher_impression);
            mPrice = (TextView) view.findViewById(R.id.price);
            mSignUp = (TextView) view.findViewById(R.id.sign_in_icon);
            refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout);

            defaultAvatar = context.getResources().getDrawable(R.drawable.ic_default_avatar_course_teacher);

            introWrap = (LinearLayout) view.findViewById(R.id.teacher_intro_wrap);
            mottoWrap = (LinearLayout) view.findViewById(R.id.teacher_motto_wrap);
            impressionWrap = (LinearLayout) view.findViewById(R.id.teacher_impression_wrap);
        }

        /**
         * Each call overwrites the texts and replaces the avatar and sign-up click listeners, so a
         * refresh rebinds the screen to the newly loaded course.
         */
        public void bind(final SCourseInfoOld course) {
            DisplayImageOptions options = CommonUiUtil.defaultImageOptions();

            // The listener only adjusts the scale type: a failed load is centred unscaled, and a
            // completed load is cropped to fill the resized view.
            ImageLoader.getInstance()
                    .displayImage(course.image, mCourseImage, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            mCourseImage.setScaleType(ImageView.ScaleType.CENTER);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // A completed load with an empty course URL is treated like a failure
                            // and centred, so only the course's own image is cropped.
                            if (TextUtils.isEmpty(course.image)) {
                                mCourseImage.setScaleType(ImageView.ScaleType.CENTER);
                            } else {
                                mCourseImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

            // Replaces the fixed title set in onPayClick with the course title, with icon id 0.
            titleBar.setTitleTextAndIcon(course.title, 0);
            // Shows the sign-up count with its suffix, so 35 becomes "35人报名".
            mSignUpNum.setText(String.valueOf(course.numbers) + "人报名");
            mTitle.setText(course.title);
            // A null intro is shown as empty text.
            mContent.setText(course.intro == null ? "" : String.valueOf(course.intro));
            Date date;
            try {
                // The start time must come as "yyyy-MM-dd HH:mm:ss"; for example "2017-03-05
                // 19:30:00" is shown as "03月05日 19:30". If parsing fails or the start time is
                // missing, the time view keeps its previous text.
                if (course.startTime != null) {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(course.startTime);
                    String timeText = new SimpleDateFormat("MM月dd日 HH:mm").format(date);
                    time.setText("直播时间：" + timeText);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A non-empty teacher avatar URL is loaded with circular options sized by
            // bang_icon_size; those options take the context cast to BaseActivity.
            if (!TextUtils.isEmpty(course.teacherAvatarUrl)) {
                int iconSize = context.getResources().getDimensionPixelSize(R.dimen.bang_icon_size);

                ImageLoader.getInstance().displayImage(course.teacherAvatarUrl, mAvater,
                        CommonUiUtil.circleAvatarOptionsWithSize((BaseActivity) context, iconSize));
            } else {
                mAvater.setImageDrawable(defaultAvatar);
            }

            mAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only positive teacher ids open the personal home page; with zero or a
                    // negative id a tap on the avatar does nothing.
                    if (course.teacher_uid > 0) {
                        PersonalHomeActivity.start(v.getContext(), course.teacher_uid + "", course.teacher_name);
                    }
                }
            });

            mTeacherName.setText(course.teacher_name);
            if (TextUtils.isEmpty(course.teacher_intro)) {
                introWrap.setVisibility(View.GONE);
            } else {
                introWrap.setVisibility(View.VISIBLE);
                mTeacherIntro.setText(course.teacher_intro);
            }

            if (TextUtils.isEmpty(course.teacher_motto)) {
                mottoWrap.setVisibility(View.GONE);
            }else {
                mottoWrap.setVisibility(View.VISIBLE);
                mTeacherMotto.setText(course.teacher_motto);
            }
            if (TextUtils.isEmpty(course.teacher_assess)) {
                impressionWrap.setVisibility(View.GONE);
            }else {
                impressionWrap.setVisibility(View.VISIBLE);
                mTeacherImpression.setText(course.teacher_assess);
            }

            // Picks the label from price and payment mode: "third" prefixes the MoneyFormatter
            // output with a yuan sign, "gold" appends the ingot unit to the plain price, and any
            // other mode or a price of zero or below shows "￥0.00". payment_mode has to be
            // non-null when the price is positive, because equals is called on it.
            if (course.price > 0) {
                if (course.payment_mode.equals("third")) {
                    priceText = TextUtils.concat("￥", MoneyFormatter.formatPrice(course.price));
                } else if (course.payment_mode.equals("gold")) {
                    priceText = TextUtils.concat(String.valueOf(course.price), "元宝");
                } else {
                    priceText = "￥0.00";
                }
            } else {
                priceText = "￥0.00";
            }
            mPrice.setText(priceText);

            // The sign-up button always passes false, so signUp opens the chat at once for "third"
            // or "gold" courses and otherwise waits for a successful sign-up.
            final boolean openChat = false;
            mSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signUp(course, openChat);
                }
            });
        }

        /**
         * Requires a logged-in user; otherwise the no-login dialog is shown and nothing else
         * happens. openChat is then reused as the flag for opening the chat later: a paid course
         * with false has already opened it, so the flag stays false and the chat is not opened
         * twice, while every other case sets it to true. An already signed-up course sends no
         * request and opens the chat only when the flag is true.
         */
        public void signUp(final SCourseInfoOld course, boolean openChat) {
            if(!BangApplication.getInstance().getCurrentUser().isLogin()) {
                DialogUtils.showNoLoginDialog(context, context.getString(R.string.info_see_user_no_login));
                return;
            }
            // Paid courses open the chat right away; otherwise the chat opens once signing up succeeds
            if ((course.payment_mode.equals("third") || course.payment_mode.equals("gold")) && !openChat) {
                new ChatActivity.ChatParams(context, 2, course.course_id + "").start();
            } else {
                openChat = true;
            }

            if (!course.isSignUp) {
                // Copied into a final local because the anonymous callback cannot capture the
                // reassigned parameter.
                final boolean chatAfterSignUp = openChat;
                // isSignUp only changes inside the callback, so each tap made before the response
                // arrives sends its own request.
                new CourseInteractor.CourseInteractorImpl().signIn(course.course_id, new Callback<Result>() {

                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        // A null or unsuccessful HTTP response leaves the course unchanged and
                        // shows nothing; a network failure only prints the stack trace in
                        // onFailure.
                        if (response != null && response.isSuccessful()) {
                            // Marked as signed up only when the server returned error code 0.
                            course.isSignUp = response.body() != null && response.body().errorCode == 0;

                            ((BaseActivity) context).trackEvent("03_学堂", "课程报名页", "加入学习");

                            // The body is passed even when null; handleSignUpResult then does
                            // nothing.
                            handleSignUpResult(response.body(), course, chatAfterSignUp);
                        }
                    }
                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {

                        t.printStackTrace();
                    }
                });
            } else if (openChat) {
                new ChatActivity.ChatParams(context, 2, course.course_id + "").start();
            }
        }

        /**
         * Error code 0 posts a course-selected event for the course id and opens the course chat
         * only when chat is true; a non-zero code shows the server's errorMsg as a long toast; a
         * null result is ignored.
         */
        protected void handleSignUpResult(Result result, SCourseInfoOld course, boolean chat) {

            if (result != null && result.errorCode == 0) {
                CourseEvent.postCourseSelected(course.course_id);
                if (chat) {
                    new ChatActivity.ChatParams(context, 2, course.course_id + "").start();
                }
            } else if (result != null) {
                Toast.makeText(context, result.errorMsg, Toast.LENGTH_LONG)
                        .show();
            }
        }

        /**
         * Offers two items: the first opens the course chat, the second buys the course. The title
         * is formatted from the given price label, and the positive button carries the cancel text
         * with no callback attached.
         */
        private void showPayDialog(final Context context, final SCourseInfoOld course, CharSequence price) {
            new MaterialDialog.Builder(context)
                    .items(new String[]{"试看五分钟", "直接购买"})
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            switch (which) {
                                case 0:
                                    // Errors from starting the chat or from the purchase path are
                                    // caught and only printed, so the user sees no message for
                                    // them.
                                    try {
                                        new ChatActivity.ChatParams(context, 2, course.course_id + "").start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    try {
                                        // "third" mode hands payment to the course pay page in the
                                        // browser; every other mode pays with ingots from the
                                        // current user's balance.
                                        if (course.payment_mode.equals("third")) {
                                            new BrowserActivity.BrowserIntentBuilder(ViewHolder.this.context, ApiUrls.getCoursePayUrl(course.course_id + "")).start();
                                        } else {
                                            // Balance check on the cached user; for example
                                            // vipscore 30 with price 50 stops here with the
                                            // not-enough toast and no request.
                                            if(BangApplication.getInstance().getCurrentUser().vipscore < course.price) {
                                                Toast.makeText(ViewHolder.this.context, R.string.ingot_not_enough, Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // Pays on a new thread and delivers the result on the
                                            // main thread, where the toasts, the chat start and
                                            // finishing the activity have to run.
                                            new PayInteracotr.DefaultCoursePayer().payCourse(course.course_id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    e.printStackTrace();
                                                }

                                                @Override
                                                public void onNext(Object coursePayResult) {
                                                    handlePayResult((CoursePayResult) coursePayResult);
                                                }

                                                // Only errorCode 0 with status 1 counts as paid: the
                                                // price is subtracted from the cached user's
                                                // vipscore, the user is saved to preferences, an
                                                // ingot-change event carries the negative price, the
                                                // chat opens and the screen finishes, which needs
                                                // the context to be a CourseSignUpActivity. For
                                                // example vipscore 80 and price 50 leave 30 and post
                                                // -50. Any other code or status shows the
                                                // purchase-error toast.
                                                public void handlePayResult(CoursePayResult result) {
                                                    if(result.errorCode == 0){
                                                        if(result.status == 1){
                                                            Toast.makeText(context, context.getString(R.string.tips_success_increase_group_max_num), Toast.LENGTH_SHORT).show();
                                                            UserItem userItem = BangApplication.getInstance().getCurrentUser();
                                                            userItem.vipscore -= course.price;
                                                            AppPreferences.getInstance(context).setUser(userItem);
                                                            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.USER_INGOT_CHANGE_EVENT, -course.price));
                                                            new ChatActivity.ChatParams(ViewHolder.this.context, 2, course.course_id + "").start();
                                                            ((CourseSignUpActivity)context).finish();
                                                        } else {
                                                            Toast.makeText(context, context.getString(R.string.toast_buy_error), Toast.LENGTH_SHORT).show();
                                                        }

                                                    } else {
                                                        Toast.makeText(context, context.getString(R.string.toast_buy_error), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    })
                    .positiveColor(context.getResources().getColor(R.color.button_follow))
                    .title(context.getString(R.string.text_pay_dialog, price))
                    .positiveText(R.string.cancel).show();
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////
    // presenter
    // /////////////////////////////////////////////////////////////////////////////////

    public interface SignUpPresenter extends Presenter<SignUpView> {
        void setArgs(CourseSignUpActivity.CourseSignUpIntentBuilder args);

        void share();
    }

    /**
     * Keeps the course id from setArgs, loads the course each time setHasOptionsMenu is called,
     * and remembers the last non-null course so share can build its title and link.
     */
    public static class SignUpPresenterImpl extends BasePresenter<SignUpView> implements SignUpPresenter {
        private int courseId;
        private CourseInteractor.CourseInteractorImpl interactor;
        /**
         * Created lazily by the first share call and reused on later ones.
         */
        private ShareHelper.SharePresenter shareDialog;

        /**
         * Last course delivered by a load; null until one arrives.
         */
        private SCourseInfoOld course;

        public SignUpPresenterImpl(ViewHost host, SignUpView view) {
            super(host, view);

            interactor = new CourseInteractor.CourseInteractorImpl();
        }

        @Override
        public void setHasOptionsMenu(boolean hasMenu) {

            // Fetches on the io scheduler and delivers on the main thread. Both completion and
            // error stop the refresh indicator, and only onNext updates the screen, so a failed
            // refresh keeps the previously shown course.
            interactor.getLegacyCourseInfo(courseId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            view.stopRefreshing();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            view.stopRefreshing();
                        }

                        @Override
                        public void onNext(Object course) {
                            showCourse((SCourseInfoOld) course);
                        }
                    });
        }

        /**
         * A null result is ignored, leaving the stored course and the screen as they were.
         */
        private void showCourse(SCourseInfoOld course) {
            if (course != null) {
                this.course = course;
                view.showCourse(course);
            }
        }

        @Override
        public void share() {
            // The dialog is configured once, with group, chat and open-class sharing turned off,
            // and keeps those settings on later calls; it is built even when no course has loaded
            // yet.
            if (shareDialog == null) {
                shareDialog = new ShareHelper.SharePresenterImpl((BaseActivity) host.getActivity());
                shareDialog.setGroupShareEnabled(false);
                shareDialog.setChatShareEnabled(false);
                shareDialog.setOpenClassShareEnabled(false);
                shareDialog.setShareHandler(new ShareHelper.BaseSharePresenter((BaseActivity) host.getActivity(), shareDialog));
            }

            // Needs a loaded course. Pressing share before the first successful load does nothing.
            if (course == null) {
                return;
            }
            // The shared page link is built from the course id, and the course title becomes the
            // share title.
            String url = ApiUrls.schoolClassCourseUrl(course.course_id);

            ((BaseActivity) host.getActivity()).trackEvent("03_学堂", "分享", course.course_id + "");

            shareDialog.getShareManager().getShareData().buildWebViewShareData(host.getActivity(), course.title, url, null);
            shareDialog.show();
        }

        @Override
        public void setArgs(CourseSignUpActivity.CourseSignUpIntentBuilder args) {
            // Only stores the id; nothing is loaded until the next refresh reaches
            // setHasOptionsMenu.
            this.courseId = args.courseId;
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////
    // view
    // /////////////////////////////////////////////////////////////////////////////////

    public interface SignUpView extends MvpView<SignUpPresenter> {
        void showCourse(SCourseInfoOld course);
        void stopRefreshing();
        void setRefreshing(boolean refreshing);
    }

    /**
     * Owns the presenter, created in its constructor, and the ViewHolder, which only exists after
     * onPayClick; showCourse, setRefreshing and stopRefreshing all dereference the holder.
     */
    public static class SignUpViewImpl extends BaseView<SignUpPresenter> implements SignUpView {
        private ViewHolder holder;

        public SignUpViewImpl(@Nullable ViewHost host, View view) {
            super(host, view);

            presenter = new SignUpPresenterImpl(host, this);
        }

        /**
         * Calls the base implementation first, then builds the holder over the root view and wires
         * the screen: back finishes the activity, the share icon calls presenter.share, and
         * beginning a pull-to-refresh asks the presenter to load the course.
         */
        @Override
        public void onPayClick() {
            super.onPayClick();

            holder = new ViewHolder(host.getActivity(), view);

            holder.titleBar.setTitleTextAndIcon("课程报名", 0);
            holder.titleBar.setTitleColor(host.getActivity().getResources().getColor(R.color.app_frame_text_color));
            holder.titleBar.setRightIconRes(R.drawable.ic_share);
            holder.titleBar.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {

                @Override
                public void onLeftClick(View v) {
                    host.getActivity().finish();
                }
            });

            holder.titleBar.setRightButtonClickListener(new AppTitle.OnRightButtonClickListener() {
                @Override
                public void onRightButtonClick(View v) {
                    presenter.share();
                }
            });

            holder.refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(host.getActivity(), false));
            holder.refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
                @Override
                public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                    presenter.setHasOptionsMenu(true);
                }

                @Override
                public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                    // Returning false declines load-more, so only pull-down refresh leads to a
                    // request.
                    return false;
                }
            });
        }

        @Override
        public void showCourse(SCourseInfoOld course) {
            holder.bind(course);
        }

        @Override
        public void setRefreshing(boolean isRefresh) {
            // Only true changes anything here; stopping the indicator is left to stopRefreshing,
            // which the presenter calls when its request ends.
            if (isRefresh) {
                holder.refreshLayout.beginRefreshing();
            }
        }

        @Override
        public void stopRefreshing() {
            holder.refreshLayout.endRefreshing();
        }
    }
}
