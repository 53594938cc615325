package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FlycoTabLayout (not served): the row of tabs its layouts share. Each tab is a title
 * (with an optional icon) and a message dot; a click selects it and tells the listener, the selected
 * tab is drawn in the accent colour.
 */
class TabStrip extends LinearLayout {
    static final int SELECTED = 0xFF2196F3;
    static final int UNSELECTED = 0xFF666666;

    final List<TextView> titles = new ArrayList<TextView>();
    final List<View> dots = new ArrayList<View>();
    int current;
    OnTabSelectListener listener;
    Callback callback;

    interface Callback {
        void onTabClicked(int position);

        void onSelectionChanged(int position);
    }

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    void setTabs(List<CharSequence> texts, List<int[]> icons, boolean fill) {
        removeAllViews();
        titles.clear();
        dots.clear();
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(texts.get(i));
            title.setGravity(Gravity.CENTER);
            // An icon tab is the icon over a 13sp title, centred, as the library draws it by default.
            boolean icon = icons != null && icons.get(i)[1] != 0;
            title.setPadding(dp(10), icon ? 0 : dp(6), dp(10), icon ? 0 : dp(6));
            if (icon) title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.addView(title, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackground(red);
            dot.setVisibility(GONE);
            tab.addView(dot, new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.RIGHT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) callback.onTabClicked(position);
                    boolean again = current == position;
                    select(position);
                    if (listener != null) {
                        if (again) listener.onTabReselect(position);
                        else listener.onTabSelect(position);
                    }
                }
            });
            // No indicator line is drawn under the selected tab; only the title colour and icon
            // change. The library's tab layouts draw such a line by default.
            addView(tab, fill ? new LayoutParams(0, -1, 1f) : new LayoutParams(-2, -1));
            titles.add(title);
            dots.add(dot);
        }
        if (current >= texts.size()) current = 0;
        refresh(icons);
    }

    List<int[]> icons;

    void refresh(List<int[]> icons) {
        this.icons = icons;
        for (int i = 0; i < titles.size(); i++) {
            TextView t = titles.get(i);
            boolean on = i == current;
            t.setTextColor(on ? SELECTED : UNSELECTED);
            t.setSelected(on);
            if (icons != null && i < icons.size()) {
                int res = icons.get(i)[on ? 0 : 1];
                t.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
            }
        }
    }

    void select(int position) {
        if (position < 0 || position >= titles.size()) return;
        current = position;
        refresh(icons);
        if (callback != null) callback.onSelectionChanged(position);
    }

    void showDot(int position) {
        if (position >= 0 && position < dots.size()) dots.get(position).setVisibility(VISIBLE);
    }
}
