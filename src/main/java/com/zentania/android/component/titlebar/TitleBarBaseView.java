/*
 * Holds the state every title bar view shares, the icon-tint flag and the click listener, and
 * creates its TitleBarPresenterImpl when constructed. The other TitleBarView methods here do
 * nothing or return null, so a subclass such as TitleBarMVPView supplies the widget behaviour by
 * overriding them.
 */
package com.zentania.android.component.titlebar;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import com.flyco.tablayout.SegmentTabLayout;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.ViewHost;

public class TitleBarBaseView extends BaseView<TitleBarPresenter> implements TitleBarView {

    /**
     * Defaults to true; TitleBarMVPView.setRightButton(int, int) reads it to choose between
     * tinting the icon and using the raw resource.
     */
    protected boolean tintIcons = true;
    /**
     * May stay null; each TitleBarMVPView click callback checks it and reads it at click time, so
     * a later setListener applies from the next click.
     */
    protected TitleBarClickListener listener;

    public TitleBarBaseView(@NonNull ViewHost viewHost, View view) {
        super(viewHost, view);
        // The presenter is handed this instance, which at runtime is the subclass object, so its
        // calls reach the subclass overrides.
        presenter = new TitleBarPresenterImpl(viewHost, this);
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setTitle(@StringRes int titleRes) {

    }

    @Override
    public void setBarBackground(@ColorInt int color) {

    }

    @Override
    public void setLeftButton(@DrawableRes int iconRes, @StringRes int text) {

    }

    @Override
    public void setLeftButton(@DrawableRes int iconRes, CharSequence text) {

    }

    @Override
    public void setLeftButton(String text, Drawable drawable) {

    }

    @Override
    public void setTitleColor(@ColorInt int color) {

    }

    @Override
    public void setRightButton(String text, Drawable drawable) {

    }

    @Override
    public void setTintIcons(boolean tintIcons) {
        this.tintIcons = tintIcons;
    }

    @Override
    public void setRightButton(@StringRes int text, @DrawableRes int iconRes) {

    }

    @Override
    public void setSecondaryRightButton(@StringRes int text, @DrawableRes int iconRes) {

    }

    @Override
    public void setListener(TitleBarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setActionsVisible(boolean visible) {

    }

    @Override
    public void setLeftVisible(boolean visible) {

    }

    @Override
    public void setRightVisible(boolean visible) {

    }

    @Override
    public SegmentTabLayout getSegmentTabLayout() {
        // Null at this level, so callers must handle null unless a subclass overrides this.
        return null;
    }

    @Override
    public void setCenterButton(@StringRes int text, @DrawableRes int iconRes) {

    }

    @Override
    public void setTitlePadding(int left, int top, int right, int bottom) {

    }

    @Override
    public void setBarHeight(int height) {

    }

    @Override
    public void setCenterVisible(boolean visible) {

    }

    @Override
    public void setSecondaryVisible(boolean visible) {

    }

    @Override
    public void setDividerVisible(boolean visible) {

    }

    @Override
    public View getTitleBarView() {
        return null;
    }

    @Override
    public void setSearchVisible(boolean visible) {

    }

    @Override
    public void setLogo(@DrawableRes int drawableRes) {

    }

    @Override
    public void setMenuBackgroundRes(int colorRes) {

    }

    @Override
    public void setActionColor(@ColorInt int color) {

    }

    @Override
    public void setAnimated(boolean animated) {

    }

    @Override
    public void setElevated(boolean elevated) {

    }

    @Override
    public void setBarVisible(boolean visible) {
        setVisible(visible);
    }
}
