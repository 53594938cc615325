/*
 * Presenter for a tabbed pager screen whose second tab (position 1) stays locked until the user is
 * logged in and has shared to the moments platform. It builds the pager adapter from the
 * anonymousTitles string array and wires a share helper. A successful moments share marks the
 * share on the server, then re-fetches user info and decides whether to open the locked tab or
 * fall back. Tab clicks on position 1 go through LoginHelper with this presenter as the LoginAware
 * listener, and the answer arrives at onUnlockChanged. Notice visibility is pushed both to the
 * view and, as an Intent, to the action handler. requestRefresh only sets a flag, which onStop
 * consumes by re-checking login.
 */
package com.zentania.android.anonymous.home;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.AddSeeUserInfoActivity;
import com.weltario.bang.model.UserAnonymousInfo;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.service.BackgroundTaskLauncher;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.anonymous.CreateAnonymousActivity;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.component.share.ShareListener;
import com.zentania.android.event.MainEvent;
import com.zentania.android.home.HomeFragment2;
import com.zentania.android.model.TabEvent;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.view.HandlerProvider;
import com.zentania.android.mvp.contract.view.PagerView;
import com.zentania.android.mvp.viewpager.FragmentPagerPresenter;
import com.zentania.android.notice.NoticeListActivity;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.SAnonymousUserInfoResult;
import com.zentania.android.user.AnonymousUserManager;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.login.LoginAware;
import com.zentania.android.util.login.LoginHelper;
import com.zentania.android.util.login.LoginStateListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evnera.develop.storage.CacheStore.UserPrefs;
import com.daldaza.BaseActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.acra.ACRA;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AnonymousHomePresenter extends FragmentPagerPresenter implements AnonymousTabListener, LoginAware {
    protected AnonymousInteractor.AnonymousService interactor;
    protected UserPrefs friendsInteractor;
    protected AnonymousPagerAdapter titleAdapter;
    /**
     * Last unlock state passed to onUnlockChanged; while true, handleTabClick skips the login
     * check for position 1.
     */
    protected boolean isUnlocked;
    /**
     * Set by requestRefresh and cleared in onStop after it triggers one login re-check.
     */
    protected boolean needsRefresh;
    protected ShareHelper.BaseSharePresenter shareHelper;


    /**
     * Request code for the notice list launch; onActivityResult matches it to re-fetch the
     * anonymous info.
     */
    public static final int REQUEST_NOTICE = 189;
    /**
     * Action and the two boolean extra keys of the Intent that updateNoticeState hands to the
     * action handler.
     */
    public static final String ACTION_UPDATE_NOTICE = "update_anonymous_notice";
    public static final String KEY_VISIBLE = "visible";
    public static final String KEY_UNREAD = "unread";
    /**
     * Position of the last clicked tab, recorded by handleTabClick so that renderUserInfo and
     * onUnlockChanged can open that tab once unlocking succeeds.
     */
    protected int tabIndex;
    public static final String TAG_ANONYMOUS_FRIEND = "anonymous_friend";

    /**
     * onInit runs after the superclass constructor, so the adapter, the user preferences and the
     * share helper all exist once construction returns.
     */
    public AnonymousHomePresenter(ViewHost host, AnonymousHomeView2 view) {
        super(host, view);
        onInit();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener forwards unlock changes to this presenter but reports refresh as disabled;
        // clearing the flag afterwards limits each requestRefresh to one re-check.
        if (needsRefresh) {
            LoginHelper.checkLogin(host.getActivity(), new LoginStateListener() {
                @Override
                public void onUnlockChanged(boolean unlock) {
                    AnonymousHomePresenter.this.onUnlockChanged(unlock);
                }

                @Override
                public boolean isRefreshEnabled() {
                    return false;
                }
            });
            needsRefresh = false;
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        gaCategory = "真心话";
        final List<String> titles;
        interactor = BangApplication.getInstance().getInteractors().anonymousService;
        // The pager titles come from a resource array; the adapter is handed to the view only when
        // the view implements PagerView.
        String[] titleArray = host.getActivity().getResources().getStringArray(R.array.anonymousTitles);
        titles = Arrays.asList(titleArray);
        titleAdapter = new AnonymousPagerAdapter(titles, host.getFragmentManager());

        if (view instanceof PagerView) {
            ((PagerView) view).setPagerAdapter(titleAdapter);
        }

        // The current user is dereferenced for its uid, so a user must be set; that uid keys the
        // UserPrefs instance.
        UserItem user = BangApplication.getInstance().getCurrentUser();
        friendsInteractor = new UserPrefs(host.getActivity(), user.uid);
        // Assumes the host activity is a BaseActivity; any other activity type throws
        // ClassCastException here.
        shareHelper = new ShareHelper.BaseSharePresenter((BaseActivity) host.getActivity());

        // Only a successful share is acted on; a cancelled share leaves the screen unchanged.
        shareHelper.setShareListener(new ShareListener() {
            @Override
            public void onSuccess(SHARE_MEDIA platform) {
                shareToWeixinCircle(platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }

    protected void shareToWeixinCircle(SHARE_MEDIA platform) {
        // Shares to any platform other than WEIXIN_CIRCLE are ignored, so only a moments share can
        // unlock the tab.
        if (platform != null && platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            interactor.markShareSuccess2().subscribe(new Subscriber<Object>() {
                @Override
                public void onStart() {
                    // The spinner shown here is hidden on error, or later by handleShareResult or
                    // by the user-info subscriber.
                    AnonymousHomePresenter.this.view.showRefresh(true);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    AnonymousHomePresenter.this.view.showRefresh(false);
                    AnonymousHomePresenter.this.host.showToastRes(R.string.tips_error_server);
                    ACRA.getErrorReporter().handleException(e);

                }

                @Override
                public void onNext(Object data) {
                    handleShareResult((BaseGetResult) data);
                }
            });
        }
    }

    /**
     * A null response is replaced by a result with errorCode -1, so that handleErrorMessage takes
     * the same path as a server error.
     */
    protected void handleShareResult(BaseGetResult data) {
        if (data == null) {
            data = new BaseGetResult();
            data.errorCode = -1;
        }
        // A true return ends the flow with the spinner hidden; otherwise user info is fetched on
        // the main thread and rendered, and the spinner is hidden on completion or error.
        if (data.handleErrorMessage()) {
            view.showRefresh(false);
        } else {
            interactor.getUserInfo3().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    hideLoading();
                    host.showToastRes(R.string.tips_error_server);
                    ACRA.getErrorReporter().handleException(e);
                }

                @Override
                public void onNext(Object data) {
                    renderUserInfo((SAnonymousUserInfoResult) data);
                }
            });
        }
    }

    protected void hideLoading() {
        view.showRefresh(false);
    }

    /**
     * The toast text defaults to the generic server error and is replaced only when errorCode is
     * non-zero and a message is present. For example, errorCode 3 with an empty message shows the
     * generic text, and a null result counts as a failure.
     */
    protected void renderUserInfo(SAnonymousUserInfoResult result) {
        String error = host.getString(R.string.tips_error_server);
        boolean success = false;
        if (result != null) {
            if (result.errorCode == 0) {
                success = true;
            } else if (!TextUtils.isEmpty(result.errorMessage)) {
                error = result.errorMessage;
            }
        }
        AnonymousHomeView2 titleBarView = null;
        if (view instanceof AnonymousHomeView2) {
            titleBarView = (AnonymousHomeView2) view.get2();
        }
        // If the view is not an AnonymousHomeView2 or get2 returns null, nothing is shown;
        // otherwise the unlock title is always hidden first.
        if (titleBarView != null) {
            titleBarView.showUnlockTitle(false, null);
            if (success) {
                result.updateUserInfo();
                // After updateUserInfo, the shared flag decides: shared opens the tab recorded in
                // tabIndex, not shared returns to the previous tab.
                if (result.isShared()) {
                    titleBarView.showUnlockedTab(tabIndex);
                } else {
                    titleBarView.showPreviousTab();
                }
            } else {
                titleBarView.showPreviousTab();
                host.showToast(error);
            }
        }
    }

    /**
     * Also reached from onDataChanged on a USER_CHANGE event, so the screen is tracked again and
     * the guest or logged-in state is re-applied.
     */
    @Override
    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        super.setHasOptionsMenu(hasOptionsMenu);
        trackScreen(gaCategory);
        refreshLoginState();
    }

    protected void refreshLoginState() {
        // Guests get guest mode and a hidden notice with no unread mark; logged-in users leave
        // guest mode and may see the welcome dialog.
        if (!AppPreferences.getCachedUser().isLogin()) {
            if (view instanceof AnonymousHomeView2) {
                ((AnonymousHomeView2) view).setGuestMode(true);
                updateNoticeState(false, false);
            }
        } else {
            if (view instanceof AnonymousHomeView2) {
                ((AnonymousHomeView2) view).setGuestMode(false);
            }
            showAnonymousAvatar();
        }
    }

    protected void showAnonymousAvatar() {
        AnonymousUserManager manager = AnonymousUserManager.getInstance();
        if (manager.shouldShowWelcome()) {
            Resources res = host.getActivity().getResources();
            String[] nameArray = res.getStringArray(R.array.anonymousNames);
            // A random index from 0 to 9 picks both the name and the drawable, which is numbered
            // from 1; for example, index 3 gives nameArray[3] and avatar_anonymous_4. The names
            // array therefore needs at least ten entries, and getIdentifier yields 0 when no such
            // drawable exists.
            int index = new Random(System.currentTimeMillis()).nextInt(10);
            int drawableIndex = index + 1;
            int avatar = res.getIdentifier("avatar_anonymous_" + drawableIndex, "drawable", host.getActivity().getPackageName());
            String name = nameArray[index];
            if (view instanceof AnonymousHomeView2) {
                ((AnonymousHomeView2) view).showWelcomeDialog(true, avatar, name);
            }
        }
    }

    @Override
    public boolean handleTabClick(int pos) {
        // The position is stored before branching because the asynchronous login and share
        // callbacks read tabIndex later.
        tabIndex = pos;
        if (pos == 1) {
            if (!isUnlocked) {
                // The login result comes back through onUnlockChanged, since this presenter is the
                // LoginAware listener.
                LoginHelper.checkLogin(host.getActivity(), this);
            } else {
                AnonymousUserManager manager = AnonymousUserManager.getInstance();
                // When already unlocked and shared, nothing is done here; when not shared, the
                // unlock dialog is shown.
                if (!manager.isShared()) {
                    showUnlockTitle();
                }
            }
        } else {
            if (view instanceof AnonymousHomeView2) {
                ((AnonymousHomeView2) view).showUnlockedTab(pos);
            }
        }
        // Always returns false, whichever branch ran.
        return false;
    }

    protected void showUnlockTitle() {
        String title;
        UserAnonymousInfo anonymousInfo = AnonymousUserManager.getAnonymousInfo();
        // More than 20 friends uses the formatted title with the count, so 21 shows the pattern
        // and exactly 20 shows the plain title.
        if (anonymousInfo.friendCount > 20) {
            title = host.getFormattedString(R.string.pattern_title_dialog_anonymous_unlock, anonymousInfo.friendCount);
        }else {
            title = host.getString(R.string.title_dialog_anonymous_unlock);
        }
        if (view instanceof AnonymousHomeView2) {
            ((AnonymousHomeView2) view).showUnlockTitle(true, title);
        }
    }


    @Override
    public void onShareClick() {
        trackEvent("解锁弹窗", "分享解锁");
        // The share data is filled in before the share starts; the outcome comes back through the
        // listener set in onInit, and from there to shareToWeixinCircle.
        shareHelper.getShareData()
                .title(host.getString(R.string.unlock_anonymous_share_content))
                .imageUrl(host.getActivity(), ApiUrls.shareIconUrl().toString())
                .targetUrl(ApiUrls.secretShareBase().toString());
        shareHelper.shareToWxMoments();
    }

    @Override
    public void onCancelUnlock() {
        if (view instanceof AnonymousHomeView2) {
            ((AnonymousHomeView2) view).showPreviousTab();
        }
    }

    @Override
    public void onPostClick() {
        trackAction("发帖");
        new CreateAnonymousActivity.CreateIntentBuilder(host.getActivity()).launch();
    }

    @Override
    public void onNoticeClick() {
        trackAction("通知");
        // The notice is marked visible with no unread mark before the list opens; its result,
        // matched by REQUEST_NOTICE, triggers a re-fetch.
        updateNoticeState(true, false);
        new NoticeListActivity.NoticeListIntentBuilder(host.getActivity(), "secret")
                .launchForResult(REQUEST_NOTICE);
    }

    @Override
    public void onLeftClick() {
        // On the main screen the title bar's notice button of this tab arrives as onLeftClick.
        onNoticeClick();
    }

    /**
     * Updates the view if it is an AnonymousHomeView2, and sends the same state to the action
     * handler when one exists. For example, (true, false) produces an ACTION_UPDATE_NOTICE Intent
     * with visible=true and unread=false.
     */
    protected void updateNoticeState(boolean visible, boolean hasMessage) {
        if (view instanceof AnonymousHomeView2) {
            AnonymousHomeView2 v = (AnonymousHomeView2) view;
            v.setNoticeVisible(visible);
        }
        if (getActionHandler(null) != null) {
            Intent data = new Intent();
            data .setAction(ACTION_UPDATE_NOTICE);
            data.putExtra(KEY_VISIBLE, visible);
            data.putExtra(KEY_UNREAD, hasMessage);
            getActionHandler(null).handleResult(data);
        }
    }

    @Override
    public void onTabEvent(TabEvent event) {
        if (event != null) {
            // Only events from HomeFragment2 of type 10090 are handled: the notice is shown and
            // its unread mark is taken from the manager.
            if (HomeFragment2.class.getSimpleName().equals(event.className)) {
                switch (event.getEventType()) {
                    case 10090:
                        updateNoticeState(true, AnonymousUserManager.getInstance().hasNotice());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onWelcomeDismissed() {
        AnonymousUserManager manager = AnonymousUserManager.getInstance();
        manager.dismissWelcome();
    }

    @Override
    public void onGuestLoginClick() {

        // loginPending is set before the activity starts.
        BangApplication.loginPending = true;
        Intent intent = new Intent(host.getActivity(), AddSeeUserInfoActivity.class);
        host.getActivity().startActivity(intent);
        trackEvent("游客提示", "登录");
    }

    @Override
    public void onUnlockChanged(boolean unlock) {
        AnonymousHomeView2 titleBarView = null;
        if (view instanceof AnonymousHomeView2) {
            titleBarView = (AnonymousHomeView2) view.get2();
        }
        // isUnlocked changes only when a title bar view is available. Unlocking starts the contact
        // sync, then shows the unlock dialog if not shared or opens tabIndex if shared; locking
        // returns to the previous tab.
        if (titleBarView != null) {
            isUnlocked = unlock;
            if (unlock) {
                BackgroundTaskLauncher.startSyncContacts(host.getActivity());
                AnonymousUserManager manager = AnonymousUserManager.getInstance();
                if (!manager.isShared()) {
                    showUnlockTitle();
                } else {
                    titleBarView.showUnlockedTab(tabIndex);
                }
            } else {
                titleBarView.showPreviousTab();
            }
        }
    }

    @Override
    public boolean isRefreshEnabled() {
        // Checks started from handleTabClick allow refresh, unlike the listener in onStop, which
        // returns false.
        return true;
    }

    @Override
    public void requestRefresh() {
        // The login re-check runs at the next onStop, not here.
        needsRefresh = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result code from the notice list triggers a re-fetch; other request codes are
            // ignored.
            case REQUEST_NOTICE:
                AnonymousUserManager manager = AnonymousUserManager.getInstance();
                manager.fetchAnonymousInfo();
                break;
        }
    }


    @Override
    public void onDataChanged(Object data, boolean withId) {
        super.onDataChanged(data, withId);
        data.getClass().getSimpleName();
        // bit 1 of pendingCount is set once the event has been taken
        if (data instanceof MainEvent && ((pendingCount & 1) == 0x00)) {
            pendingCount |= 1;
            switch (((MainEvent) data).type) {
                case USER_CHANGE:
                    setHasOptionsMenu(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setHandlerProvider(HandlerProvider pagerActionHandler) {
        super.setHandlerProvider(pagerActionHandler);
    }
}
