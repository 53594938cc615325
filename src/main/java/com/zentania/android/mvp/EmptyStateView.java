/*
 * Adds loading, empty and retry states to a BaseView, drawing them all through one StateView.
 * Whichever show method first needs that StateView creates it, using the emptyView from that call
 * as the anchor. Later calls reuse the same StateView, so the emptyView they pass is ignored. Hide
 * requests do nothing until a StateView exists, and the empty layout is inflated and registered
 * under EMPTY_TAG only once, as tracked by emptyStateAdded.
 */
package com.zentania.android.mvp;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.zentania.android.base.StateView;
import com.daldaza.BaseActivity;

public abstract class EmptyStateView<P extends Presenter> extends BaseView<P> {
    public static final String EMPTY_TAG = "empty";
    protected ViewStub emptyStub;
    protected View emptyView;
    protected View stubView;
    protected StateView stateView;
    /**
     * Set once the empty layout has been registered with stateView and never reset, so the empty
     * layout is not registered again.
     */
    private boolean emptyStateAdded;

    public EmptyStateView(@NonNull ViewHost host, View view) {
        super(host, view);
    }

    protected void setTitleBarVisible(boolean visible) {
        // Only a BaseActivity host exposes a presenter with title-bar controls; any other host, or
        // none, leaves the title bar as it is.
        Activity activity = host.getActivity();
        if (activity != null && (activity instanceof BaseActivity)) {
            if (visible) {
                ((BaseActivity) activity).getPresenter().showTitleBar();
            } else {
                ((BaseActivity) activity).getPresenter().hideTitleBar();
            }
        }
    }

    protected void showLoading(boolean show, View emptyView) {
        showLoadingOverlay(show, emptyView, false);
    }

    protected void showLoadingOverlay(boolean show, View emptyView, boolean overlay) {
        if (show) {
            if (stateView == null) {
                stateView = new StateView(host.getActivity(), emptyView);
            }
            stateView.showLoading(overlay);
        } else {
            if (stateView != null) {
                stateView.hide();
            }
        }
    }

    @Override
    public void showLoading(boolean show) {
    }

    @Override
    public void showRefresh(boolean show) {

    }

    protected void showEmpty(boolean show, View emptyView) {
        if (show) {
            if (stateView == null) {
                stateView = new StateView(host.getActivity(), emptyView);
            }
            // The empty layout is added once, even if another method created the StateView first.
            if (!emptyStateAdded) {
                // Inflated with no parent and passed to addStateView under EMPTY_TAG, the same tag
                // that showState uses next.
                View view = View.inflate(host.getActivity(), R.layout.exception_empty, null);
                stateView.addStateView(view, EMPTY_TAG);
                emptyStateAdded = true;
            }
            stateView.showState(EMPTY_TAG);
        } else {
            // A hide before any state has been shown does nothing.
            if (stateView != null) {
                stateView.hide();
            }
        }
    }

    @Override
    public void showMessage(String text, @DrawableRes int gravity) {
    }

    protected void showEmptyView(View emptyView, String text, @DrawableRes int imgRes) {
        // The text and image apply only when the empty view is first added; later calls show the
        // existing empty view unchanged.
        if (stateView == null) {
            stateView = new StateView(host.getActivity(), emptyView);
        }
        if (!emptyStateAdded) {
            View view = View.inflate(host.getActivity(), R.layout.exception_empty, null);
            // A null or empty text keeps the layout's default text.
            if (!TextUtils.isEmpty(text)) {
                TextView emptyText = (TextView) view.findViewById(R.id.emptyText);
                emptyText.setText(text);
            }
            // A value of 0 or less leaves the layout's default image in place.
            if (imgRes > 0) {
                ImageView imgView = (ImageView) view.findViewById(R.id.emptyImage);
                imgView.setImageResource(imgRes);
            }
            stateView.addStateView(view, EMPTY_TAG);
            emptyStateAdded = true;
        }
        stateView.showState(EMPTY_TAG);
    }

    protected void showErrorRetry(boolean show, View emptyView) {
        if (show) {
            if (stateView == null) {
                stateView = new StateView(host.getActivity(), emptyView);
            }
            // The listener is replaced on every show and reads presenter at click time, so a
            // presenter set after this call is still used, and a null presenter makes the click do
            // nothing.
            stateView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        // The retry action closes the activity through the presenter rather than
                        // reloading the content.
                        presenter.finishActivity();
                    }
                }
            });
            stateView.showRetry();
        } else {
            if (stateView != null) {
                stateView.hide();
            }
        }
    }
}
