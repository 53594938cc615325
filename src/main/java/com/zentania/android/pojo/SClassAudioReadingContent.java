/*
 * One block of an audio article's body, either text or an image with its pixel size, which becomes
 * a single list row. It uses styles that the parent article sets on it before conversion.
 */
package com.zentania.android.pojo;

import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.image.ImageStyle;
import com.zentania.android.recyclerview.image_pro.ImageProData;
import com.zentania.android.recyclerview.text.SpannableText;
import com.zentania.android.recyclerview.text.TextStyle;

public class SClassAudioReadingContent {

    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TEXT = "text";

    public String type;

    public String content;
    public int width;
    public int height;

    /**
     * transient, so these are null after Gson parsing until the owning article assigns them.
     */
    public transient TextStyle textViewStyle;
    public transient ImageStyle viewStyleImage;

    /**
     * Returns null when type is null or is neither "text" nor "image"; the caller must accept a
     * null row.
     */
    public ListItem getRecyclerViewData2() {
        DefaultListItem listItem = null;
        if (TYPE_TEXT.equals(type)) {
            listItem = SpannableText.ofText(content, textViewStyle);
        } else if (TYPE_IMAGE.equals(type)) {
            listItem = ImageProData.create(content, width, height)
                    .setPresenter(viewStyleImage);
        }
        return listItem;
    }
}
