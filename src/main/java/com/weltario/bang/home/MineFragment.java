/*
 * Drives the user's personal page. It shows a profile header with name, city, class, identity
 * badge, VIP level, score, sign-in state and a profile-completeness hint, shows count badges on a
 * set of rows, and opens other screens when those rows are tapped. onActivityCreated reads the
 * current user from BangApplication and builds a MineViewHolder. It then binds the header, and
 * loadTab(TAB_ALL) fetches fresh user data, stores it in preferences and fills every count badge.
 * After that, EventBus PushEvent and CenterHomeEvent messages rebind or refresh individual parts.
 * The fields mUser and mAdditionalInfo are shared state that several methods reload and overwrite.
 * The host activity or parent fragment must implement PhotoViewHost before bindTabViews runs.
 */
package com.weltario.bang.home;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.AddSeeUserInfoActivity;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.BangCodeActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.MessageActivity;
import com.weltario.bang.app.MyCollectActivity;
import com.weltario.bang.app.PhotoEditActivity;
import com.weltario.bang.app.PublishThreadActivity;
import com.weltario.bang.app.SettingActivity;
import com.weltario.bang.app.ThreadDraftActivity;
import com.weltario.bang.app.ThreadHistoryActivity;
import com.weltario.bang.app.UserInfoUpdateActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.SignInResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.UserResult;
import com.weltario.bang.mycenter.DefaultBgPicActivity;
import com.weltario.bang.mycenter.FriendsActivity;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.mycenter.model.UserAdditionalInfoResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.ViewBadgeHelper;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.interactor.OrderInteractor;
import com.zentania.android.order.OrderListActivity;
import com.zentania.android.order.model.OrderCountResponse;
import com.zentania.android.pojo.SNotificationNumResult;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;
import com.daldaza.widget.photo.AnimationPhotoView;
import com.evnera.develop.log.Logger;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * Serves as the single click listener for all tab rows registered in bindTabViews; header controls
 * get their own anonymous listeners instead.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the category for every tracking call made through trackEvent, and for the
     * background-picture event.
     */
    public static final String PAGE_ID = "04_个人中心";
    /**
     * These keys tell loadTab which badge to refresh once the fresh user record has arrived and
     * been stored; TAB_ALL refreshes the five badges covered by refreshAll.
     */
    private static final String TAB_ALL = "all";
    private static final String TAB_FRIEND = "friend";
    private static final String TAB_THREAD = "thread";
    private static final String TAB_DRAFT = "draft";
    private static final String TAB_COLLECT = "collect";
    private static final String TAB_MESSAGE = "message";
    private static final String TITLE_MINE = "个人中心";
    /**
     * Several methods replace this: refreshThreadCount, refreshCollectCount, the user-sync event
     * and the mobile-change event. Click listeners read it at click time, so they always use the
     * latest replacement rather than the user seen at bind time.
     */
    private UserItem mUser;
    /**
     * Reloaded from AppPreferences by bindCompleteInfo, loadBackground and refreshFollowCount, and
     * may be null; every reader checks for null before using it.
     */
    private UserAdditionalInfoResult.UserAdditionalInfo mAdditionalInfo;
    /**
     * Holds the last position reported by a VIEWPAGER_SCRO_EVENT. The value 4 is the only position
     * that triggers a date check and an order-count refresh.
     */
    private int mPagePosition = 0;
    /**
     * Set in onPause and cleared at the end of onResume, so onResume can tell a return from a real
     * pause apart from the first resume after creation.
     */
    private boolean mPaused = false;
    private MineViewHolder mViews;
    /**
     * These six badge views are looked up in bindTabViews and stay null until it has run.
     */
    private TextView mFriendCount;
    private TextView mThreadCount;
    private TextView mDraftCount;
    private TextView mCollectCount;
    private TextView mMessageCount;
    private TextView mOrderCount;
    private String mAvatarPath;
    /**
     * Decides what the sign-in result handler does. When true (the user had not signed in today),
     * it updates the counters and score before opening the sign page; when false, it only opens
     * the status page.
     */
    private boolean mSigningIn;
    /**
     * Supplies the shared AnimationPhotoView used for the enlarged avatar. It is set in onAttach
     * and cleared in onDetach.
     */
    private PhotoViewHost mHost;
    /**
     * Created in onActivityCreated; refreshOrderCount depends on it being set first.
     */
    private OrderInteractor.OrderApi mOrderInteractor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PhotoViewHost) {
            mHost = (PhotoViewHost) activity;
        } else if (getParentFragment() instanceof PhotoViewHost) {
            mHost=(PhotoViewHost) getParentFragment();
        }
        else {
            throw new IllegalArgumentException(activity + " must implement interface "
                    + PhotoViewHost.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        // Drops the host reference so the fragment does not hold on to the activity or parent
        // fragment after detaching.
        mHost = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Logger.warn("bug bug ======> MineFragment onCreateView");
        // Inflating with a null root means the layout's root layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_mine,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here. mUser and mViews must exist before any bind call reads them, and
        // bindTabViews needs mHost from onAttach. Registering with the event bus comes after the
        // first bind, so events cannot reach handlers before the views are wired.
        super.onActivityCreated(savedInstanceState);
        mUser= BangApplication.getInstance().getCurrentUser();
        mViews = new MineViewHolder(getView());
        mOrderInteractor = new OrderInteractor.OrderApiImpl();
        bindTabViews();
        loadAvatar();
        bindUserInfo();
        loadBackground();
        loadTab(TAB_ALL);
        // Paired with the unregister call in onDestroy.
        EventBusHelper.register(this);
        trackScreen(TITLE_MINE);
    }

    /**
     * Fetches the user record on a new thread and handles it on the main thread. The fetched user
     * is always saved to preferences before the chosen badge refreshes. An unknown tab key still
     * saves the user but refreshes nothing. Errors are only printed, so badges keep their previous
     * values.
     */
    private void loadTab(final String tab) {
        new UserInteractor.UserServiceImpl().getUserInfo2()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UserResult userResult) {
                        handleUserResult(userResult);
                    }

                    public void handleUserResult(UserResult userResult) {
                        // Saving first matters because the thread and collect refreshes read the
                        // user back through BangApplication.getCurrentUser rather than from this
                        // result.
                        BangApplication.getInstance().getPreferences().setUser(userResult.user);
                        switch (tab) {
                            case TAB_ALL:
                                refreshAll();
                                break;
                            case TAB_FRIEND:
                                refreshFollowCount();
                                break;
                            case TAB_THREAD:
                                refreshThreadCount();
                                break;
                            case TAB_DRAFT:
                                refreshDraftCount();
                                break;
                            case TAB_COLLECT:
                                refreshCollectCount();
                                break;
                            case TAB_MESSAGE:
                                refreshMessageCount();
                                break;
                        }
                    }
                });
    }

    /**
     * Picks the status text by rule. An account flagged by isYoukeUser always gets the not-signed
     * text. Otherwise, signin > 0 means already signed today. With signin 0 and signinlast 1, the
     * streak is shown, e.g. signcontinue 5 gives sign_in_date formatted with 5. Any other case
     * gets the not-signed text.
     */
    private void bindSignInButton(){
        if (AppPreferences.getInstance(getActivity()).isYoukeUser()){
            mViews.signInStatusText.setText(R.string.sign_in_no_today);
        } else {
            if (mUser.signin > 0) {
                mViews.signInStatusText.setText(R.string.sign_in_today);
            } else {
                if (mUser.signinlast == 1){
                    mViews.signInStatusText.setText(getString(R.string.sign_in_date,mUser.signcontinue));
                } else {
                    mViews.signInStatusText.setText(R.string.sign_in_no_today);
                }
            }
        }
        // The listener is replaced each time bindUserInfo runs. For a flagged account, the tap
        // sets BangApplication.loginPending and shows the login dialog instead of signing in.
        mViews.signInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPreferences.getInstance(getActivity()).isYoukeUser()){
                    BangApplication.loginPending=true;
                    DialogUtils.showNoLoginDialog(getActivity(), getString(R.string.info_see_user_no_login));
                } else {
                    BangApplication.signInRequested=true;
                    // Both branches call requestSignIn; only the mSigningIn flag differs, and it
                    // decides whether the result handler updates counters or just opens the status
                    // page.
                    if (mUser.signin == 0) {
                        mSigningIn = true;
                        requestSignIn();
                    } else {
                        mSigningIn = false;
                        requestSignIn();
                    }
                    trackEvent("签到");
                }
            }
        });
    }


    /**
     * A school counts as set when either target_school_name or custom_school is non-empty. The
     * hint is chosen in priority order: both school and mobile missing, then school missing, then
     * mobile missing, then complete. When no additional info is stored, the complete text is shown
     * whatever the mobile value is.
     */
    private void bindCompleteInfo(){
        mAdditionalInfo= AppPreferences.getInstance(getActivity()).getUserAdditionalInfo();
        if (mAdditionalInfo !=null){
            if (TextUtils.isEmpty(mUser.mobile) && TextUtils.isEmpty(mAdditionalInfo.target_school_name)
                    && TextUtils.isEmpty(mAdditionalInfo.custom_school) ){
                mViews.userInfoStatusText.setText(R.string.complete_school_mobile);
            } else if (TextUtils.isEmpty(mAdditionalInfo.target_school_name) && TextUtils.isEmpty(mAdditionalInfo.custom_school)) {
                mViews.userInfoStatusText.setText(R.string.complete_school);
            } else if (TextUtils.isEmpty(mUser.mobile)) {
                mViews.userInfoStatusText.setText(R.string.complete_mobile);
            } else {
                mViews.userInfoStatusText.setText(R.string.completed_change);
            }
        }else {
            mViews.userInfoStatusText.setText(R.string.completed_change);
        }
        // A flagged account gets the login dialog; any other account opens UserInfoUpdateActivity
        // with a "from" extra of 1. The event is tracked in both cases.
        mViews.userInfoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(getActivity()).isYoukeUser()){
                    DialogUtils.showNoLoginDialog(getActivity(), getString(R.string.info_see_user_no_login));
                } else {
                    Bundle fromBundle = new Bundle();
                    fromBundle.putInt("from", 1);
                    BangApplication.getInstance().openActivity(getActivity(), UserInfoUpdateActivity.class, fromBundle);
                }
                trackEvent("个人资料");
            }
        });
    }

    /**
     * The same image button swaps both its icon and its action according to isYoukeUser.
     * bindUserInfo calls this method, so a rebind after a user-sync event switches the button when
     * the account state changes.
     */
    private void bindLoginButton(){
        if (AppPreferences.getInstance(getActivity()).isYoukeUser()){
            // For a flagged account, the tap sets loginPending before opening
            // AddSeeUserInfoActivity.
            mViews.qrCodeButton.setImageResource(R.drawable.bang_btn_login_in);
            mViews.qrCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BangApplication.loginPending=true;
                    Intent intent = new Intent(getActivity(),AddSeeUserInfoActivity.class);
                    startActivity(intent);
                    trackEvent("登录");
                }
            });
        } else {
            mViews.qrCodeButton.setImageResource(R.drawable.bang_btn_qr_code);
            mViews.qrCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BangCodeActivity.class);
                    startActivity(intent);
                    trackEvent("二维码");
                }
            });
        }
    }

    /**
     * The listener reads mUser.uid when tapped, so it opens the home page of whichever user is
     * current at that moment.
     */
    private void bindHomeButton(){
        mViews.previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalHomeActivity.start(getActivity(),mUser.uid,null);
                trackEvent("主页");
            }
        });
    }

    /**
     * Rebinds the whole header from mUser and re-runs the sub-binders, so it is safe to call again
     * after mUser is replaced. City names shorter than 7 characters are shown whole. Longer ones
     * keep their first 5 characters plus "...", e.g. "ABCDEFGH" becomes "ABCDE...". An empty or
     * null city is passed through unchanged.
     */
    private void bindUserInfo() {
        if (AppPreferences.getInstance(getActivity()).isYoukeUser()){
            mViews.nameText.setText("游客");
        } else {
            mViews.nameText.setText(mUser.uname);
        }
        // The relation label from grade is a default; a non-empty vintro.sub_role below overwrites
        // it.
        mViews.classText.setText(CommonUtil.getRelationLabel(getActivity(), mUser.grade));
        if (TextUtils.isEmpty(mUser.subcity)){
            mViews.cityText.setText(mUser.subcity);
        } else if (mUser.subcity.length()<7) {
            mViews.cityText.setText(mUser.subcity);
        } else {
            mViews.cityText.setText(mUser.subcity.substring(0,5)+"...");
        }
        // vtype is used directly as an ordinal index into UserIdentity.values(), so it must lie
        // within that enum's range.
        UserItem.UserIdentity identity = UserItem.UserIdentity.values()[mUser.vtype];
        ViewBadgeHelper.setIdentityBadge(mViews.certRoleText, identity);
        // When vintro is null, neither the class override nor the certification text is applied,
        // and certContentText keeps whatever it already showed.
        if (mUser.vintro != null) {
            if (!TextUtils.isEmpty(mUser.vintro.sub_role)){
                mViews.classText.setText(mUser.vintro.sub_role);
            }
            mViews.certContentText.setText("认证："+mUser.vintro.intro);
        }

        mViews.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isAdded check keeps getActivity from being used for preferences once the
                // fragment is detached; the activity is still opened afterwards either way.
                if (isAdded()){
                    AppPreferences.getInstance(getActivity()).setSettingUpdateEnabled(false);
                }
                BangApplication.getInstance().openActivity(getActivity(), SettingActivity.class);
                trackEvent("设置");
            }
        });
        bindLoginButton();
        bindHomeButton();
        bindCompleteInfo();
        bindSignInButton();
        // The VIP icon is hidden for any grade of zero or below, and its image is set only for a
        // positive grade.
        int vipgrade = mUser.vipgrade;
        mViews.vipLevelImage.setVisibility(vipgrade <= 0 ? View.GONE : View.VISIBLE);
        // The score is rendered through string concatenation, e.g. vipscore 120 shows "120".
        mViews.yuanBaoText.setText(mUser.vipscore + "");
        if (vipgrade >0) {
            BangActions.setVipLevelIcon(mViews.vipLevelImage, vipgrade);
        }
        mViews.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarChooser();
            }
        });
        mViews.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding to userInfoRow means both areas share one handler, including its
                // login gate and tracking.
                mViews.userInfoRow.performClick();
            }
        });
        mViews.userDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickability is turned off and then restored after 1000 ms, so taps within that
                // second cannot start DefaultBgPicActivity twice.
                mViews.userDataLayout.setClickable(false);
                DefaultBgPicActivity.start(getActivity());
                trackEvent(PAGE_ID, "背景图", "");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViews.userDataLayout.setClickable(true);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Adjusts only the in-memory user and the label; unlike a sign-in, nothing is written to
     * preferences. For example, vipscore 120 with amount 5 shows "125", and a negative amount
     * lowers the score.
     */
    private void addVipScore(int amount) {
        mUser.vipscore += amount;
        mViews.yuanBaoText.setText(mUser.vipscore + "");
    }

    /**
     * Wraps the three-argument tracker with PAGE_ID as the category and an empty label.
     */
    private void trackEvent(String action) {
        trackEvent(PAGE_ID, action, "");
    }

    /**
     * List index 0 starts the camera flow with code 2007, index 1 starts the gallery flow with
     * code 2008, and index 2 animates the avatar into the host's photo view.
     */
    protected void showAvatarChooser() {
        DialogUtils.showListDialog(getActivity(), new String[]{"相机拍摄", "手机相册", "查看头像"}, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                switch (i) {
                    case 0:
                        // Camera
                        Intent cameraIntent = PhotoEditActivity.createIntent(getActivity(),
                                2007, true);
                        // Started from the fragment, so the result is delivered to this fragment's
                        // onActivityResult, which checks the result code for 2007 or 2008.
                        startActivityForResult(cameraIntent,
                                2007);

                        break;
                    case 1:
                        // Gallery
                        Intent galleryIntent = PhotoEditActivity.createIntent(getActivity(),
                                2008, true);
                        startActivityForResult(galleryIntent,
                                2008);

                        break;
                    case 2:
                        // show avatar
                        loadHostAvatar();
                        break;
                }
            }
        });
    }

    /**
     * Assumes the host is a BaseActivity. The loading indicator it shows is hidden on both
     * completion and error, while the fragment is still attached.
     */
    private void requestSignIn() {
        // doOnTerminate is placed before observeOn, so the host's finishAction runs on the thread
        // that delivers signIn's terminal event, before the hop to the main thread.
        new UserInteractor.UserServiceImpl()
                .signIn()
                .subscribeOn(Schedulers.newThread())
                .doOnTerminate(((BaseActivity)getActivity()).finishAction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignInResult>() {
                    @Override
                    public void onCompleted() {
                        if (isAdded()) {
                            ((BaseActivity)getActivity()).getPresenter().hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isAdded()) {
                            ((BaseActivity)getActivity()).getPresenter().hideLoading();
                            BangActions.showToast(getActivity(),
                                    R.string.sign_in_fail);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SignInResult signInResult) {
                        handleSignInResult(signInResult);
                    }

                    public void handleSignInResult(SignInResult signInResult) {
                        // Success needs errorCode 0 and a non-null result; both success branches
                        // then open the sign page in a browser with the sign_center title. With
                        // mSigningIn set, the counters are updated first. For example,
                        // signcontinue 3, signum 10 and vipscore 100 with result.vipScore 10
                        // become 4, 11 and 110, and are saved through AppPreferences.setUser.
                        if (signInResult.errorCode == 0 && signInResult.result != null) {
                            String title=getString(R.string.sign_center);
                            String url;
                            if (mSigningIn) {
                                mUser.signin=1;
                                mUser.signcontinue++;
                                mUser.signum++;
                                mUser.vipscore += signInResult.result.vipScore;
                                AppPreferences.getInstance(getActivity()).setUser(mUser);
                                mViews.signInStatusText.setText(R.string.sign_in_today);
                                mViews.yuanBaoText.setText(mUser.vipscore + "");
                                // The sign-in overlay appears only when the host is a
                                // BangActivity; other hosts still get the updated counters and the
                                // browser page.
                                if (getActivity() instanceof BangActivity) {
                                    ((BangActivity) getActivity()).showSignInOverlay(signInResult.result);
                                }
                                url = ApiUrls.signInfoUrl();
                            } else {
                                url = ApiUrls.signInfoStatusUrl();
                            }
                            new BrowserActivity.BrowserIntentBuilder(getActivity(),url).setTitle(title).start();
                        } else if (signInResult != null && signInResult.errorMsg != null
                                && !TextUtils.isEmpty(signInResult.errorMsg)) {
                            Toast.makeText(getActivity(), signInResult.errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Looks up the tab rows and their badge views, caching the badges in fields for the refresh
     * methods, and registers this fragment as every row's click listener. It also hooks the host's
     * photo view so the small avatar hides while the enlarged one is showing and reappears once it
     * hides. Unlike loadHostAvatar, it relies on mHost and getPhotoView() being non-null.
     */
    private void bindTabViews() {
        View layoutFriends = getView().findViewById(R.id.layout_friends);
        View layoutThreads = getView().findViewById(R.id.layout_threads);
        View layoutDraft = getView().findViewById(R.id.layout_draft);
        View layoutCollect = getView().findViewById(R.id.layout_collect);
        View layoutMessage = getView().findViewById(R.id.layout_message);
        View layoutFeedback = getView().findViewById(R.id.layout_feedback);
        View layoutHistory = getView().findViewById(R.id.layout_history);
        View layoutOrder = getView().findViewById(R.id.layout_order);
        mFriendCount = (TextView) getView().findViewById(R.id.center_friend_count);
        mThreadCount = (TextView) getView().findViewById(R.id.center_thread_count);
        mDraftCount = (TextView) getView().findViewById(R.id.center_draft_count);
        mCollectCount = (TextView) getView().findViewById(R.id.center_collect_count);
        mMessageCount = (TextView) getView().findViewById(R.id.center_message_count);
        mOrderCount = (TextView) getView().findViewById(R.id.center_order_count);
        layoutFriends.setOnClickListener(this);
        layoutThreads.setOnClickListener(this);
        layoutDraft.setOnClickListener(this);
        layoutCollect.setOnClickListener(this);
        layoutMessage.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutHistory.setOnClickListener(this);
        layoutOrder.setOnClickListener(this);
        mHost.getPhotoView().setOnAnimationListener(new AnimationPhotoView.OnAnimationListener() {
            @Override
            public void onHide() {
                mViews.avatarImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShow() {
                mViews.avatarImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does nothing when mAvatarPath is empty. Memory and disk caching are turned off, so the image
     * is decoded from the file each time rather than served from a cached copy. The border width
     * is set before the options are built, in the same order loadAvatar uses.
     */
    private void refreshAvatar() {
        if (!TextUtils.isEmpty(mAvatarPath)) {
            int size = getResources().getDimensionPixelSize(R.dimen.personal_user_avatar_size);
            ((BaseActivity) getActivity()).setBorderWidth(DensityUtil.dpToPxFloat(getActivity(), 3));
            DisplayImageOptions options = ((BaseActivity) getActivity())
                    .buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                            R.drawable.icon_avatar_default_circle,
                            size, size).cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();
            ImageLoader.getInstance().displayImage("file://" + mAvatarPath,
                    mViews.avatarImage,
                    options);
        }
    }

    /**
     * Builds the remote avatar URL from the user id and the avatar dimension in pixels, then
     * displays it through ImageCacheLoader with caching off. A NumberFormatException from any step
     * is printed, and the avatar stays as it was.
     */
    private void loadAvatar(){
        try{
            int avatarSize=getResources().getDimensionPixelSize(R.dimen.personal_user_avatar_size);
            String avatarUrl = ApiUrls.avatarUrlByUid(mUser.uid, avatarSize);
            ((BaseActivity) getActivity()).setBorderWidth(DensityUtil.dpToPxFloat(getActivity(), 3));
            DisplayImageOptions options=((BaseActivity) getActivity())
                    .buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                            R.drawable.icon_avatar_default_circle,avatarSize,avatarSize)
                    .cacheInMemory(false).cacheOnDisk(false).build();
            ImageCacheLoader.display(avatarUrl, mViews.avatarImage,options);

        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * Applies a stored background only when background_type is positive; a null record or a type
     * of zero or below leaves the layout background untouched.
     */
    private void loadBackground() {
        mAdditionalInfo = AppPreferences.getInstance(getActivity())
                .getUserAdditionalInfo();
        if (mAdditionalInfo!=null&&mAdditionalInfo.background_type > 0) {
            BangActions.setImageBackground(mViews.userDataLayout,
                    mAdditionalInfo.background_type);
        }
    }

    /**
     * Requests an avatar sized by the msg_list_icon dimension and animates it out of the small
     * avatar view. The photo view's scale type is set to CENTER even when no animation starts. Any
     * exception is printed and otherwise ignored.
     */
    private void loadHostAvatar() {
        try {
            if (getActivity() != null) {
                AnimationPhotoView photoView = mHost.getPhotoView();
                if (photoView != null) {
                    float scaleFrom = getActivity().getResources().getDimension(R.dimen.msg_list_icon);
                    // The float dimension is truncated by the int cast, e.g. 40.75 px becomes 40.
                    String avatar = ApiUrls.avatarUrlByUid(mUser.uid, (int) scaleFrom);
                    if (!TextUtils.isEmpty(avatar)) {
                        if (mViews != null && mViews.avatarImage != null) {
                            photoView.animateInFrom(mViews.avatarImage, avatar);
                        }
                    }
                    photoView.setScaleType(ImageView.ScaleType.CENTER);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the five badges handled by loadTab. The order badge is not included; it is
     * refreshed separately through refreshOrderCount.
     */
    private void refreshAll() {
        refreshFollowCount();
        refreshThreadCount();
        refreshDraftCount();
        refreshCollectCount();
        refreshMessageCount();
    }

    /**
     * Reads the follow count from stored additional info rather than from the network. The badge
     * is hidden when the record is null or the count is zero or below.
     */
    private void refreshFollowCount() {
        mAdditionalInfo = AppPreferences.getInstance(getActivity())
                .getUserAdditionalInfo();
        if (mAdditionalInfo!=null&&mAdditionalInfo.follow_num > 0) {
            mFriendCount.setVisibility(View.VISIBLE);
            mFriendCount.setText(""+mAdditionalInfo.follow_num);
        } else {
            mFriendCount.setVisibility(View.GONE);
        }
    }

    private void refreshThreadCount() {
        // Reloading mUser here also changes the user that later click listeners and bindings will
        // read.
        mUser= BangApplication.getInstance().getCurrentUser();
        Logger.warn("mUser.threadnum = " + mUser.threadnum);
        if (mUser.threadnum > 0) {
            Logger.warn("mUser.threadnum = " + mUser.threadnum);
            mThreadCount.setVisibility(View.VISIBLE);
            mThreadCount.setText(""+mUser.threadnum);
        } else {
            mThreadCount.setVisibility(View.GONE);
        }
    }

    private void refreshCollectCount() {
        // Like refreshThreadCount, this replaces mUser with the application's current user before
        // reading collnum.
        mUser= BangApplication.getInstance().getCurrentUser();
        if (mUser.collnum > 0) {
            mCollectCount.setVisibility(View.VISIBLE);
            mCollectCount.setText(""+mUser.collnum);
        } else {
            mCollectCount.setVisibility(View.GONE);
        }
    }

    private void refreshDraftCount() {
        // Counts drafts synchronously on the calling thread, normally the main thread, from the
        // local draft database.
        int draftCount = BangApplication.getInstance().getDraftDatabase().countAllDrafts();
        if (draftCount > 0) {
            mDraftCount.setVisibility(View.VISIBLE);
            mDraftCount.setText(""+draftCount);
        } else {
            mDraftCount.setVisibility(View.GONE);
        }
    }

    /**
     * The shown unread count is sum minus fans, floored at 0. For example, sum 7 and fans 3 show
     * "4", while sum 2 and fans 5 give -3, clamp to 0 and hide the badge. A null result or null
     * numInfo leaves the badge as it was, and errors are only printed.
     */
    private void refreshMessageCount() {
        // The network call runs on the io scheduler and the result is handled on the main thread;
        // the position of subscribeOn in the chain does not change that.
        BangApplication.getInstance().getInteractors().userService.getNotificationNum()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<SNotificationNumResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SNotificationNumResult notificationNumResult) {
                        handleNotificationNum(notificationNumResult);
                    }

                    public void handleNotificationNum(SNotificationNumResult notificationNumResult) {
                        if (notificationNumResult != null && notificationNumResult.numInfo != null) {
                            // unread count without new fans
                            int comments = notificationNumResult.numInfo.sum - notificationNumResult.numInfo.fans;
                            if (comments < 0) {
                                comments = 0;
                            }
                            if (comments > 0) {
                                if (mMessageCount != null) {
                                    mMessageCount.setText(String.valueOf(comments));
                                    mMessageCount.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (mMessageCount != null) {
                                    mMessageCount.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Requests order counts with argument 0. A null response or a total of zero or below hides the
     * badge, and errors are printed while the badge keeps its state.
     */
    private void refreshOrderCount() {
        mOrderInteractor.getOrderCount2(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<OrderCountResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(OrderCountResponse orderCountResponse) {
                        handleOrderCount(orderCountResponse);
                    }

                    public void handleOrderCount(OrderCountResponse orderCountResponse) {
                        if (orderCountResponse != null && orderCountResponse.total > 0) {
                            mOrderCount.setVisibility(View.VISIBLE);
                            mOrderCount.setText(String.valueOf(orderCountResponse.total));
                        } else {
                            mOrderCount.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Logger.debug("bug", "bug onActivityResult ====> requestCode-->" + requestCode + "  resultCode-->" + resultCode + "  data-->" + data.toUri(0));
        }
        if (resultCode == 2007) {
            mAvatarPath = data.getStringExtra("url");
            Logger.warn("CAMERA URL:" + mAvatarPath);
            uploadAvatar();
        }
        if (resultCode == 2008) {
            mAvatarPath = data.getStringExtra("url");
            Logger.warn("GALLERY URL:" + mAvatarPath);
            uploadAvatar();
        }
    }

    /**
     * The loading indicator is shown before subscribing, and the upload runs on io. Success
     * requires a non-null result with errorCode 0 and state > 0. It then shows a success toast
     * when attached and displays the local file through refreshAvatar, without waiting for a
     * server copy.
     */
    private void uploadAvatar() {
        UserInteractor.UserService userService = BangApplication.getInstance().getInteractors().userService;
        // The loading indicator is hidden on completion and, while the fragment is still attached,
        // on error. onNext itself never hides it.
        getPresenter().showLoading();
        userService.updateAvatar(mAvatarPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        getPresenter().hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (isAdded()) {
                            getPresenter().hideLoading();
                            BangActions.showToast(getActivity().getApplicationContext(),
                                    R.string.upload_pic_fail);
                        }
                    }

                    @Override
                    public void onNext(Result result) {
                        handleUploadResult(result);
                    }

                    public void handleUploadResult(Result result) {
                        if (result != null && result.errorCode == 0) {
                            if (result.state > 0) {
                                if (isAdded()) {
                                    BangActions.showToast(getActivity().getApplicationContext(),
                                            R.string.upload_pic_success);
                                }
                                refreshAvatar();
                                return;
                            }
                        }
                        // Reached for a null result, a non-zero errorCode, or a state of zero or
                        // below.
                        BangActions.showToast(getActivity().getApplicationContext(),
                                R.string.upload_pic_fail);
                    }
                });
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        Bundle bundle = event.getBundle();
        switch (event.getType()) {
            case ASYNUSER_EVENT:
                if (bundle != null) {
                    // The user carried in the bundle replaces mUser, and the header, avatar,
                    // background and badges are all rebound. A null bundle is ignored.
                    mUser = (UserItem) bundle.getSerializable("UserItem");
                    bindUserInfo();
                    loadAvatar();
                    loadBackground();
                    refreshAll();
                }
                break;
            case VIEWPAGER_SCRO_EVENT:
                mPagePosition=event.getCode();
                // Only position 4 triggers the day-change check and the order-count refresh; every
                // position is still recorded for onResume.
                if (mPagePosition==4) {
                    checkDateChange();
                    refreshOrderCount();
                }
                break;
            case MINE_MSG_NUM_EVENT:
                // The message count is fetched 1000 ms after the event rather than immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessageCount();
                    }
                }, 1000);
                break;
            case TAKE_PHOTO_FORUSER_EVENT:
                // Prompts for an avatar upload; only the positive button opens the chooser, and
                // cancelling does nothing.
                DialogUtils.showTwoButtonDialog(getActivity(), null, "上传个头像，你会更人见人爱", "上传", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            showAvatarChooser();
                        }
                    }
                });
                break;
            case USER_DATE_CHANGE_EVENT:
                BangActions.asyncUserInfo();
                break;
            case USER_SCHOOL_CHANGE_EVENT:
                bindCompleteInfo();
                break;
            case USER_MOBILE_CHANGE_EVENT:
                mUser = BangApplication.getInstance().getCurrentUser();
                bindCompleteInfo();
                break;
            case USER_INGOT_CHANGE_EVENT:
                // The event's code is the amount added to the score.
                addVipScore(event.getCode());
                break;
        }
    }

    @Subscribe
    public void onEvent(CenterHomeEvent event) {
        Bundle bundle = event.getBundle();
        switch (event.getType()){
            case CenterHomeEvent.TYPE_REPLACE_BG_DEFAULT:
                BangActions.setImageBackground(mViews.userDataLayout,bundle.getInt("index",0));
                BangActions.loadUserAdditionalInfo(getActivity(),mUser.uid,null);
                break;
            case CenterHomeEvent.TYPE_REPLACE_USER_ICON:
                mAvatarPath = event.getBundle().getString("url");
                refreshAvatar();
                break;
            case CenterHomeEvent.TYPE_ASYNC_CENTER_FRIEND_COUNT:
                refreshFollowCount();
                break;
            case CenterHomeEvent.TYPE_ASYNC_CENTER_THREAD_COUNT:
                loadTab(TAB_THREAD);
                break;
            case CenterHomeEvent.TYPE_ASYNC_CENTER_DRAFT_COUNT:
                refreshDraftCount();
                break;
            case CenterHomeEvent.TYPE_ASYNC_CENTER_COLLECT_COUNT:
                loadTab(TAB_COLLECT);
                break;
        }
    }

    @Override
    public void onDestroy() {
        Logger.warn("bug bug ======> MineFragment onDestroy");
        // Pairs with EventBusHelper.register in onActivityCreated.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Lets onResume know it is returning from a real pause.
        mPaused=true;
        super.onPause();
    }

    @Override
    public void onResume() {
        // The day-change check runs on every resume. The order count refreshes only when the last
        // page position was 4 and a pause has happened since, so the first resume after creation
        // skips it. The flag is cleared afterwards.
        super.onResume();
        checkDateChange();
        if (mPagePosition==4&&mPaused){
            refreshOrderCount();
        }
        mPaused = false;
    }

    /**
     * Compares the calendar date of the stored user time with now in the default time zone, and
     * triggers a user sync when the year, month or day differs. For example, a stored time of
     * 23:50 and a current time of 00:05 on the next day count as a change, while two times on the
     * same day do not.
     */
    private void checkDateChange() {
        long millis = AppPreferences.getInstance(getActivity()).getUserTime();
        long now = System.currentTimeMillis();
        Calendar before = Calendar.getInstance();
        before.setTimeInMillis(millis);
        Calendar after = Calendar.getInstance();
        after.setTimeInMillis(now);
        boolean dateChanged = !((before.get(Calendar.YEAR) == after.get(Calendar.YEAR))
                && (before.get(Calendar.MONTH) == after.get(Calendar.MONTH))
                && (before.get(Calendar.DAY_OF_MONTH) == after.get(Calendar.DAY_OF_MONTH)));
        if (dateChanged) {
            BangActions.asyncUserInfo();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_friends:
                // 打开关注页
                BangApplication.getInstance().openActivity(getActivity(), FriendsActivity.class);
                trackEvent("我的好友");
                break;
            case R.id.layout_threads:
                if (AppPreferences.getInstance(getActivity()).isYoukeUser()){
                    DialogUtils.showNoLoginDialog(getActivity(), getString(R.string.loginDialog_follow_bang));
                } else {
                    // 打开我的帖子
                    BangApplication.getInstance().openActivity(getActivity(), PublishThreadActivity.class);
                }
                trackEvent("我的帖子");
                break;
            case R.id.layout_draft:
                if (AppPreferences.getInstance(getActivity()).isYoukeUser()){
                    DialogUtils.showNoLoginDialog(getActivity(), getString(R.string.info_see_user_no_login));
                } else {
                    // 打开草稿箱
                    BangApplication.getInstance().openActivity(getActivity(), ThreadDraftActivity.class);
                }
                trackEvent("我的草稿");
                break;
            case R.id.layout_collect:
                if (AppPreferences.getInstance(getActivity()).isYoukeUser()){
                    DialogUtils.showNoLoginDialog(getActivity(), getString(R.string.info_see_user_no_login));
                } else {
                    trackEvent("我的收藏");
                    // 打开我的收藏
                    BangApplication.getInstance().openActivity(getActivity(), MyCollectActivity.class);
                }
                break;
            case R.id.layout_order:
                if (AppPreferences.getInstance(getActivity()).isYoukeUser()){
                    DialogUtils.showNoLoginDialog(getActivity(), getString(R.string.info_see_user_no_login));
                } else {
                    // 打开我的订单
                    BangApplication.getInstance().openActivity(getActivity(), OrderListActivity.class);
                }
                break;
            case R.id.layout_history:
                // 打开浏览记录
                ThreadHistoryActivity.ThreadHistoryIntentBuilder builder=
                        new ThreadHistoryActivity.ThreadHistoryIntentBuilder(getActivity());
                builder.start();
                trackEvent("浏览记录");
                break;
            case R.id.layout_message:
                // 打开我的消息
                BangApplication.getInstance().openActivity(getActivity(), MessageActivity.class);
                trackEvent("我的消息");
                break;
            case R.id.layout_feedback:
                // 打开反馈界面
                BrowserActivity.BrowserIntentBuilder builder1=
                        new BrowserActivity.BrowserIntentBuilder(getActivity(), ApiUrls.feedbackPageUrl());
                builder1.start();
                trackEvent("反馈");
                break;
        }
    }

    /**
     * Must be implemented by the host activity or parent fragment; onAttach rejects any host
     * without it. It supplies the enlarged avatar view used by bindTabViews and loadHostAvatar.
     */
    public interface PhotoViewHost {
        AnimationPhotoView getPhotoView();
    }

    /**
     * Looks up the header views once per created view and exposes them as public fields. Each cast
     * must match the view type in fragment_mine, and an id missing from the layout leaves its
     * field null.
     */
    public static class MineViewHolder{
        public RelativeLayout userDataLayout;
        public ImageView settingsButton;
        public ImageView qrCodeButton;
        public ImageView previewButton;
        public ImageView avatarImage;
        public ImageView vipLevelImage;
        public TextView nameText;
        public TextView certRoleText;
        public TextView cityText;
        public TextView classText;
        public TextView yuanBaoText;
        public TextView certContentText;
        public LinearLayout userInfoLayout;
        public RelativeLayout userInfoRow;
        public RelativeLayout signInLayout;
        public TextView signInStatusText;
        public TextView userInfoStatusText;

        public MineViewHolder(View view){
            userDataLayout=(RelativeLayout)view.findViewById(R.id.userDataLayout);
            settingsButton=(ImageView)view.findViewById(R.id.settings);
            qrCodeButton=(ImageView)view.findViewById(R.id.qrCode);
            previewButton=(ImageView)view.findViewById(R.id.preview);
            avatarImage=(ImageView)view.findViewById(R.id.imgUserIcon);
            nameText=(TextView)view.findViewById(R.id.tvName);
            vipLevelImage=(ImageView)view.findViewById(R.id.vipLevel);
            certRoleText=(TextView)view.findViewById(R.id.cert_role);
            userInfoLayout=(LinearLayout)view.findViewById(R.id.userInfo_layout);
            cityText=(TextView)view.findViewById(R.id.tvCity);
            classText=(TextView)view.findViewById(R.id.tvClass);
            yuanBaoText=(TextView)view.findViewById(R.id.yuanBao);
            certContentText=(TextView)view.findViewById(R.id.cert_content);
            signInLayout=(RelativeLayout)view.findViewById(R.id.layout_sign_in);
            signInStatusText=(TextView)view.findViewById(R.id.sign_in_status);
            userInfoStatusText=(TextView)view.findViewById(R.id.user_info_status);
            userInfoRow=(RelativeLayout)view.findViewById(R.id.layout_user_info);
        }
    }
}
