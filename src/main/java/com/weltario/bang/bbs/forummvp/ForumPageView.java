/*
 * Binds the forum screen's views to a ForumPresenterImpl: taps on the title bar, sort menu, tabs,
 * search box and create-thread button, and the pull-down and load-more gestures of the refresh
 * layout, become presenter calls, while the presenter drives the screen back through the ForumView
 * methods. onPayClick looks up and configures the views kept in fields and getTracker attaches
 * listeners to them, so the lookups must come first. Besides view references, two flags hold
 * state: collected, set by updateCollectState and read on a collect tap, and menuShown, flipped by
 * toggleMenu. Title bar changes go through appTitle after casting the host activity to
 * BaseActivity.
 */
package com.weltario.bang.bbs.forummvp;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;
import com.weltario.bang.bbs.model.ForumThreadListResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.recyclerview.RecyclerListView;
import com.zentania.android.ui.search.SearchActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;

import java.util.List;

public class ForumPageView extends RecyclerListView<ForumPresenter> implements ForumView, BGARefreshLayout.BGARefreshLayoutDelegate {

    private View searchView;
    private TabLayout tabLayout;
    private BGARefreshLayout refreshLayout;
    private RecyclerView forumList;
    private View menuBgWrapper;
    private RadioGroup menuGroup;
    private RadioButton replyRadio;
    private RadioButton threadRadio;
    private View createThreadLayout;
    private ImageView avatarView;
    private TextView createThreadButton;


    /**
     * True while the sort menu is open; it starts closed and toggleMenu inverts it before each
     * animation, so every open and close must go through toggleMenu to keep it matching the
     * screen.
     */
    private boolean menuShown = false;
    /**
     * Last value given to updateCollectState; the right title button reads it to pick
     * cancelCollect over collect, so before any update a tap calls collect.
     */
    private boolean collected = false;

    public ForumPageView(@Nullable ViewHost host, View rootView) {
        super(host, rootView);
        presenter = new ForumPresenterImpl(host, this);
        // getTracker dereferences menuBgWrapper, menuGroup, searchView, tabLayout and
        // createThreadButton, which are assigned only in onPayClick, so those lookups must already
        // have run here.
        getTracker();
    }

