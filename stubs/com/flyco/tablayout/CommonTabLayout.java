package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for FlycoTabLayout's CommonTabLayout (not served): equal-width tabs with title and icons. */
public class CommonTabLayout extends FrameLayout {
    private final TabStrip strip;
    private ArrayList<CustomTabEntity> tabData = new ArrayList<CustomTabEntity>();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context, null);
        addView(strip, new LayoutParams(-1, -1));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        if (tabEntities == null || tabEntities.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        tabData = new ArrayList<CustomTabEntity>(tabEntities);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        List<CharSequence> texts = new ArrayList<CharSequence>();
        List<int[]> icons = new ArrayList<int[]>();
        for (CustomTabEntity e : tabData) {
            texts.add(e.getTabTitle());
            icons.add(new int[]{e.getTabSelectedIcon(), e.getTabUnselectedIcon()});
        }
        strip.setTabs(texts, icons, true);
    }

    public void setCurrentTab(int currentTab) {
        strip.select(currentTab);
    }

    public int getCurrentTab() {
        return strip.current;
    }

    public int getTabCount() {
        return strip.titles.size();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.listener = listener;
    }
}
