/*
 * Builds and wires a course screen made of a title bar, announcement bar, video area, three-tab
 * ViewPager with tab strip, chat list, photo view and chat input, mostly looked up with
 * findViewInDecor. The constructor runs initTitleBar, creates the CourseDetailComponent presenter,
 * then runs initView and getTracker. initTitleBar relies on the views assigned in onPayClick, and
 * initView relies on the presenter already existing. Page selection decides whether the chat input
 * shows and which keyboard listener the watcher layout reports to, while a full-screen lock
 * listener hides or restores the surrounding chrome. Pager layout changes are posted 300 ms later
 * and coordinate through the inputLayoutVisible flag.
 */
package com.zentania.android.course.component;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.weltario.bang.R;
import com.weltario.bang.component.ChatInputComponent.ChatInputLayout;
import com.weltario.bang.component.ChatInputComponent.ChatInputViewContract;
import com.weltario.bang.component.PhotoGallery.PhotoView2;
import com.weltario.bang.component.PhotoGallery.PhotoViewContract;
import com.weltario.bang.component.VoiceComponents.VoicePlayView;
import com.weltario.bang.component.VoiceComponents.VoicePlayViewImpl;
import com.weltario.bang.component.AnnouncementComponents.AnnouncementBar;
import com.weltario.bang.component.AnnouncementComponents.AnnouncementBarContract;
import com.weltario.bang.component.TitleBarComponent.ShareTitleBarView;
import com.weltario.bang.component.TitleBarComponent.TitleBarView;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.chat.component.ChatRoomContract.ChatView;
import com.zentania.android.component.ShareHelper.SharePresenter;
import com.zentania.android.component.ShareHelper.SharePresenterImpl;
import com.zentania.android.course.component.CourseVideoComponent.CourseVideoComponentView;
import com.zentania.android.course.component.CourseVideoComponent.CourseVideoView2;
import com.zentania.android.model.CourseStatus;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.ViewHost;
import com.daldaza.BaseActivity;
import com.garrora.media.widget.PlayerListeners;
import com.evnera.develop.log.Logger;
import com.evnera.develop.view.improve.keyboard.KeyboardWatcherRelativeLayout;

public class CourseComponentView extends BaseView<CoursePresenter> implements CourseView {
    /**
     * Pager positions of the three tabs; onPageSelected compares positions against TAB_COURSE and
     * TAB_CHAT, and getCurrentPage falls back to TAB_COURSE.
     */
    public static final int TAB_COURSE = 0;
    public static final int TAB_MIDDLE = 1;
    public static final int TAB_CHAT = 2;

    /**
     * Root layout that reports soft keyboard visibility; its single listener is swapped in
     * onPageSelected between the input component's listener and keyboardListener.
     */
    protected KeyboardWatcherRelativeLayout keyboardWatcherLayout;
    protected TitleBarView titleBar;
    protected AnnouncementBarContract announcement;

    @Override
    public AnnouncementBarContract getAnnouncement() {
        return announcement;
    }

    protected VoicePlayView chatListComponent;
    protected PhotoViewContract photoComponent;
    protected ChatInputViewContract inputComponent;

    protected View videoBackgroundView;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected CourseVideoView2 videoComponent;
    /**
     * Stays null until setChatComponent receives a chat view; every use in this class checks for
     * null, and reaching the chat tab while it is null triggers presenter.initChat().
     */
    protected ChatView chatComponent;
    /**
     * Created in getTracker and handed out through getFullScreenListener, so it is null before
     * getTracker runs.
     */
    protected PlayerListeners.LockListener fullScreenListener;


    /**
     * Created in onPayClick with sharing, animation and dismiss-on-share all turned off; initView
     * then gives it the presenter's player config as its share view.
     */
    protected SharePresenter modeComponent;

    /**
     * Order matters: initTitleBar uses the views built in onPayClick, and initView and getTracker
     * both use the presenter created just before them.
     */
    public CourseComponentView(@Nullable ViewHost host, View view) {
        super(host, view);
        initTitleBar();
        this.presenter = new CourseDetailComponent(host, this);
        initView();
        getTracker();
    }

