/*
 * Builds Universal Image Loader DisplayImageOptions for round, bordered avatars and for plain
 * resource placeholders, and holds a Tracker2 for ChildViewHost. The avatar builder draws its
 * loading and error images as bordered ovals from generated bitmaps and caches them in memory
 * only. It resets placeholderRes after each build, so a value set before one call applies to that
 * call only.
 */
package com.zentania.android.mvp;

import android.content.Context;
import android.graphics.Bitmap;

import com.weltario.bang.R;
import com.zentania.android.analytics.Tracker2;
import com.zentania.android.base2.ItemPresenterImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evnera.develop.graphics.BitmapCreator;
import com.evnera.develop.display.circle.BorderConfig;
import com.evnera.develop.display.circle.BorderedOvalDrawable;
import com.evnera.develop.display.circle.CroppedOvalDisplayer;

public class ImageOptionsFactory extends ItemPresenterImpl implements ChildViewHost {

    /**
     * Stored and returned through setTracker and getTracker.
     */
    public Tracker2 boundView;
    /**
     * -1 means unset; the avatar builder then passes 0 and resets the field to -1 afterwards.
     */
    protected int placeholderRes = -1;
    protected int fallbackRes = -1;

    @Override
    public Tracker2 getTracker() {
        return boundView;
    }

    @Override
    public void setTracker(Tracker2 boundView) {
        this.boundView = boundView;
    }

    public DisplayImageOptions.Builder buildAvatarOptions(Context context, int loadingWidth, int errorWidth, int height, int border) {
        // Example: a set value of 7 is used as is, while the default -1 becomes 0.
        int placeholderRes = this.placeholderRes > -1 ? this.placeholderRes : 0;
        int color = resources.getColor(R.color.avatar_border);
        BorderConfig borderConfig = new BorderConfig(placeholderRes, color);

        // The error image serves both the empty-URI case and the failed-load case.
        Bitmap errorBmp = BitmapCreator.create(context, errorWidth, height, border);
        BorderedOvalDrawable errorDrawable = new BorderedOvalDrawable(borderConfig, errorBmp);

        Bitmap loadingBmp = BitmapCreator.create(context, loadingWidth, height, border);
        BorderedOvalDrawable loadingDrawable = new BorderedOvalDrawable(borderConfig, loadingBmp);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .showImageOnLoading(loadingDrawable)
                .showImageForEmptyUri(errorDrawable)
                .showImageOnFail(errorDrawable)
                .displayer(new CroppedOvalDisplayer(placeholderRes, color));
        // After this reset, a later call with no new value uses 0 again.
        this.placeholderRes = -1;
        return builder;
    }

    public DisplayImageOptions.Builder buildPlainOptions(int preRes, int failRes, int errorRes) {
        // Unlike the avatar options, these also cache on disk and take their placeholders straight
        // from resource ids.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder()
                .showImageOnLoading(preRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(errorRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
        return optionsBuilder;
    }
}
