package com.zentania.android.widget.tag;

import java.util.List;

/**
 * 搭配FlowTagLayout使用
 */
public interface OnTagSelectListener {

    /**
     * 选中回调
     * @param selectedPositionList 如果选择的中有，那么返回的list. 如果未选中，那么返回的size()为0，需要做转换
     */
    public void onTagsSelected(FlowTagLayout parent, List<Integer> selectedPositionList);

}
