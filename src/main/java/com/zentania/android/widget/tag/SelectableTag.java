/*
 * Item contract for TagAdapter: the text shown on a tag and whether it starts selected.
 */
package com.zentania.android.widget.tag;

public interface SelectableTag {

    public String getTagText();

    public boolean isSelected();

}
