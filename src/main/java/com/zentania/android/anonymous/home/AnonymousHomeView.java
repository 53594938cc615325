/*
 * Implements the anonymous home screen view: a tab layout tied to a view pager, a floating write
 * button, a custom title bar, an unlock dialog, a welcome dialog and a guest login cover. The
 * constructor creates the presenter first and then runs the title bar and listener setup, so those
 * listeners can reach it. User actions reach the presenter only when it implements
 * AnonymousTabListener; otherwise they are ignored. currentTab and previousTab record tab history
 * for showPreviousTab. noticeUnread lets the notice icon be restored whenever the title bar is
 * rebuilt.
 */
package com.zentania.android.anonymous.home;

import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.flyco.tablayout.CommonTabLayout;
import com.zentania.android.base.StateView;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.model.TabEntity;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.viewpager.JZBViewPagerFragmentMVPView;
import com.zentania.android.util.dialog.BaseDialog;
import com.evnera.develop.view.FABImageView;

import java.util.ArrayList;

public class AnonymousHomeView extends JZBViewPagerFragmentMVPView implements AnonymousHomeView2 {
    /**
     * Tag that registers the login view with the StateView and later shows it.
     */
    public static final String TAG_LOGIN_VIEW = "tag_login_view";
    protected int currentTab;
    protected int previousTab;
    protected RecyclerView.OnScrollListener scrollListener;
    protected View shareView;
    protected TextView friendTitle;
    protected boolean noticeUnread;
    protected MaterialDialog friendDialog;
    protected MaterialDialog welcomeDialog;
    protected ImageView avatarView;
    protected TextView loginButton;
    protected TextView nameView;

    @BindView(R.id.anonymousTabLayout)
    protected CommonTabLayout mTabLayout;
    @BindView(R.id.buttonWriteAnonymous)
    protected FABImageView mButtonWriteAnonymous;

    public AnonymousHomeView(@NonNull ViewHost host, View view) {
        super(host, view);
        // The presenter is assigned before initTitleBar and getTracker run, because both use it.
        presenter = new AnonymousHomePresenter(host, this);
        initTitleBar();
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Binds the @BindView fields and finds the cover stub. getTracker and setGuestMode
        // dereference these, so this binding must already have happened when they run.
        ButterKnife.bind(this, view);
        emptyStub = (ViewStub) findViewInDecor(R.id.coverViewStub);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        initTabTitles();
        // Reapplies the stored unread flag, since setNoticeVisible may have been called before a
        // title bar existed.
        setNoticeVisible(noticeUnread);
    }

    @Override
    public void getTracker() {
        super.getTracker();

        mTabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The presenter can veto a tab change by returning true from handleTabClick, and
                // the pager then stays where it is. A false return, or a presenter that is not a
                // listener, switches the tab.
                if (!(presenter instanceof AnonymousTabListener) ||
                    !((AnonymousTabListener) presenter).handleTabClick(position)) {
                    showUnlockedTab(position);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab indicator in step with swipes. This path leaves currentTab and
                // previousTab unchanged.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button shows the opaque icon only when the list is idle, and the transparent
                // one while it is dragging or settling.
                mButtonWriteAnonymous.setImageResource(newState == RecyclerView.SCROLL_STATE_IDLE
                    ? R.drawable.button_write_anonymous :
                    R.drawable.button_write_anonymous_transparent);
            }
        };

