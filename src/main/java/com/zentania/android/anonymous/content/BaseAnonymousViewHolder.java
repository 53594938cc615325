/*
 * A view holder base for anonymous list rows. It binds listeners on construction and paints each
 * row with the backgroundColor of its AnonymousItem data.
 */
package com.zentania.android.anonymous.content;

import android.graphics.Color;
import android.view.View;

import com.zentania.android.mvp.DelegatingView;

public class BaseAnonymousViewHolder extends DelegatingView<ContentListener>{

    /**
     * Ten fixed colors, parsed once when the class loads.
     */
    public static final int[] colors = new int[]{
            Color.parseColor("#68c797"),
            Color.parseColor("#94cfea"),
            Color.parseColor("#f4bd7d"),
            Color.parseColor("#e997be"),
            Color.parseColor("#fd9672"),
            Color.parseColor("#85befc"),
            Color.parseColor("#fd9fab"),
            Color.parseColor("#d7b378"),
            Color.parseColor("#84c26d"),
            Color.parseColor("#5eb4c7"),
    };

    public BaseAnonymousViewHolder(View v, ContentListener presenter) {
        super(v, presenter);
        bindListeners();
    }

    /**
     * Rows without data are skipped. The cast requires any bound data to extend AnonymousItem, and
     * a backgroundColor left at 0 paints the row transparent.
     */
    protected void updateBackgroundColor() {
        if (item != null && item.getData() != null) {
            AnonymousItem data = (AnonymousItem) item.getData();
            itemView.setBackgroundColor(data.backgroundColor);
        }
    }

}