    @Override
    public void onPayClick() {
        menuBgWrapper = findViewInDecor(R.id.llMenuBgWrapper);
        menuGroup = (RadioGroup) findViewInDecor(R.id.rgMenuWrapper);
        replyRadio = (RadioButton) findViewInDecor(R.id.rbMenu1);
        threadRadio = (RadioButton) findViewInDecor(R.id.rbMenu2);
        findViewInDecor(R.id.rbMenu3).setVisibility(View.GONE);
        replyRadio.setText("最新回复");
        replyRadio.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.bang_menu_item_forum_reply, 0, 0);
        threadRadio.setText("最新发帖");
        threadRadio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bang_menu_item_forum_thread, 0, 0);
        // Checked before getTracker attaches menuGroup's listener, so this default selection does
        // not reach presenter.setSortOrder.
        replyRadio.setChecked(true);

        searchView = findViewInDecor(R.id.forum_search);
        tabLayout = (TabLayout) findViewInDecor(R.id.forum_tabs);
        refreshLayout = (BGARefreshLayout)findViewInDecor(R.id.refresh_container);
        forumList = (RecyclerView)findViewInDecor(R.id.forum_list);
        assert host != null;
        // The true argument enables the load-more footer, which is what lets
        // onBGARefreshLayoutBeginLoadingMore fire.
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(host.getActivity(), true));
        // Registers this view for the refresh layout's pull-down and load-more callbacks, onBGARefreshLayoutBeginRefreshing and
        // onBGARefreshLayoutBeginLoadingMore below.
        refreshLayout.setDelegate(this);
        forumList.setLayoutManager(
                new LinearLayoutManager(host.getActivity(), LinearLayoutManager.VERTICAL, false));
        forumList.addItemDecoration(
                new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(host.getActivity()).colorResId(R.color.divider).size(1).build());

        createThreadLayout = findViewInDecor(R.id.create_thread_layout);
        avatarView = (ImageView)findViewInDecor(R.id.user_avatar);
        createThreadButton = (TextView) findViewInDecor(R.id.create_thread_btn);
    }

    @Override
    public void getTracker() {
        // Registers the handlers for every tap on this screen; three of them toggle the sort menu:
        // the title, the menu background wrapper and a sort choice.
        assert host != null;
        ((BaseActivity)host.getActivity()).appTitle.setTitleClickListener(new AppTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                toggleMenu();
            }
        });
        ((BaseActivity)host.getActivity()).appTitle.setRightButtonClickListener(new AppTitle.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                // collect action
                if(AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(host.getActivity(),getString(R.string.loginDialog_follow_bang));
                } else {
                    if(collected) {
                        presenter.cancelCollect();
                    } else {
                        presenter.collect();
                    }
                }
            }
        });
        menuBgWrapper.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleMenu();
                    }
                }
        );
        menuGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup rgMenu, int checkedId) {
                        // Toggling here closes the open menu once a choice is made; any checked id
                        // other than replyRadio's, in practice threadRadio since the third slot is
                        // hidden, maps to 2.
                        toggleMenu();
                        // 1: latest replies, 2: latest threads
                        presenter.setSortOrder(checkedId == replyRadio.getId() ? 1 : 2);
                    }
                }
        );
        searchView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new SearchActivity.SearchIntentBuilder(host.getActivity()).setCategory2("content").start();
            }
        });
        // Only a new selection reaches the presenter; tapping the current tab again does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                presenter.onTabSelected(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        createThreadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.createThread();
            }
        });

    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        forumList.setAdapter(adapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Each load-more gesture advances the presenter's page; returning true keeps the layout in
        // its loading-more state until setLoadingMore(false) calls endLoadingMore.
        presenter.increasePage();
        return true;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if(refreshing) {
            refreshLayout.beginRefreshing();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        if(loadingMore) {
            refreshLayout.beginLoadingMore();
        } else {
            refreshLayout.endLoadingMore();
        }
    }

    @Override
    public void showTitle(String title) {
        assert host != null;
        ((BaseActivity)host.getActivity()).appTitle.setTitle(title);
    }

    @Override
    public void updateCollectState(boolean collected) {
        // Kept so the right title button knows which call to make; for example true shows the
        // collected text in text_C7, false the collect text in the app frame button colour.
        this.collected = collected;
        assert host != null;
        ((BaseActivity)host.getActivity()).appTitle.setRightTextRes(collected ? R.string.collected : R.string.collect);
        ((BaseActivity)host.getActivity()).appTitle.setRightButtonTextColor(host.getActivity().getResources().getColor(
                collected ? R.color.text_C7 : R.color.app_frame_button_text_color));
    }

    @Override
    public void showCollectButton(boolean show) {
        // GONE rather than INVISIBLE, so a hidden collect button frees its space in the title bar.
        assert host != null;
        ((BaseActivity)host.getActivity()).appTitle.setRightButtonVisibility((show) ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void toggleMenu() {
        // Flipped before animating, so animateMenus receives the state to move to: true opens the
        // menu, false closes it.
        menuShown = !menuShown;
        assert host != null;
        CommonUiUtil.animateMenus(host.getActivity(), menuShown, findViewInDecor(R.id.flMenuWrapper),
                menuBgWrapper, menuGroup);
    }

    @Override
    public void loadAvatar() {
        assert host != null;
        // This pixel size is passed twice to buildAvatarDisplayOptions and also to
        // getAvatarUrlById, so the options and the requested avatar share one size.
        int radius = host.getActivity().getResources().getDimensionPixelSize(R.dimen.forum_create_thread_avatar);
        DisplayImageOptions.Builder builder = ((BaseActivity)host.getActivity()).buildAvatarDisplayOptions(
                R.drawable.icon_avatar_default_circle,R.drawable.icon_avatar_default_circle,radius,radius
        );
        DisplayImageOptions options = builder.build();
        UserItem userItem = AppPreferences.getInstance(host.getActivity()).getUser();
        String avatarUrl = "";
        // Only a logged-in user's avatar URL reaches the image loader; otherwise avatarUrl keeps
        // its initial value.
        if(userItem.isLogin()){
            avatarUrl = userItem.getAvatarUrlById(radius);
        }
        ImageLoader.getInstance().displayImage(avatarUrl,avatarView,options);
    }

    @Override
    public void hideCreateThread() {
        createThreadLayout.setVisibility(View.GONE);
    }

    @Override
    public int getSelectedTabPosition() {
        // TabLayout.c(): the number of tabs. It is 0 only on the first load of 全部, before
        // showForumTypes has added the tabs; the presenter takes the types and rights from that load.
        return tabLayout.getTabCount();
    }

    @Override
    public void showForumTypes(List<ForumThreadListResult.ForumType> types) {
        // A TabLayout selects the first tab added while it is empty, so this add reports position
        // 0 to the listener from getTracker.
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        tabLayout.addTab(tabLayout.newTab().setText("精华"));
        // Custom types follow the two fixed tabs, so the type at list index i sits at tab position
        // i + 2, for example the first type at position 2.
        if(types.size() > 0) {
            for(ForumThreadListResult.ForumType type : types) {
                tabLayout.addTab(tabLayout.newTab().setText(type.name));
            }
        }

    }
}
