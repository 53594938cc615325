/*
 * Shows an ImageProData row at the screen width less padding and margins, built on the base2
 * ItemViewHolder. bindItem sizes the view from the stored dimensions, then loads the URL with the
 * presenter's RecyclerConfig image options. If the bitmap's real size differs, it stores that size
 * in the shared data and sizes the view again. Padding and margins come from the item's presenter
 * read as an ImageStyle, or from a fresh ImageStyle when that presenter is null.
 */
package com.zentania.android.recyclerview.image_pro;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.recyclerview.image.ImageStyle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ViewHolderImage<PM extends ImageProProvider> extends ItemViewHolder<PM> {

    /**
     * Takes the next number from DataAdapter's shared counter when the class loads.
     */
    public static final int viewType = com.zentania.android.base2.DataAdapter.nextViewType ++;

    @BindView(R.id.image)
    protected ImageView imageView;

    public ViewHolderImage(View itemView, PM presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        if(item != null){
            final ImageProData data = (ImageProData) item.getData();
            if(data != null){
                adjustImageSize();

                // The holder's presenter must be set, since getStyle is called on it directly.
                RecyclerConfig config = presenter.getStyle();
                ImageLoader.getInstance().displayImage(data.url, imageView, config.imageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        int actualWidth = bitmap.getWidth();
                        int actualHeight = bitmap.getHeight();

                        // A mismatch is stored in the data object, so the next bind of the same
                        // item starts at the real size.
                        if(actualWidth != data.width || actualHeight != data.height){
                            data.width = actualWidth;
                            data.height = actualHeight;

                            adjustImageSize();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
    }

    protected void adjustImageSize() {
        ImageProData data = (ImageProData) item.getData();
        if(data != null) {
            // With no presenter on the item, falls back to a new ImageStyle's default padding and
            // margins.
            ImageStyle style = (ImageStyle) item.getPresenter();
            if(style == null){
                style = new ImageStyle();
            }

            // Only width and height are set, so any ViewGroup.LayoutParams works here.
            ViewGroup.LayoutParams holderParams = imageView.getLayoutParams();

            int screenWidth = BangApplication.getInstance().getDisplayInfo().screenWidth;
            int screenHeight = BangApplication.getInstance().getDisplayInfo().screenHeight;
            // Example: a 1080x1920 screen with 20 px margins on each side gives a width of 1040. A
            // 520x400 image gets a ratio of 2.0 and a height of 800, below the 1440 cap, so FIT_XY
            // is used.
            holderParams.width = screenWidth - style.paddingLeft - style.paddingRight - style.marginLeft - style.marginRight;
            // Example: a 4000x300 image is over 3120, so it keeps its height of 300 and is
            // center-cropped.
            if (data.width > holderParams.width * 3) {
                // 图片过宽，直接使用原图高度
                holderParams.height = data.height;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                float ratio = (float) holderParams.width / data.width;
                holderParams.height = (int) (data.height * ratio);

                // Example: 500x2000 at a width of 1040 scales to 4160, which is clamped to 1440
                // and center-cropped.
                if (holderParams.height > screenHeight * 0.75f) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holderParams.height = (int) (screenHeight * 0.75f);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

            imageView.setLayoutParams(holderParams);
        }
    }

    /**
     * Inflates item_recycler_view_image unattached and wraps it in a holder for the given
     * presenter.
     */
    public static ViewHolderImage create(LayoutInflater inflater, ViewGroup parent, ImageProProvider presenter){
        View itemView = inflater.inflate(R.layout.item_recycler_view_image, parent, false);
        ViewHolderImage holder = new ViewHolderImage(itemView, presenter);
        return holder;
    }
}
