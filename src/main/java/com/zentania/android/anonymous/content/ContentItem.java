/*
 * Holds one anonymous post's data and prepares it for the list. toViewItem measures the screen
 * bounds with getImageSize, shrinks the image dimensions once through fitToBounds, and wraps the
 * item under the TYPE_CONTENT view type. The sized flag keeps the scaling from being applied twice
 * to the same item.
 */
package com.zentania.android.anonymous.content;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.weltario.bang.BangApplication;
import com.zentania.android.base2.DefaultListItem;

public class ContentItem extends AnonymousItem {

    public long id;
    public int type;
    public String content, author, imageUrl, nickname;

    public int status;

    public long timestamp;

    public int praiseCount, viewCount, commentCount;

    public boolean praised;

    public SpannableStringBuilder spannableText;

    public ImageView.ScaleType scaleType;
    public int width, height;

    //是否已确定图片的尺寸
    public boolean sized;

    public DefaultListItem toViewItem() {
        Resources resources = BangApplication.getInstance().getResources();
        int[] size = getImageSize(resources);
        fitToBounds(size[0], size[1]);
        return DefaultListItem.ofTypeAndData(VHAnonymousContent.TYPE_CONTENT, this);
    }

    /**
     * Runs once per item with an image and does nothing for items without one. For example, a
     * 1000x800 image in 500x300 bounds becomes 500x400 with CENTER, then 500x300 with CENTER_CROP
     * because the height still overflows.
     */
    public ContentItem fitToBounds(int contentWidth, int contentHeight) {
        if (!TextUtils.isEmpty(imageUrl) && !sized) {
            this.scaleType = ImageView.ScaleType.CENTER;
            if (width > contentWidth) {
                // Height is scaled by the original width before width is cut to contentWidth.
                height = (int) (height * ((float) contentWidth / width));
                width = contentWidth;
            }
            if (height > contentHeight) {
                height = contentHeight;
                scaleType = ImageView.ScaleType.CENTER_CROP;
            }
            sized = true;
        }
        return this;
    }

    /**
     * Subtracts a 10dp margin twice from the width and six times from the height. At density 2 on
     * a 1080x1920 screen, d10 is 20, giving 1040x1800.
     */
    public static int[] getImageSize(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int d10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        int w = metrics.widthPixels - d10 * 2;
        int h = metrics.heightPixels - d10 * 6;

        return new int[]{w, h};
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their ids match, whatever their other fields hold.
        return o instanceof ContentItem && ((ContentItem) o).id == id;
    }
}
