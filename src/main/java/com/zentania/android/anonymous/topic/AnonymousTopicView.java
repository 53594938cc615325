/*
 * Builds the topic screen's views: it binds the write button, sets up a title bar with back and
 * share actions, creates the share menu, and forwards row clicks and the write click to an
 * AnonymousTopicPresenter it creates itself. The constructor fixes the order presenter, initView,
 * initTitleBar, getTracker, since each step uses what the one before it set up. The presenter
 * calls back through setTitle, getShareMenu and setItemPresenter to update the title, enable
 * sharing and wire the row listeners.
 */
package com.zentania.android.anonymous.topic;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.anonymous.content.feed.AnonymousContentParams;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.ViewHost;
import com.daldaza.BaseActivity;
import com.evnera.develop.graphics.BitmapCreator;
import com.evnera.develop.view.FABImageView;

/**
 * View of an anonymous topic.
 */
public class AnonymousTopicView extends BPTRRecyclerMVPView<IAnonymousTopicPresenter, AnonymousContentParams>
        implements IAnonymousTopicView {

    protected TitleBarView titleBar;

    @BindView(R.id.buttonWriteAnonymous)
    protected FABImageView mButtonWriteAnonymous;

    /**
     * Built in initView; getTracker hands it the presenter's share provider, so it must exist
     * before getTracker runs.
     */
    protected ShareHelper.SharePresenter shareMenu;

    /**
     * The presenter is created before initTitleBar and getTracker because getTracker reads
     * presenter.getShareProvider() without a null check.
     */
    public AnonymousTopicView(@NonNull ViewHost viewHost, View view) {
        super(viewHost, view);
        presenter = new AnonymousTopicPresenter(viewHost, this);
        initView();
        initTitleBar();
        getTracker();
    }

    @Override
    public void initView() {
        super.initView();
        // Binding must happen here so mButtonWriteAnonymous exists when getTracker attaches its
        // listeners.
        ButterKnife.bind(this, view);
        titleBar = new TitleBarMVPView(host, view);
        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                // Back is offered to the presenter first; the activity finishes unless the
                // presenter intercepts it.
                if (presenter == null || !presenter.shouldInterceptBack()) {
                    host.getActivity().finish();
                }
            }

            @Override
            public void onLeftClick() {
                // The left title-bar button carries the share icon, so its click opens the share
                // menu.
                super.onLeftClick();
                if (shareMenu != null) {
                    shareMenu.show();
                }
            }
        });

        // create share menu
        shareMenu = new ShareHelper.SharePresenterImpl((BaseActivity) host.getActivity());
        // All menu actions start disabled; the presenter enables sharing once page 0 reports
        // isShowShare.
        shareMenu.setCollectEnabled(false);
        shareMenu.setReportEnabled(false);
        shareMenu.setDeleteEnabled(false);
        shareMenu.setShareEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightVisible(false);
        titleBar.setActionsVisible(true);
        titleBar.setTintIcons(true);
        Drawable shareIcon = ResourcesCompat.getDrawable(host.getActivity().getResources(), R.drawable.ic_share, null);
        // The share icon is tinted white before it is placed on the bar.
        titleBar.setLeftButton("", BitmapCreator.tint(shareIcon, ColorStateList.valueOf(Color.WHITE)));
        titleBar.setLeftButton(R.drawable.icon_white_back, null);
        titleBar.setLogo(R.color.anonymous_title_bar_background);
        titleBar.setMenuBackgroundRes(R.color.anonymous_title_bar_background);
        titleBar.setBarBackground(host.getActivity().getResources().getColor(R.color.text_C8));
    }

    @Override
    public void getTracker() {
        super.getTracker();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The write button shows its solid image only while the list is idle, and the
                // transparent one during any drag or settle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mButtonWriteAnonymous.setImageResource(R.drawable.button_write_anonymous);
                        break;
                    default:
                        mButtonWriteAnonymous.setImageResource(R.drawable.button_write_anonymous_transparent);
                        break;
                }
            }
        });

        mButtonWriteAnonymous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onWriteClick();
                }
            }
        });

        // Links the menu to the presenter's share provider, whose share data the presenter fills
        // when page 0 loads.
        shareMenu.setShareView(presenter.getShareProvider());
    }

    @Override
    public void setItemPresenter(AnonymousContentParams params) {
        super.setItemPresenter(params);
        // Row views carry their adapter position as an Integer tag; clicks without such a tag are
        // ignored. The like click goes in the topic slot and the content click in the praise slot
        // (AnonymousContentParamsImpl stores them crossed, see AnonymousContentView).
        params.setTopicListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof Integer) {
                        int pos = (Integer) tag;
                        presenter.toggleLike(pos);
                    }
                }
            }
        });
        params.setPraiseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof Integer) {
                        int pos = (Integer) tag;
                        presenter.openDetail(pos);
                    }
                }
            }
        });
    }

    @Override
    public void setTitle(String title) {
        // titleBar exists only after initView; the presenter calls this from handleIntent and
        // again when page 0 loads.
        titleBar.setTitle(title);
    }

    @Override
    public ShareHelper.SharePresenter getShareMenu() {
        // Returns the menu created in initView; it is null before initView runs, which
        // showTopicList checks for.
        return shareMenu;
    }
}
