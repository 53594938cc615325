/*
 * Drives a vertical RecyclerView inside a BGARefreshLayout for a list presenter. Pull-down and
 * load-more gestures from the layout arrive through the delegate callbacks and go on to the
 * presenter. The presenter in turn drives the refresh indicators through setRefreshing and
 * setLoadingMore. The constructor binds the views and, unless the init flag is already set, wires
 * the refresh holder, the delegate and the layout manager. A single lazily created StateView is
 * shared by showError, showMessage and the toggle methods, and showing it turns pull-down refresh
 * off until the empty state is hidden again.
 */
package com.zentania.android.base.pullrefresh;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.weltario.bang.R;
import com.zentania.android.base.StateView;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ListPresenter;
import com.zentania.android.base2.RecyclerListView;
import com.zentania.android.mvp.ViewHost;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * Pull Refresh Recycler MVP View
 */
public class BPTRRecyclerMVPView<P extends ListPresenter, PM extends ItemPresenter> extends RecyclerListView<P, PM> implements
        BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Flag checked through hasFlag against this class in setupViews; when hasFlag reports it, the
     * refresh holder, delegate and layout manager setup is skipped.
     */
    public static final int INIT_FLAG = 1;

    /**
     * Tag under which the empty layout is registered with the StateView and later shown.
     */
    public static final String EMPTY_TAG = "empty";

    /**
     * Filled by ButterKnife.bind in setupViews, so it is null before that and again after the
     * binding's unbind.
     */
    @BindView(R.id.refreshLayout)
    protected BGARefreshLayout mRefreshLayout;

    /**
     * Created on first use by whichever of showMessage or the toggle methods runs first, then
     * reused, so its target view and layout come from that first call.
     */
    protected StateView emptyView;

    /**
     * Runs setupViews straight after the base constructor, so host, view and recyclerView must
     * already be set by then.
     */
    public BPTRRecyclerMVPView(@NonNull ViewHost host, View view) {
        super(host, view);
        setupViews();
    }

    public void setupViews() {
        assert host != null;
        // Binding must come first, because every later step uses mRefreshLayout, which is null
        // until bound.
        ButterKnife.bind(this, view);
        if (!hasFlag(BPTRRecyclerMVPView.class, INIT_FLAG)) {

            mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(host.getActivity(), true));
            // Registers this object so the layout's refresh and load-more gestures call the two
            // delegate methods below.
            mRefreshLayout.setDelegate(this);
            recyclerView.setLayoutManager(
                    new LinearLayoutManager(host.getActivity(), LinearLayoutManager.VERTICAL, false));
        }
    }

    /**
     * Adds a new decoration on each call, so calling it twice draws two dividers per row; the
     * colour and height come from the divider colour and dimension resources.
     */
    public void addDivider() {
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(host.getActivity())
                .color(host.getActivity().getResources().getColor(R.color.divider))
                .sizeResId(R.dimen.divider).build());
    }

    /**
     * Pull-down handler that asks the presenter to reload; the header indicator stays active until
     * setRefreshing(false) ends it.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        ((ListPresenter) presenter).refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (((ListPresenter) presenter).isLastPage()) {
            ((ListPresenter) presenter).incrementPage();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Passing true starts the header refresh state, and passing false ends it.
     */
    @Override
    public void setRefreshing(boolean enabled) {
        if (enabled) {
            mRefreshLayout.beginRefreshing();
        } else {
            mRefreshLayout.endRefreshing();
        }
    }

    /**
     * Passing true starts the footer load-more state, and passing false ends it.
     */
    @Override
    public void setLoadingMore(boolean enabled) {
        if (enabled) {
            mRefreshLayout.beginLoadingMore();
        } else {
            mRefreshLayout.endLoadingMore();
        }
    }

    /**
     * Uses the refresh layout itself as the StateView target.
     */
    @Override
    public void showError(boolean empty) {
        toggleEmptyView(empty, mRefreshLayout);
    }

    /**
     * When showing, this builds the StateView over targetView with the exception_empty layout only
     * on first use, then shows it and disables pull-down. When hiding, it hides any existing view
     * and re-enables pull-down, so a call with false before any empty view exists only re-enables
     * pull-down.
     */
    protected void toggleEmptyView(boolean empty, View targetView) {
        if (empty) {
            if (emptyView == null) {
                emptyView = new StateView(host.getActivity(), targetView);
                View emptyLayout = View.inflate(host.getActivity(), R.layout.exception_empty, null);
                emptyView.addStateView(emptyLayout, EMPTY_TAG);
            }
            emptyView.showState(EMPTY_TAG);
            mRefreshLayout.setPullDownRefreshEnable(false);
        } else {
            if (emptyView != null) {
                emptyView.hide();
            }
            mRefreshLayout.setPullDownRefreshEnable(true);
        }
    }

    /**
     * Same as toggleEmptyViewText with no message, so the chosen layout keeps its own text.
     */
    protected void toggleEmptyViewLayout(boolean empty, View targetView, @LayoutRes int layout) {
        toggleEmptyViewText(empty, targetView, layout, null);
    }

    /**
     * The layout and message take effect only when emptyView is first created; later calls just
     * show or hide it, so a new message or layout is ignored. A null or empty message leaves the
     * layout's text alone, while a non-empty one needs a TextView with id emptyText in that
     * layout.
     */
    protected void toggleEmptyViewText(boolean empty, View targetView, @LayoutRes int layout, String message) {
        if (empty) {
            if (emptyView == null) {
                emptyView = new StateView(host.getActivity(), targetView);
                View emptyLayout = View.inflate(host.getActivity(), layout, null);
                if (!TextUtils.isEmpty(message)) {
                    TextView textView = (TextView) emptyLayout.findViewById(R.id.emptyText);
                    textView.setText(message);
                }
                emptyView.addStateView(emptyLayout, EMPTY_TAG);
            }
            emptyView.showState(EMPTY_TAG);
            mRefreshLayout.setPullDownRefreshEnable(false);
        } else {
            if (emptyView != null) {
                emptyView.hide();
            }
            mRefreshLayout.setPullDownRefreshEnable(true);
        }
    }

    /**
     * When it creates the StateView, this targets recyclerView rather than the refresh layout. For
     * example, showMessage("No results", 0) sets the emptyText text but keeps the layout's image,
     * since only ids above zero are applied. If emptyView already exists, both arguments are
     * ignored. Nothing here hides the view, so pull-down stays off until a toggle runs with false.
     */
    @Override
    public void showMessage(String message, @DrawableRes int imageRes) {
        if (emptyView == null) {
            emptyView = new StateView(host.getActivity(), recyclerView);
            View emptyLayout = View.inflate(host.getActivity(), R.layout.exception_empty, null);
            if (!TextUtils.isEmpty(message)) {
                TextView textView = (TextView) emptyLayout.findViewById(R.id.emptyText);
                textView.setText(message);
            }
            if (imageRes > 0) {
                ImageView imageView = (ImageView) emptyLayout.findViewById(R.id.emptyImage);
                imageView.setImageResource(imageRes);
            }
            emptyView.addStateView(emptyLayout, EMPTY_TAG);
        }
        emptyView.showState(EMPTY_TAG);
        mRefreshLayout.setPullDownRefreshEnable(false);
    }
}
