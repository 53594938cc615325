/*
 * Comment tag parsed by Gson and shown by a tag widget through SelectableTag. Its display text and
 * selection flag are transient runtime state, which the owning meta sets.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.widget.tag.SelectableTag;

/**
 * 用途:学校详情,评论,标签
 * <p>
 */
public class SSDCommentTag implements SelectableTag {
    @SerializedName("tagid")
    public int id;
    @SerializedName("tagname")
    public String name;
    public int num;

    public transient boolean isSelected;
    public transient String tagText;

    @Override
    public String getTagText() {
        if (!TextUtils.isEmpty(tagText)) {
            return tagText;
        }

        // The label is built once and cached, and name must be non-null. For example, "Math" with
        // num 3 gives "Math(3)", and with num 0 gives "Math". Later changes to name or num are not
        // picked up.
        StringBuilder builder = new StringBuilder(name);
        if (num > 0) {
            builder.append("(").append(num).append(")");
        }
        tagText = builder.toString();
        return tagText;
    }


    @Override
    public boolean isSelected() {
        return isSelected;
    }
}
