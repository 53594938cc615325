package com.weltario.bang;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Screen size and the shared image options, read once from the display when the app starts.
 */
public class DisplayInfo {

    /** imageStyle value: photos are shown in a grid of thumbnails. */
    public static final int STYLE_GRID = 0;
    /** imageStyle value: photos are shown one per row at full width. */
    public static final int STYLE_LARGE = 1;

    public final Resources resources;
    public final DisplayMetrics displayMetrics;
    public final int screenWidth;
    public final int screenHeight;
    /** Avatar size in pixels (40dp). */
    public final int avatarSize;
    public final int imageStyle;
    public final DisplayImageOptions avatarOptions;
    public final DisplayImageOptions defaultOptions;

    public DisplayInfo(Context context) {
        resources = context.getResources();
        displayMetrics = resources.getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        avatarSize = (int) (40 * displayMetrics.density + 0.5f);
        // Narrow screens get the grid, which keeps thumbnails readable.
        imageStyle = screenWidth >= 720 ? STYLE_LARGE : STYLE_GRID;
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        avatarOptions = new DisplayImageOptions.Builder()
                .cloneFrom(defaultOptions)
                .displayer(new RoundedBitmapDisplayer(avatarSize / 2))
                .build();
    }
}
