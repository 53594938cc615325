/*
 * Runs the app's launch screen: a view contract and view holder, and a presenter contract and
 * presenter that route the user onward. Building SplashViewHolder creates a SplashPresenter, whose
 * constructor at once starts a background domain update, crash reporting and push. start2 then
 * either shows the first-run guide pager or calls checkLogin. checkLogin refreshes the user and
 * sends the user to profile completion, an advertisement and then the main screen, a device check,
 * or the login screen. The presenter's fields timer, viewFlowItem, mainStarted and logoClicked are
 * shared by the countdown, skip and logo-click paths, so the main screen is started at most once.
 */
package com.weltario.bang.component;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.MainPagerAdapter;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.CompleteInfoActivity;
import com.weltario.bang.app.LoginActivity;
import com.weltario.bang.model.LoopPictureResult;
import com.weltario.bang.model.NotificationResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.service.BackgroundTaskLauncher;
import com.weltario.bang.util.AccountHelper;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.igexin.sdk.PushManager;
import com.zentania.android.home.model.CallActivity;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.util.AcraReportSender;
import com.zentania.android.util.SplashImageHelper;
import com.daldaza.BaseActivity;
import com.viewpagerindicator.CirclePageIndicator;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Groups four nested types: the view contract, its holder, the presenter contract and its
 * implementation.
 */
public class SplashComponent {

    //start =========================================================== for view
    public interface SplashView extends MvpView<Presenter> {

        void setOtherLogo(int resId);

        /**
         * The presenter hands this ImageView to SplashImageHelper.loadSplash, which draws the
         * advertisement into it.
         */
        ImageView getSplashLogo();

        void showCountDown(String message);

        /**
         * The holder below ignores the flag and hides only the countdown text.
         */
        void hideSkipButton(boolean all);

        /**
         * Shows the first-run guide; start2 calls it only while the install-guide-pending
         * preference is set.
         */
        void initGuideView();

    }
    // end =============================================================

    // start =========================================================== for view holder
    public static class SplashViewHolder extends com.zentania.android.mvp.BaseView<Presenter> implements SplashView {

        /**
         * Bound by annotation, but onPayClick also reassigns it with a direct lookup in the decor
         * view.
         */
        @BindView(R.id.splashLogo)
        public ImageView mSplashLogo;

        /**
         * Not bound; showCountDown looks it up and wires its click the first time it runs, so it
         * stays null until then.
         */
        public TextView countDownText;