    /**
     * Builds every subcomponent from the decor views. The video component gets its own
     * ActivityHost wrapping the activity and root view. The input starts hidden and takes the
     * fragmentManager current at this point; later managers reach it through setFragmentManager.
     */
    @Override
    public void onPayClick() {
        super.onPayClick();
        BaseActivity activity = (BaseActivity) host.getActivity();
        titleBar = new ShareTitleBarView(activity, findViewInDecor(R.id.appTitle));
        announcement = new AnnouncementBar(activity, (ViewStub) findViewInDecor
                (R.id.announcementViewStub));

        videoComponent = new CourseVideoComponentView(new ActivityHost(activity, view), view);
        photoComponent = new PhotoView2(activity, (ViewStub) findViewInDecor(R.id
                .photoViewStub));
        chatListComponent = new VoicePlayViewImpl(host, view);

        inputComponent = new ChatInputLayout(activity, findViewInDecor(R.id.inputLayout));
        inputComponent.setFragmentManager(fragmentManager);
        inputComponent.setVisible(false);

        videoBackgroundView = findViewInDecor(R.id.videoBackgroundView);


        viewPager = (ViewPager) findViewInDecor(R.id.viewPager);
        tabLayout = (TabLayout) findViewInDecor(R.id.tabLayout);

        modeComponent = new SharePresenterImpl(activity);
        modeComponent.setShareEnabled(false);
        modeComponent.setAnimationEnabled(false);
        modeComponent.setDismissOnShare(false);
        keyboardWatcherLayout = (KeyboardWatcherRelativeLayout) findViewInDecor(R.id.keyboardWatcherLayout);
    }

    /**
     * Connects the subcomponents to the presenter: the photo and input presenters report to it,
     * and both the video and chat list presenters are registered with it as handler providers.
     */
    @Override
    public void initView() {
        super.initView();
        videoComponent.setTrialPresenter(videoComponent.getPresenter());
        modeComponent.setShareView(presenter.getPlayerConfig());

        photoComponent.getPresenter().setCourseListener(presenter);
        inputComponent.getPresenter().setCourseComponent(presenter);

        presenter.setHandlerProvider(videoComponent.getPresenter());
        presenter.setHandlerProvider(chatListComponent.getPresenter());

    }

    /**
     * Sizes the video background to a 16:9 box from the screen width, for example 1080 px wide
     * gives 1080 / 16 * 9 = 607.5, truncated to 607. The height is written straight into the
     * view's existing layout params.
     */
    public void adjustVideoHeight() {
        // 16:9 video area based on the screen width
        DisplayMetrics dm = host.getActivity().getResources().getDisplayMetrics();
        int videoHeight = (int) (dm.widthPixels / 16f * 9f);

        Logger.warn("Bug====== video height old ===>" + videoBackgroundView.getLayoutParams()
                .height);
        videoBackgroundView.getLayoutParams().height = videoHeight;
        Logger.warn("Bug====== video height ===>" + videoHeight);
    }

