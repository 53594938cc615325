package com.zentania.android.widget.tag;

/**
 * 搭配FlowTagLayout使用
 */
public interface Selectable {

    /**
     * 用于表示adapter上的valueAt数据对应的view是否被选中
     */
    public boolean isPositionSelected(int position);
}