        @Override
        public void onPayClick(){
            // The logo, the extra logo and the channel image are looked up here; clicking the logo
            // goes to the presenter, which acts only on a clickable advertisement.
            mSplashLogo = (ImageView) findViewInDecor(R.id.splashLogo);
            mSplashLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onSplashClick(v);
                }
            });
            mOtherImage = (ImageView) findViewInDecor(R.id.otherLogo);
            mChannelImage = (ImageView) findViewInDecor(R.id.image);
            // getChannelLogo can also create a home-screen shortcut, so setting this image has
            // that side effect.
            mChannelImage.setImageResource(getChannelLogo());
        }

        /**
         * Returns the channel logo drawable. A few fixed channel strings each pick their own
         * drawable, for example "b041" picks logo_new_huawei; a null channel or any other value
         * picks logo_new.
         */
        public int getChannelLogo() {
            int resId;
            BaseActivity baseActivity = (BaseActivity) host.getActivity();
            String channal = BangApplication.getInstance().getChannel();
            // A shortcut is created only when all three hold: none is installed, the
            // create-desktop preference is not set, and the channel is not "b028".
            if (!DensityUtil.isShortcutInstalled(host.getActivity())
                    && !AppPreferences.getInstance(host.getActivity()).isCreateDesktop()
                    && !"b028".equals(channal)) {
                DensityUtil.createShortcut(host.getActivity());
            }
            // Needed because equals is called on channal itself.
            if(channal != null){
                if(channal.equals("wandoujia")){
                    resId = R.drawable.bang_icon_wandoujia;
                }else if(channal.equals("b026")){
                    resId = R.drawable.logo_new_360;
                }else if(channal.equals("b027")){
                    resId = R.drawable.logo_new_baidu;
                }else if(channal.equals("b041")) {
                    resId = R.drawable.logo_new_huawei;
                }
                else{
                    resId = R.drawable.logo_new;
                }
            }else{
                resId = R.drawable.logo_new;
            }
            return resId;
        }

        @BindView(R.id.image)
        public ImageView mChannelImage;
        @BindView(R.id.otherLogo)
        public ImageView mOtherImage;

        @BindView(R.id.pager)
        public ViewPager mViewPager;

        @BindView(R.id.ll_buttom)
        public LinearLayout mBottomLayout;

        @BindView(R.id.indicator)
        public CirclePageIndicator mIndicator;

        /**
         * Created lazily, with autoJumpTask, the first time page index 2 is selected; the click
         * and fling handlers null-check it before cancelling the pending jump.
         */
        private Handler handler;

        private Runnable autoJumpTask;

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            // Tracking and the application resume hook run whenever the title bar is initialized.
            presenter.onResume2();
        }

        @Override
        public void initView() {
            super.initView();
        }

        public SplashViewHolder(@NonNull ViewHost host, View contentView) {
            super(host, contentView);
            // The presenter constructor calls onInit directly, so background services start as
            // soon as this holder is built.
            presenter = new SplashPresenter(host,this);
        }

        @Override
        public void setOtherLogo(int resId) {
            mOtherImage.setImageResource(resId);
        }

        @Override
        public ImageView getSplashLogo() {
            return mSplashLogo;
        }

        @Override
        public void showCountDown(String message) {
            // The lookup and the skip listener are set up only once; later calls just update the
            // text.
            if (countDownText == null) {
                countDownText = (TextView) findViewInDecor(R.id.tv_countdown_time);
                countDownText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onSkipClick(v);
                    }
                });
            }
            countDownText.setVisibility(View.VISIBLE);
            // A fixed label followed by the seconds string, for example "5".
            countDownText.setText("跳过 " + message);
        }

        @Override
        public void initGuideView() {
            // Created before the pager's touch listener, which forwards every event to it.
            gestureDetector = new GestureDetector(new SplashFlingListener());
            ((BaseActivity) host.getActivity()).trackScreen("splash:启动引导页");
            ViewStub introViewStub = (ViewStub) findViewInDecor(R.id.introductionViewStub);
            // Inflating replaces the stub with its layout; the background, pager, indicator and
            // buttons are looked up only after this.
            introViewStub.inflate();
            View splashFrameLayout = findViewInDecor(R.id.splashFrameLayout);
            splashFrameLayout.setBackgroundColor(host.getActivity().getResources().getColor(R.color.splash_color));
            mBottomLayout = (LinearLayout) findViewInDecor(R.id.ll_buttom);
            mViewPager = (ViewPager) findViewInDecor(R.id.pager);
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Returning false leaves the touch unconsumed, so the pager still scrolls; the
                    // detector only watches for the fling.
                    return false;
                }
            });
            mIndicator = (CirclePageIndicator) findViewInDecor(R.id.indicator);
            mBottomLayout.setVisibility(View.VISIBLE);
            View seeUser = findViewInDecor(R.id.tv_see_user);
            seeUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels a pending 5-second auto-jump, so leaving by this button does not
                    // also call enterLogin later.
                    if (handler != null) {
                        handler.removeCallbacks(autoJumpTask);
                    }
                    presenter.onVisitorClick(v);
                }
            });
            View login = findViewInDecor(R.id.tv_login);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        handler.removeCallbacks(autoJumpTask);
                    }
                    presenter.onLoginClick(v);
                }
            });

            // The adapter must be set before the fling listener runs, because it reads the
            // adapter's count.
            final MainPagerAdapter adapter = new MainPagerAdapter(((BaseActivity) host.getActivity()).getSupportFragmentManager());
            mViewPager.setAdapter(adapter);
            mIndicator.setViewPager(mViewPager);
            // The listener is set on the indicator rather than the pager, because
            // CirclePageIndicator forwards the pager's page events to it.
            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Logger.warn("arg0 == " + position);
                    // Reaching page index 2 schedules presenter.enterLogin after 5000 ms;
                    // selecting any other page removes the pending task, so swiping back cancels
                    // the jump.
                    if (position == 2) {
                        if (handler == null) {
                            handler = new Handler();
                            autoJumpTask = new Runnable() {
                                @Override
                                public void run() {
                                    presenter.enterLogin();
                                }
                            };
                        }
                        handler.postDelayed(autoJumpTask, 5000);
                    } else {
                        if (handler != null) {
                            handler.removeCallbacks(autoJumpTask);
                        }
                    }
                }
            });
        }

        @Override
        public void hideSkipButton(boolean all) {
            // Relies on showCountDown having set countDownText; the argument is not read.
            countDownText.setVisibility(View.GONE);
        }

        /**
         * Set in initGuideView; the fling listener below feeds it.
         */
        private GestureDetector gestureDetector;

        /**
         * On the last guide page, a leftward fling goes straight to login, in the same way the
         * auto-jump does.
         */
        private class SplashFlingListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                if (mViewPager != null) {
                    // Reads the adapter's count, so the adapter must be set, as initGuideView does,
                    // before any fling reaches this listener.
                    if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
                        // The start x minus the end x must be over 20 px, so the finger moved
                        // left. For example 300 to 250 gives 50 and enters login, while 250 to 300
                        // gives -50 and is ignored.
                        if (e1.getX() - e2.getX() > 20) {
                            // Clearing the flag makes the next start2 skip the guide and call
                            // checkLogin.
                            AppPreferences.getInstance(host.getActivity()).setInstallGuidePending(false);
                            ((BaseActivity) host.getActivity()).trackScreen("Splash划屏");
                            if (handler != null) {
                                handler.removeCallbacks(autoJumpTask);
                            }
                            presenter.enterLogin();
                        }
                    }
                }

                // The base SimpleOnGestureListener returns false, so the fling is never reported
                // as consumed.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }
    }


    // end =============================================================

    //start =========================================================== for presenter
    public interface Presenter extends com.zentania.android.mvp.Presenter<SplashView>{

        void onSplashClick(View v);

        void start2();

        void onResume2();

        void enterLogin();

        void onLoginClick(View v);

        void onVisitorClick(View v);

        void onSkipClick(View v);

    }
    // end =============================================================

    public static class SplashPresenter extends com.zentania.android.mvp.BasePresenter<SplashView> implements Presenter {

        /**
         * The loaded advertisement, null until loadAdvertisement's callback receives one;
         * enterMain and onSplashClick read it.
         */
        private ViewFlowItem viewFlowItem;

        /**
         * A new Timer is made for each loaded advertisement; ticks, skip and logo click cancel it.
         */
        private Timer timer;

        /**
         * Seconds still to show; each countdown tick decrements it.
         */
        private int countDown = 5;

        private LoopPictureResult loopPicture;

        /**
         * Set only by onSplashClick; it makes enterMain open the advertisement's target instead of
         * the plain main screen.
         */
        private boolean logoClicked;

        /**
         * Counts failed checks while no user is stored; see the onFail branch in checkLogin.
         */
        private int loginRetryCount = 0;

        /**
         * Set at the start of enterMain; skip and logo click check it so the main screen is not
         * started twice.
         */
        private boolean mainStarted = false;

        /**
         * Application-wide preferences; only start2 reads them, for the guide flag.
         */
        private AppPreferences loginManager;

        @Override
        protected void onInit() {
            super.onInit();
            loginManager = BangApplication.getInstance().getPreferences();
            initServices();
        }

        public SplashPresenter(ViewHost host, SplashView view) {
            super(host, view);
            // onInit is called here, so domain update, crash reporting and push start during
            // construction.
            onInit();
        }

        public void initServices() {
            BackgroundTaskLauncher.startUpdateDomain(host.getActivity());
            initPush();
        }

        /**
         * 按情况跳转 登录页/完善资料页/主界面
         */
        private void checkLogin() {
            ((BaseActivity) host.getActivity()).getPresenter().showLoading();
            // The boolean is passed through to BangActions.updateUserInfo; each callback path
            // hides the loading indicator before routing.
            BangActions.updateUserInfo(true, new BangActions.UserInfoCallback() {
                @Override
                public void onSuccess(final UserItem userItem) {
                    ((BaseActivity) host.getActivity()).getPresenter().hideLoading();
                    // A returned user who lacks complete info is sent to profile completion with
                    // type 2; a complete user sees the advertisement and then the main screen. The
                    // return keeps both out of the no-user path below.
                    if (userItem != null) {
                        if (!userItem.isInfoComplete()) {
                            CallActivity.newInstance(CompleteInfoActivity.class).bundle(userItem).type(2).start(host.getActivity());
                            host.getActivity().finish();
                        } else {
                            loadAdvertisement();
                        }
                        return;
                    }
                    // With no user, the new-login flag picks a device-user check, whose success
                    // finishes this screen; otherwise the login screen opens.
                    if (AppPreferences.getInstance(host.getActivity()).isNewLoginFlag()) {
                        AccountHelper.checkDeviceUser((BaseActivity) host.getActivity(), new AccountHelper.CheckCallback() {
                            @Override
                            public void onSuccess() {
                                ((BaseActivity) host.getActivity()).trackEvent("login_suc", "youke", "youke登录成功");
                                host.getActivity().finish();
                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onFailure() {
                                showCheckRetryDialog();
                            }
                        }, false);
                    } else {
                        LoginActivity.createParamLogin().with(host.getActivity()).start();
                        host.getActivity().finish();
                    }

                }

                @Override
                public void onFail(int errCode, Boolean updateFromServerFail) {
                    AnalyticsHelper.logEvent((BaseActivity) host.getActivity(), "checkLoginStatus", errCode + "");
                    ((BaseActivity) host.getActivity()).getPresenter().hideLoading();
                    // A stored user still reaches the main screen when the failure was not a
                    // server update failure; a server update failure goes to enterLogin instead.
                    if (AppPreferences.getInstance(host.getActivity()).getUser() != null) {
                        if (updateFromServerFail) {
                            enterLogin();
                        } else {
                            enterMain();
                        }
                    } else {
                        if (updateFromServerFail) {
                            enterLogin();
                        } else if (AppPreferences.getInstance(host.getActivity()).isNewLoginFlag()) {
                            // Trace with the flag set: the first failure (count 0) and the second
                            // (count 1) each show the retry dialog, and the third (count 2) opens
                            // the login screen. The count goes up after every branch.
                            if (loginRetryCount >= 2) {
                                LoginActivity.createParamLogin().with(host.getActivity()).start();
                                host.getActivity().finish();
                            } else {
                                showCheckRetryDialog();
                            }
                            loginRetryCount++;
                        } else {
                            LoginActivity.createParamLogin().with(host.getActivity()).start();
                            host.getActivity().finish();
                        }
                    }

                }

            });
        }

        private void showCheckRetryDialog() {
            // The dialog is skipped once the activity is finishing.
            if (!host.getActivity().isFinishing()) {
                DialogUtils.showTwoButtonDialog(host.getActivity(), null, host.getString(R.string.splash_info_load_fail), "重新加载", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                // Retry reruns the whole check, so its failure path can show this
                                // dialog again; cancel closes the screen.
                                checkLogin();
                                break;
                            case NEGATIVE:
                                host.getActivity().finish();
                                break;
                        }
                    }
                });
            }
        }

        private void enterMain() {
            // Set before navigating, so a later skip or logo click that checks it does nothing.
            mainStarted = true;
            // Advertisements with uri_type 3 always get the plain main-screen intent, even if
            // clicked.
            if (viewFlowItem != null && viewFlowItem.uri_type != 3) {
                if (logoClicked) {
                    NotificationResult notificationResult = new NotificationResult();
                    // The numeric type is sent as a decimal string, for example uri_type 5 becomes
                    // "5", with the URI as the target.
                    notificationResult.type = "" + viewFlowItem.uri_type;
                    notificationResult.url = viewFlowItem.uri;
                    BangActivity.BangActivityLauncher bangActivityLauncher = new BangActivity.BangActivityLauncher(host.getActivity(), notificationResult);
                    bangActivityLauncher.start();
                } else {
                    Intent mainIntent = new Intent(host.getActivity(), BangActivity.class).putExtra("splash", true);
                    host.getActivity().startActivity(mainIntent);
                }
            } else {
                Intent mainIntent = new Intent(host.getActivity(), BangActivity.class).putExtra("splash", true);
                host.getActivity().startActivity(mainIntent);
            }
            // Every branch finishes the splash so it leaves the back stack.
            host.getActivity().finish();
        }

        private void loadAdvertisement() {
            // A null item in the callback means there is no advertisement to show, and the main
            // screen opens at once.
            SplashImageHelper.loadSplash(host.getActivity(), view.getSplashLogo(), new SplashImageHelper.SplashCallback() {
                @Override
                public void onSplashReady(ViewFlowItem viewFlowItem) {
                    if (viewFlowItem != null) {
                        SplashPresenter.this.viewFlowItem = viewFlowItem;
                        timer = new Timer();
                        // Type 3 shows no countdown: one task opens the main screen after 1500 ms.
                        if (viewFlowItem.uri_type == 3) {
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    host.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            // Checked on the UI thread so nothing navigates from
                                            // an activity that is already closing.
                                            if (host.getActivity().isFinishing()) {
                                                return;
                                            }
                                            enterMain();
                                        }
                                    });
                                }
                            }, 1500);
                        } else {
                            // Shows the starting value at once, before the first tick.
                            view.showCountDown(countDown + "");
                            // First tick at 1000 ms, then every 1000 ms. Each tick shows countDown
                            // and then decrements it, so starting from 5 the ticks show 5, 4, 3,
                            // 2, 1, 0, and the sixth tick, at 6000 ms, enters the main screen.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    host.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Stops the timer if the user left by another path, so
                                            // ticks do not touch a closing activity.
                                            if (host.getActivity().isFinishing()) {
                                                timer.cancel();
                                                return;
                                            }
                                            view.showCountDown(countDown + "");
                                            DebugLog.d("mCountDownTime == " + countDown);
                                            // The timer is cancelled before enterMain, so no
                                            // further tick runs.
                                            if (countDown == 0) {
                                                view.hideSkipButton(false);
                                                timer.cancel();
                                                enterMain();
                                            }
                                            countDown--;
                                        }
                                    });
                                }
                            }, 1000, 1000);
                        }
                    } else {
                        enterMain();
                    }
                }
            });
        }


        @Override
        public void start2() {
            // A pending install guide takes priority; otherwise the login check starts at once.
            if (loginManager.isInstallGuidePending()) {
                view.initGuideView();
            } else {
                checkLogin();
            }

        }


        @Override
        public void onResume2() {
            ((BaseActivity) host.getActivity()).trackScreenWithDimension();
            BangApplication.getInstance().onAppResumed();
        }

        @Override
        public void onSplashClick(View v) {
            // Acts only when there is an advertisement with a non-empty resource_uri and a type
            // other than 3, so taps on the plain logo are ignored.
            if (viewFlowItem != null && !TextUtils.isEmpty(viewFlowItem.resource_uri) && viewFlowItem.uri_type != 3) {
                logoClicked = true;
                if (timer != null) {
                    timer.cancel();
                }
                // The countdown may already have opened the main screen; this guard prevents a
                // second start.
                if (!mainStarted) {
                    enterMain();
                }

            }
        }

        @Override
        public void enterLogin() {
            // Used by the auto-jump, the guide fling and server update failures. Unlike
            // checkLogin, its retry dialog has no count limit: each retry calls enterLogin again.
            if (AppPreferences.getInstance(host.getActivity()).isNewLoginFlag()) {
                AccountHelper.checkDeviceUser((BaseActivity) host.getActivity(), new AccountHelper.CheckCallback() {
                    @Override
                    public void onSuccess() {
                        ((BaseActivity) host.getActivity()).trackEvent("login_suc", "youke", "youke登录成功");
                        host.getActivity().finish();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure() {
                        showLoginRetryDialog();
                    }
                }, false);
            } else {
                LoginActivity.createParamLogin().with(host.getActivity()).start();
                host.getActivity().finish();
            }
        }

        private void showLoginRetryDialog() {
            if (!host.getActivity().isFinishing()) {
                DialogUtils.showTwoButtonDialog(host.getActivity(), null, host.getString(R.string.splash_info_load_fail), "重新加载", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                enterLogin();
                                break;
                            case NEGATIVE:
                                host.getActivity().finish();
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public void onLoginClick(View v) {
            // The guide-pending flag is cleared before leaving, so the next launch skips the
            // guide.
            trackLoginClick();
            //标记引导页完成
            AppPreferences.getInstance(host.getActivity()).setInstallGuidePending(false);
            // fromGuide(true) tells the login screen it was opened from the guide.
            LoginActivity.createParamLogin().fromGuide(true).with(host.getActivity()).start();
            host.getActivity().finish();
        }

        /**
         * Sends the same event as trackLoginButton.
         */
        public void trackLoginClick() {
            ((BaseActivity) host.getActivity()).trackEvent("启动滑屏", "登录", "");
        }

        public void trackVisitClick() {
            ((BaseActivity) host.getActivity()).trackEvent("启动滑屏", "随便看看", "");
        }

        public void trackLoginButton() {
            ((BaseActivity) host.getActivity()).trackEvent("启动滑屏", "登录", "");
        }

        @Override
        public void onVisitorClick(View view) {
            //标记引导页完成
            AppPreferences.getInstance(host.getActivity()).setInstallGuidePending(false);
            trackVisitClick();
            checkLogin();
        }

        @Override
        public void onSkipClick(View v) {
            // The skip text is wired only inside showCountDown, which runs after the timer is
            // created, so a click here normally finds a timer to cancel.
            if (timer != null) {
                timer.cancel();
                view.hideSkipButton(false);
            }
            // Skipping is ignored if the main screen was already started by the last tick.
            if (!mainStarted) {
                enterMain();
            }
        }

        private void initPush() {
            // Crash reporting is set up with the application object, and push with the current
            // activity.
            AcraReportSender.initCrashlytics(BangApplication.getInstance());
            PushManager.getInstance().initialize(host.getActivity());
        }

    }

}
