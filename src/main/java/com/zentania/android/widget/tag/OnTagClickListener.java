package com.zentania.android.widget.tag;

import android.view.View;

/**
 * 搭配FlowTagLayout使用
 */
public interface OnTagClickListener {

    /**
     * 点击动作回调
     */
    public void onItemClick(FlowTagLayout parent, View view, int position);
}
