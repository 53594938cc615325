/*
 * Builds a tab view made of a title and an arrow icon centred as a pair, and the thin divider view
 * placed after each tab. DropDownMenu calls createTab and createDivider through its ViewFactory
 * interface. It passes the ItemStyle, TextStyle and ImageStyle objects it filled once from its XML
 * attributes, so every tab built here shares those settings.
 */
package com.zentania.android.widget.dropdownmenu;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.image.ImageStyle;
import com.zentania.android.recyclerview.text.TextStyle;

public class ArrowTabFactory implements DropDownMenu.ViewFactory {
    @Override
    public View createTab(Context context, MenuTab menuTab, ItemStyle tabStyle, TextStyle textStyle, ImageStyle iconStyle) {
        RelativeLayout container = new RelativeLayout(context);
        // Width 0 with weight 1 gives every tab an equal share of the horizontal tab row; the
        // height comes from the tab item height attribute.
        container.setLayoutParams(new LinearLayout.LayoutParams(0, tabStyle.height, 1));

        // An invisible 1x1 view centred in the tab is the anchor: the title sits to its left and
        // the arrow to its right, so the two are centred together around the middle.
        View view = new View(context);
        view.setId(R.id.relative_point);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(1, 1);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(viewParams);
        container.addView(view);

        if (tabStyle.backgroundDrawable != null) {
            // setBackground exists only from API 16; older releases need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                container.setBackground(tabStyle.backgroundDrawable);
            } else {
                container.setBackgroundDrawable(tabStyle.backgroundDrawable);
            }
        }

        TextView title = new TextView(context);
        title.setSingleLine();
        // Copying the parent's drawable state lets the selected state that DropDownMenu sets on
        // the tab reach the title's colour list and the arrow's drawable.
        title.setDuplicateParentStateEnabled(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER);

        // textSize already holds pixels, read with getDimensionPixelSize, so no further scaling is
        // applied.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.textSize);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.LEFT_OF, view.getId());
        // Each side gets half the icon margin, so the gap is the margin plus the 1px anchor. For a
        // margin of 20, the title ends 10px left of the anchor and the arrow starts 10px right of
        // it, a 21px gap.
        textParams.rightMargin = iconStyle.marginLeft / 2;
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(textParams);

        if (textStyle.textColors != null) {
            title.setTextColor(textStyle.textColors);
        }
        title.setText(menuTab.title);

        AppCompatImageView arrowImage = new AppCompatImageView(context);
        arrowImage.setDuplicateParentStateEnabled(true);
        // Without a placeholder the arrow view has no drawable and, with WRAP_CONTENT, takes no
        // space.
        if (iconStyle.placeholder != null) {
            arrowImage.setImageDrawable(iconStyle.placeholder);
        }

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.leftMargin = iconStyle.marginLeft / 2;
        imageParams.addRule(RelativeLayout.RIGHT_OF, view.getId());
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);

        arrowImage.setLayoutParams(imageParams);

        container.addView(title);
        container.addView(arrowImage);
        return container;
    }

    @Override
    public View createDivider(Context context, ItemStyle dividerStyle) {
        View view = new View(context);

        // The divider's width comes from the divider width attribute, and it spans the full height
        // of the tab row.
        view.setLayoutParams(new LinearLayout.LayoutParams(dividerStyle.width, ViewGroup.LayoutParams
                .MATCH_PARENT));
        view.setBackgroundColor(dividerStyle.backgroundColor);
        return view;
    }
}
