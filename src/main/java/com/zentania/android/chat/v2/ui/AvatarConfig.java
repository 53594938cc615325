/*
 * Holds shared avatar settings: pixel size, image loader options, and the current row style.
 */
package com.zentania.android.chat.v2.ui;

import com.zentania.android.mvp.RecyclerHost;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AvatarConfig {
    public int avatarSize;
    public DisplayImageOptions displayOptions;
    public RecyclerHost style;
}
