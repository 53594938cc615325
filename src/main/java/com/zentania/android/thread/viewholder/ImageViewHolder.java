/*
 * Shows one image of a thread post, sized within the width and height limits held by
 * ViewHolderContext. setContentData first calls adjustImageSize, which sets layout params and
 * scale type from the message's stored dimensions. It then builds a URL from the thread id, the
 * message content parsed as a long and the computed width, and loads it with Universal Image
 * Loader.
 */
package com.zentania.android.thread.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.ImageUrlHelper;
import com.zentania.android.thread.pojo.ThreadContent;
import com.zentania.android.thread.pojo.ThreadContentMessage;
import com.zentania.android.thread.viewholder.data.ThreadContentData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewHolder extends ContentViewHolder {
    @BindView(R.id.image) public ImageView image;

    /**
     * The display size in pixels computed by adjustImageSize; imageWidth is also the width
     * requested in the image URL.
     */
    protected int imageWidth;
    protected int imageHeight;

    public ImageViewHolder(View itemView, ViewHolderContext resourceHolder) {
        super(itemView, resourceHolder);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setContentData(ThreadContentData data) {
        super.setContentData(data);
        // This must run before formatRange, which reads imageWidth.
        adjustImageSize();

        ThreadContent threadContent = data.getThreadContent();
        ThreadContentMessage message = data.getContent();

        // message.content holds a number here, and a non-numeric value throws
        // NumberFormatException.
        String url = ImageUrlHelper.formatRange(
                Long.parseLong(threadContent.threadId), Long.parseLong(message.content), imageWidth);

        ImageLoader.getInstance().displayImage(url, image, resourceHolder.contentImageOptions);
    }

    private void adjustImageSize() {
        // On either early return, the sizes and layout params from the previous bind stay in
        // place.
        if (currentContent == null) {
            return;
        }

        ThreadContentMessage message = currentContent.getContent();
        if (message == null) {
            return;
        }

        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

        int width = message.width;
        int height = message.height;
        imageWidth = width ;
        imageHeight = height;
        int mh = resourceHolder.maxImageHeight;
        // Floor 1 is limited by maxImageWidth, and other floors by resourceHolder.defaultPadding.
        int mw = message.floor == 1 ? resourceHolder.maxImageWidth
                                    : resourceHolder.defaultPadding;

        // Example: 1000x800 with mw 500 and mh 600 gives 500x400 with FIT_XY. At 1000x1600 the
        // scaled height of 800 is over 600, so it becomes 500x600 with CENTER.
        if (width > mw) {
            imageWidth = mw;
            imageHeight = (int) (((float) mw / (float) width) * height);

            if (imageHeight > mh) {
                imageHeight = mh;
                scaleType = ImageView.ScaleType.CENTER;
            }
        } else if (height > mh) {
            imageHeight = mh;
            scaleType = ImageView.ScaleType.CENTER;
        }

        // FrameLayout params with centered gravity; the size is set on the view itself, so the
        // loader draws into a box of known size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        lp.gravity = Gravity.CENTER;
        image.setLayoutParams(lp);
        image.setScaleType(scaleType);
    }
}
