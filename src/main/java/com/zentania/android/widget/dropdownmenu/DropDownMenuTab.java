/*
 * A tab view that inflates its title layout into itself and adds a custom drawable state while the
 * drop-down list is open. DropDownMenu calls setMenuShowing through updateTabState when the popup
 * appears or disappears, so drawables that declare state_menu_show can switch. setTitle shows the
 * label of the chosen item.
 */
package com.zentania.android.widget.dropdownmenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltario.bang.R;

public class DropDownMenuTab extends RelativeLayout {
    /**
     * Extra state merged into the drawable state while the menu is open.
     */
    private static final int[] SHOW_STATE_SET = {R.attr.state_menu_show};

    protected TextView titleView;
    protected boolean menuShowing;

    public DropDownMenuTab(Context context) {
        this(context, null);
    }

    public DropDownMenuTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenuTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DropDownMenuTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The layout is added as children of this view; titleView needs the id name, or setTitle
        // does nothing.
        View.inflate(context, R.layout.item_tab_drop_down_menu, this);

        titleView = (TextView) findViewById(R.id.name);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the custom state can be merged without overflowing the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (menuShowing) {
            mergeDrawableStates(drawableState, SHOW_STATE_SET);
        }
        return drawableState;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            // Null or empty titles show as an empty string.
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    public void setMenuShowing(boolean menuShowing) {
        this.menuShowing = menuShowing;
        // refreshDrawableState makes onCreateDrawableState run again, so the new flag takes
        // effect.
        refreshDrawableState();
    }
}
