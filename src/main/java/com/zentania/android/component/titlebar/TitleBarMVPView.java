/*
 * Binds a HomeTitleBar widget from the host view and forwards each setter it overrides to that
 * widget. Binding happens in onPayClick, so mTitleBar stays null until that method has run, and a
 * setter called earlier fails with a NullPointerException. The widget's clicks go through the
 * listener field inherited from TitleBarBaseView, and the inherited tintIcons flag decides how
 * setRightButton(int, int) loads its icon.
 */
package com.zentania.android.component.titlebar;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.flyco.tablayout.SegmentTabLayout;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.widget.HomeTitleBar;
import com.evnera.develop.graphics.BitmapCreator;

public class TitleBarMVPView extends TitleBarBaseView {

    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    @BindView(R.id.titleBar)
    HomeTitleBar mTitleBar;

    public TitleBarMVPView(@NonNull ViewHost viewHost, View view) {
        super(viewHost, view);
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Fills the @BindView field from the view; it must come before every mTitleBar call below.
        ButterKnife.bind(this, view);

        mTitleBar.setTitleBarBackgroundRes(R.color.app_frame_color);

        mTitleBar.setMenuItemBackgroundRes(R.color.app_frame_color);

        // Both right menu items start hidden; setActionsVisible shows the first and
        // setRightVisible the second.
        mTitleBar.setMenuRight2Visible(false);
        mTitleBar.setMenuRightVisible(false);

        // Maps the widget's callbacks onto the listener: first right item to onLeftClick, second
        // right item to onRightClick, search to onTitleClick, left to onBackClick; with no
        // listener set, a click is ignored.
        mTitleBar.setClickListener(new HomeTitleBar.HomeTitleBarListener() {
            @Override
            public void onMenuRightClick() {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }

            @Override
            public void onMenuRight2Click() {
                if (listener != null) {
                    listener.onRightClick();
                }
            }

            @Override
            public void onSearchClick() {
                if (listener != null) {
                    listener.onTitleClick();
                }
            }

            @Override
            public void onLeftClick() {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });

    }

    @Override
    public void setTitle(String title) {
        // A Java assert runs only when assertions are enabled; otherwise a null mTitleBar fails at
        // the next line with a NullPointerException.
        assert mTitleBar != null;
        mTitleBar.setTitle(title);
    }

    @Override
    public void setTitle(@StringRes int titleRes) {
        assert mTitleBar != null;
        mTitleBar.setTitleRes(titleRes);
    }

    @Override
    public void setBarBackground(@ColorInt int color) {
        mTitleBar.setTitleBarBackgroundColor(color);
    }

    @Override
    public void setLeftButton(@DrawableRes int iconRes, @StringRes int text) {
        mTitleBar.setLeftTitle(iconRes, text);
    }

    @Override
    public void setLeftButton(@DrawableRes int iconRes, CharSequence text) {
        mTitleBar.setLeftTitleWithText(iconRes, text);
    }

    @Override
    public void setLeftButton(String text, Drawable icon) {
        mTitleBar.setMenuRightText(text);
        mTitleBar.setMenuRightIcon(icon);
    }

    @Override
    public void setTitleColor(@ColorInt int color) {
        mTitleBar.setTitleColor(color);
    }

    @Override
    public void setRightButton(String text, Drawable icon) {
        // This text-and-drawable form targets the second right item, toggled by setRightVisible,
        // while the resource form below targets the first.
        mTitleBar.setMenuRightText2(text);
        mTitleBar.setMenuRightIcon2(icon);
    }

    @Override
    public void setRightButton(@StringRes int text, @DrawableRes int icon) {
        mTitleBar.setMenuRightTextRes(text);
        // A positive resource id sets an icon; 0 or a negative value clears it, so
        // setRightButton(text, 0) shows text only.
        if (icon > 0) {
            if (tintIcons) {
                // mutate() gives this drawable its own state, so the tint below does not alter
                // other drawables loaded from the same resource.
                Drawable drawable = host.getActivity().getResources().getDrawable(icon).mutate();
                // valueOf builds a list that returns this one color for every view state.
                ColorStateList list = ColorStateList.valueOf(host.getActivity().getResources().getColor(R.color.app_frame_icon_color));
                drawable = BitmapCreator.tint(drawable, list);
                mTitleBar.setMenuRightIcon(drawable);
            } else {
                // With tinting off, the widget loads the resource itself and the icon keeps its
                // own colors.
                mTitleBar.setMenuRightIconRes(icon);
            }
        } else {
            mTitleBar.setMenuRightIcon((Drawable) null);
        }
    }

    @Override
    public void setSecondaryRightButton(@StringRes int text, @DrawableRes int icon) {
        mTitleBar.setMenuLeftTextRes(text);
        // The secondary right button is drawn by the widget's left menu item, whose visibility
        // setSecondaryVisible controls.
        mTitleBar.setMenuLeftIconRes(icon);
    }

    @Override
    public void setSearchVisible(boolean visible) {
        mTitleBar.setSearchBarVisible(visible);
    }

    @Override
    public void showEmpty(boolean show) {
        mTitleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActionsVisible(boolean visible) {
        mTitleBar.setMenuRightVisible(visible);
    }

    @Override
    public void setLeftVisible(boolean visible) {
        mTitleBar.setLeftTitleVisible(visible);
    }

    @Override
    public void setRightVisible(boolean visible) {
        mTitleBar.setMenuRight2Visible(visible);
    }

    @Override
    public SegmentTabLayout getSegmentTabLayout() {
        // Replaces the null from TitleBarBaseView with the widget's own tab layout.
        return mTitleBar.getTabLayout();
    }

    @Override
    public void setCenterButton(@StringRes int text, @DrawableRes int icon) {
        mTitleBar.setTitleRes(text);
        mTitleBar.setTitleIconRes(icon);
    }

    @Override
    public void setTitlePadding(int left, int top, int right, int bottom) {
        mTitleBar.setTitlePadding(left, top, right, bottom);
    }

    @Override
    public void setBarHeight(int height) {
        mTitleBar.setBarHeight(height);
    }

    @Override
    public void setCenterVisible(boolean visible) {
        mTitleBar.setTitleVisible(visible);
    }

    @Override
    public void setSecondaryVisible(boolean visible) {
        mTitleBar.setMenuLeftVisible(visible);
    }

    @Override
    public void setDividerVisible(boolean visible) {
        mTitleBar.setBottomDividerVisible(visible);
    }

    @Override
    public View getTitleBarView() {
        // Replaces the null from TitleBarBaseView with the widget's title view.
        return mTitleBar.getTitleView();
    }

    @Override
    public void setLogo(@DrawableRes int drawableRes) {
        mTitleBar.setTitleBarBackgroundRes(drawableRes);
    }

    @Override
    public void setActionColor(@ColorInt int color) {
        mTitleBar.setMenuRightTextColor(color);
    }

    @Override
    public void setMenuBackgroundRes(int colorRes) {
        mTitleBar.setMenuItemBackgroundRes(colorRes);
    }

    @Override
    public void setAnimated(boolean animated) {
        mTitleBar.setAnimated(animated);
    }

    @Override
    public void setElevated(boolean elevated) {
        mTitleBar.setElevated(elevated);
    }

    @Override
    public void setBarVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also frees the bar's layout space; this acts on the bound widget
        // instead of the inherited setVisible.
        mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
