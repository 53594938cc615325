/*
 * Title bar view backed by a BGATitlebar, which it binds in onPayClick. It forwards only the
 * right-hand button's click, reported as onLeftClick. It overrides a few setters, all acting on
 * that right button and the title; the other TitleBarView calls fall back to the base no-ops.
 */
package com.zentania.android.component.titlebar;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.titlebar.BGATitlebar;

import com.weltario.bang.R;
import com.zentania.android.mvp.ViewHost;

public class TitleBarMVPView2 extends TitleBarBaseView {

    @BindView(R.id.titleBar)
    protected BGATitlebar mTitleBar;

    /**
     * Replaces the presenter the base constructor has already created with another
     * TitleBarPresenterImpl for this view.
     */
    public TitleBarMVPView2(@NonNull ViewHost viewHost, View view) {
        super(viewHost, view);
        presenter = new TitleBarPresenterImpl(viewHost, this);
    }

    /**
     * Binds mTitleBar after super, so setters work only after this call. The SimpleDelegate
     * overrides only the right-side click.
     */
    @Override
    public void onPayClick() {
        super.onPayClick();
        ButterKnife.bind(this, view);
        mTitleBar.setDelegate(new BGATitlebar.SimpleDelegate() {
            @Override
            public void onClickRightCtv() {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
    }

    @Override
    public void setTitle(String title) {
        assert mTitleBar != null;
        mTitleBar.setTitleText(title);
    }

    @Override
    public void setTitle(@StringRes int titleRes) {
        assert mTitleBar != null;
        mTitleBar.setTitleText(titleRes);
    }

    /**
     * The "left" button is drawn as the bar's right text and drawable, the same slot
     * setRightButton(int, int) writes.
     */
    @Override
    public void setLeftButton(String text, Drawable drawable) {
        mTitleBar.setRightText(text);
        if (drawable != null) {
            mTitleBar.setRightDrawable(drawable);
        } else {
            // An empty BitmapDrawable replaces a null icon, clearing the previous one.
            mTitleBar.setRightDrawable(new BitmapDrawable());
        }
    }

    @Override
    public void setRightButton(@StringRes int text, @DrawableRes int drawableRes) {
        // A resource id of 0 or less clears the text to an empty string.
        if (text > 0) {
            mTitleBar.setRightText(text);
        } else {
            mTitleBar.setRightText("");
        }

        if (drawableRes > 0) {
            assert host != null;
            // Loads the drawable and calls mutate so that changes to this copy stay separate from
            // other drawables using the same resource.
            Drawable drawable = host.getActivity().getResources().getDrawable(drawableRes).mutate();
            mTitleBar.setRightDrawable(drawable);
        } else {
            mTitleBar.setRightDrawable(new BitmapDrawable());
        }
    }

    @Override
    public void showEmpty(boolean show) {
        mTitleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the right-hand control that setLeftButton and setRightButton write.
     */
    @Override
    public void setActionsVisible(boolean visible) {
        if (visible) {
            mTitleBar.showRightCtv();
        } else {
            mTitleBar.hiddenRightCtv();
        }
    }
}
