/*
 * Settings shared by every holder of one thread list: resources, image size limits, image loader
 * display options, text sizes and the parser. All fields are public, mutable and start unset, so
 * the caller fills them before creating holders.
 */
package com.zentania.android.thread.viewholder;

import android.content.res.Resources;

import com.weltario.bang.model.TextSizeItem;
import com.weltario.bang.thread.ThreadContentParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ViewHolderContext {

    public Resources resources;
    public int maxImageWidth;
    public int maxImageHeight;
    public int defaultPadding;
    public DisplayImageOptions avatarOptions;
    public DisplayImageOptions defaultImageOptions;
    public DisplayImageOptions contentImageOptions;
    public DisplayImageOptions activityImageOptions;
    public TextSizeItem textSizeConfig;
    public ThreadContentParser thread;

    public ViewHolderContext() {}
}