    /**
     * An offscreen limit of 3 exceeds the largest distance between the three tabs, so no page is
     * destroyed when switching. The right-hand title bar area and its divider are hidden.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        adjustVideoHeight();

        tabLayout.getTabAt(1);
        viewPager.setOffscreenPageLimit(3);

        titleBar.setBackIcon(ResourcesCompat.getDrawable(host.getActivity().getResources(), R.drawable
                .ic_arrow_left_blue, null));
        titleBar.setRightAndDividerVisible(false);

    }

    /**
     * Registers the click, tab, page and full-screen listeners; the keyboard listener set last is
     * the default until a page is selected.
     */
    @Override
    public void getTracker() {
        super.getTracker();
        titleBar.setShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share-button handler turns sharing off and hands the click to
                // presenter.onBackClicked.
                modeComponent.setShareEnabled(false);
                presenter.onBackClicked();
            }
        });
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title click closes the activity only when the presenter does not intercept
                // the back action.
                if (presenter.shouldInterceptBack()) {
                    return;
                }
                host.getActivity().finish();
            }
        });

        // The two listeners keep tab strip and pager in step in both directions: swiping moves the
        // tab indicator, tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // When locked, hides the title bar, tabs, pager, divider and announcement, deactivates the
        // chat and hides its bubble; unlocking restores them and reshows the bubble. Input
        // visibility here follows only the lock flag, not the current tab.
        fullScreenListener = new PlayerListeners.LockListener() {
            @Override
            public void onLockChanged(boolean locked) {
                titleBar.setVisible(!locked);
                tabLayout.setVisibility(locked ? View.GONE : View.VISIBLE);
                viewPager.setVisibility(locked ? View.GONE : View.VISIBLE);
                findViewInDecor(R.id.divider).setVisibility(!locked ? View.VISIBLE : View.GONE);
                announcement.getPresenter().setVisible(!locked);
                if (chatComponent != null) {
                    chatComponent.getPresenter().setActive(!locked);
                }
                if (locked) {
                    if (chatComponent != null) {
                        chatComponent.hideBubble();
                    }
                } else {
                    if (chatComponent != null) {
                        chatComponent.showHiddenBubble(null);
                    }
                }

                inputComponent.setVisible(locked ? false : true);
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On the chat tab, keyboard events go to the input component when chat is enabled,
                // otherwise to keyboardListener so the pager is re-anchored; the input shows only
                // when chat is enabled, and any other tab hides it.
                if (position == TAB_CHAT) {
                    boolean chatEnabled = presenter.isChatEnabled();
                    if (chatEnabled) {
                        keyboardWatcherLayout.setOnKeyboardChangeListener(inputComponent.getKeyboardListener());
                    } else {
                        keyboardWatcherLayout.setOnKeyboardChangeListener(keyboardListener);
                    }
                    updateInputLayoutVisible(chatEnabled);
                } else {
                    updateInputLayoutVisible(false);
                }
                if (position == TAB_COURSE) {
                    AnalyticsHelper.trackEventWithContext(host.getActivity(), "03_学堂",
                            "课程内容", "看课程详情");
                }
                // The chat is initialised only on selecting the chat tab while no chat component
                // has been set.
                if (position == TAB_CHAT && chatComponent == null) {
                    presenter.initChat();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        keyboardWatcherLayout.setOnKeyboardChangeListener(inputComponent.getKeyboardListener());
    }

    /**
     * Relays keyboard visibility to updateVideoLayout with no status, so a shown keyboard anchors
     * the pager below appTitle and a hidden one below the divider.
     */
    protected KeyboardWatcherRelativeLayout.OnKeyboardVisibilityListener keyboardListener = new KeyboardWatcherRelativeLayout.OnKeyboardVisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean shown) {
            updateVideoLayout(shown, null);
        }
    };

    @Override
    public CourseVideoView2 getVideoComponent() {
        return videoComponent;
    }

    /**
     * setupWithViewPager rebuilds the tabs from the pager's adapter, so the adapter has to be set
     * first.
     */
    @Override
    public void setPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public TitleBarView getTitleBar() {
        return titleBar;
    }

    @Override
    public ChatInputViewContract getInputComponent() {
        return inputComponent;
    }

    @Override
    public PhotoViewContract getPhotoComponent() {
        return photoComponent;
    }

    @Override
    public VoicePlayView getChatListComponent() {
        return chatListComponent;
    }

    /**
     * Accepts null to clear the chat; a non-null chat view shares this screen's input component
     * and reports back to this view's presenter.
     */
    @Override
    public void setChatComponent(ChatView chatView) {
        chatComponent = chatView;
        if (chatComponent != null) {
            chatComponent.setInputComponent(inputComponent);
            chatComponent.getPresenter().setCallback(this.presenter);
        }
    }

    @Override
    public ChatView getChatComponent() {
        return chatComponent;
    }

    @Override
    public void updateVideoLayout(final boolean visible, CourseStatus status) {
        Logger.warn("viewStatus bug updateVideoBehind ===>" + visible);
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, visible ? R.id.appTitle :
                        R.id.divider);
                if (inputLayoutVisible) {
                    params.addRule(RelativeLayout.ABOVE, R.id.inputLayout);
                }
                viewPager.setLayoutParams(params);
            }
        }, 300);

    }

    /**
     * After 300 ms, records the flag and edits the pager's existing params in place, keeping its
     * BELOW rule. An anchor of 0 removes the ABOVE relation. The cast requires the pager to sit in
     * a RelativeLayout.
     */
    public void updateInputLayoutVisible(final boolean visible) {
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputLayoutVisible = visible;
                // Shows or hides the input to match the pager anchor.
                inputComponent.setVisible(visible);
                Logger.warn("viewStatus bug updateInputLayoutVisible ===>" + visible);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager
                        .getLayoutParams();
                layoutParams.addRule(RelativeLayout.ABOVE, visible ? R.id.inputLayout : 0);
                viewPager.setLayoutParams(layoutParams);
            }
        }, 300);

    }

    /**
     * Written only by updateInputLayoutVisible's delayed runnable and read by updateVideoLayout's;
     * starts false.
     */
    protected boolean inputLayoutVisible;

    @Override
    public PlayerListeners.LockListener getFullScreenListener() {
        return fullScreenListener;
    }

    @Override
    public SharePresenter getModeComponent() {
        return modeComponent;
    }

    /**
     * Does nothing when the pager is null; otherwise jumps without animation after 300 ms, then
     * notifies the adapter, which must be set by then.
     */
    @Override
    public void setCurrentPage(final int page) {
        if (viewPager != null) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(page, false);
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }, 300);
        }
    }

    @Override
    public int getCurrentPage() {
        return viewPager != null ? viewPager.getCurrentItem() : TAB_COURSE;
    }

    @Override
    public int getTopOffset() {
        // Returns 0 until the title bar has been measured.
        return findViewInDecor(R.id.appTitle).getMeasuredHeight();
    }

    @Override
    public int getBottomOffset() {
        // Reports 0 when there is no input component, otherwise the input's bottom height.
        return inputComponent == null ? 0 : (inputComponent.getInputBottomHeight());
    }

    /**
     * Forwards the manager to the input component, which must already have been created.
     */
    @Override
    public void setFragmentManager(FragmentManager manager) {
        super.setFragmentManager(manager);
        inputComponent.setFragmentManager(manager);
    }
}
