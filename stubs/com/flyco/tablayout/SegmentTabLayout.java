package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for FlycoTabLayout's SegmentTabLayout (not served): a segmented control of text tabs. */
public class SegmentTabLayout extends FrameLayout {
    private final TabStrip strip;
    private String[] titles = new String[0];

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context, null);
        addView(strip, new LayoutParams(-1, -1));
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be NULL or EMPTY !");
        }
        this.titles = titles.clone();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Only plain text tabs are drawn. The library's segment outline and the filled block
        // behind the selected tab are not drawn here.
        strip.setTabs(new ArrayList<CharSequence>(Arrays.<CharSequence>asList(titles)), null, true);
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

    /** Shows the message dot of the tab at position. */
    public void showDot(int position) {
        strip.showDot(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.listener = listener;
    }
}