        mButtonWriteAnonymous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter instanceof AnonymousTabListener) {
                    ((AnonymousTabListener) presenter).onPostClick();
                }
            }
        });
    }

    private void initTabTitles() {
        String[] titleArray = host.getActivity().getResources().getStringArray(R.array.anonymousTitles);
        ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabs = new ArrayList<com.flyco.tablayout.listener.CustomTabEntity>();

        for (String title:titleArray) {
            tabs.add(new TabEntity(title, 0, 0));
        }
        mTabLayout.setTabData(tabs);
    }

    @Override
    public void setPagerAdapter(PagerAdapter adapter) {
        super.setPagerAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void setNoticeVisible(boolean visible) {
        // The flag is stored even when there is no title bar yet, so initTitleBar can apply it
        // later.
        this.noticeUnread = visible;
        if (titleBar != null) {
            titleBar.setRightButton(0, noticeUnread
                ? R.drawable.icon_anonymous_notice_unread
                : R.drawable.icon_anonymous_notice);
        }
    }

    @Override
    public void showUnlockTitle(boolean visible, final String title) {
        if (visible) {
            // Each call with visible true builds a new dialog and overwrites friendDialog, so a
            // later false call dismisses only the newest one. The dialog does not close on outside
            // touches or on its own.
            friendDialog = new BaseDialog.BaseDialogBuilder(host.getActivity())
                .setFlags(BaseDialog.MODE_PERSIST)
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (presenter instanceof AnonymousTabListener) {
                            ((AnonymousTabListener) presenter).onCancelUnlock();
                        }
                    }
                })
                .customView(R.layout.dialog_anonymous_friend, true)
                .show();

            final View dialogView = friendDialog.getCustomView();
            friendTitle = (TextView) dialogView.findViewById(R.id.title);
            friendTitle.setText(title);
            shareView = dialogView.findViewById(R.id.shareLayout);
            // Sharing reports to the presenter but leaves the dialog open.
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter instanceof AnonymousTabListener) {
                        ((AnonymousTabListener) presenter).onShareClick();
                    }
                }
            });
            dialogView.findViewById(R.id.cancelLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cancel button both dismisses the dialog and reports onCancelUnlock,
                    // matching what a back-press cancel does through the cancel listener.
                    friendDialog.dismiss();
                    if (presenter instanceof AnonymousTabListener) {
                        ((AnonymousTabListener) presenter).onCancelUnlock();
                    }
                }
            });
        } else if (friendDialog != null){
            friendDialog.dismiss();
        }
    }

    @Override
    public void setGuestMode(boolean userless) {
        // Leaving guest mode hides the cover and its state view but keeps them around for reuse.
        if (!userless) {
            if (stateView != null) {
                stateView.hide();
            }
            if (stubView != null) {
                stubView.setVisibility(View.GONE);
            }
        } else {
            // A ViewStub can be inflated only once, so the inflated view is kept and only its
            // visibility changes after the first time.
            if (stubView == null) {
                stubView = emptyStub.inflate();
                stubView.setVisibility(View.VISIBLE);
                emptyView = stubView.findViewById(R.id.coverView);
            } else {
                stubView.setVisibility(View.VISIBLE);
            }

            if (stateView == null) {
                stateView = new StateView(host.getActivity(), emptyView);
            }
            // loginButton serves as the marker that the login state view has already been added,
            // so it is registered once per view instance.
            if (loginButton == null) {
                View loginView = LayoutInflater.from(host.getActivity()).inflate(R.layout.layout_anonymous_login, null);
                stateView.addStateView(loginView, TAG_LOGIN_VIEW);
                loginButton = (TextView) loginView.findViewById(R.id.buttonLogin);
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (presenter instanceof AnonymousTabListener) {
                            ((AnonymousTabListener) presenter).onGuestLoginClick();
                        }
                    }
                });
            }
            // This relies on emptyStub having been found in onPayClick before the first guest-mode
            // call.
            stateView.showState(TAG_LOGIN_VIEW);
        }
    }

    @Override
    public void showWelcomeDialog(boolean visible, @DrawableRes int resId, String name) {
        if (visible) {
            // Dismissing this dialog in any way reports onWelcomeDismissed to the presenter.
            welcomeDialog = new BaseDialog.BaseDialogBuilder(host.getActivity())
                .setFlags(BaseDialog.MODE_REPEAT)
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (presenter instanceof AnonymousTabListener) {
                            ((AnonymousTabListener) presenter).onWelcomeDismissed();
                        }
                    }
                })
                .customView(R.layout.dialog_anonymous_welcome, true)
                .show();

            final View dialogView = welcomeDialog.getCustomView();
            avatarView = (ImageView) ButterKnife.findById(dialogView, R.id.anonymousAvatar);
            nameView = (TextView) ButterKnife.findById(dialogView, R.id.anonymousName);
            avatarView.setImageResource(resId);
            nameView.setText(name);

            dialogView.findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // welcomeDialog is checked for null before dismissing, and the presenter is
                    // notified after the dismiss.
                    if (welcomeDialog != null) {
                        welcomeDialog.dismiss();
                    }
                    if (presenter instanceof AnonymousTabListener) {
                        ((AnonymousTabListener) presenter).onWelcomeDismissed();
                    }
                }
            });
        } else if (welcomeDialog != null){
            welcomeDialog.dismiss();
        }
    }

    @Override
    public void showPreviousTab() {
        // Worked example with currentTab 2 and previousTab 0: showUnlockedTab(0) sets previousTab
        // to 2 and currentTab to 0, and this line then sets previousTab to 0, so both end up at
        // the restored tab.
        showUnlockedTab(previousTab);
        previousTab = currentTab;
    }

    @Override
    public void showUnlockedTab(int position) {
        mViewPager.setCurrentItem(position);
        mTabLayout.setCurrentTab(position);
        // Shifts the history by one, e.g. from currentTab 1 to position 2 leaves previousTab 1 and
        // currentTab 2.
        previousTab = currentTab;
        currentTab = position;
        mViewPager.setCurrentItem(position);
    }

    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public void showRefresh(boolean show) {
        // Refresh visibility is expressed here as title bar visibility.
        setTitleBarVisible(show);
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        super.setTitleBar(titleBar);
        // The passed bar goes to the superclass, but the field is then replaced by a new
        // TitleBarMVPView over this view. That new bar is the one configured below.
        this.titleBar = new TitleBarMVPView(host, view);
        this.titleBar.setLeftVisible(false);
        this.titleBar.setRightVisible(false);
        this.titleBar.setTitle(R.string.title_anonymous);
        this.titleBar.setActionsVisible(true);
        this.titleBar.setTintIcons(false);
        this.titleBar.setLeftButton(R.drawable.icon_white_back, 0);
        this.titleBar.setLogo(R.color.anonymous_title_bar_background);
        this.titleBar.setMenuBackgroundRes(R.color.anonymous_title_bar_background);
        this.titleBar.setBarBackground(host.getActivity().getResources().getColor(R.color.text_C8));
        this.titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                // Back closes the activity unless the presenter reports that it consumed the
                // press.
                if (!presenter.shouldInterceptBack()) {
                    host.getActivity().finish();
                }
            }

            @Override
            public void onLeftClick() {
                super.onLeftClick();
                if (presenter instanceof AnonymousTabListener) {
                    ((AnonymousTabListener) presenter).onNoticeClick();
                }
            }
        });
    }
}
