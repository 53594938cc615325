/*
 * Deprecated holder that shows an ImageProvider's image at the screen width less the style's
 * padding and margins. bindItem sizes the view from the stored width and height, then starts the
 * load with the environment's display options. When the loaded bitmap's size differs, it writes
 * the real size back into the shared ImageData and sizes the view again. adjustImageSize works
 * from the holder's item field rather than a parameter.
 */
package com.zentania.android.recyclerview.image;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@Deprecated
public class ViewHolderImage<DT extends ImageProvider, PM extends ImageOptionsProvider> extends ItemHolder<DT, PM> {

    /**
     * Numbered from RecyclerAdapterBase's counter, not from DataAdapter's like the base2 holders.
     */
    public static final int viewType = RecyclerAdapterBase.nextViewType ++;

    @BindView(R.id.image)
    protected ImageView imageView;

    public ViewHolderImage(View itemView, PM environment) {
        super(itemView, environment);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(DT item) {
        super.bindItem(item);

        if(item != null){
            final ImageData data = item.getImageData();
            if(data != null) {

                adjustImageSize();

                ImageLoader.getInstance().displayImage(data.url, imageView, environment.getDisplayOptions(), new ImageLoadingListener() {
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

                        // Writes back only on a mismatch, so later binds of the same data start at
                        // the right size and a matching size costs no extra layout.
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

    /**
     * Does nothing when the data or its style is missing. The cast requires the image view to sit
     * in a LinearLayout.
     */
    protected void adjustImageSize() {
        ImageData data = item.getImageData();
        if(data != null) {
            ImageStyleProvider styleProvider = data.getViewStyle();
            if (styleProvider != null) {
                ImageStyle style = styleProvider.getStyle();

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                // Example: a 1080x1920 screen with 16 px left and right padding gives a width of
                // 1048. A 2000x1000 image is not over 3144, so a ratio of 0.524 gives a height of
                // 524, which is under the 1440 cap, and FIT_XY is used.
                int screenWidth = BangApplication.getInstance().getDisplayInfo().screenWidth;
                int screenHeight = BangApplication.getInstance().getDisplayInfo().screenHeight;
                params.width = screenWidth - style.paddingLeft - style.paddingRight - style.marginLeft - style.marginRight;
                // Example: a 4000x300 image keeps its height of 300 and is center-cropped to the
                // width.
                if (data.width > params.width * 3) {
                    // 图片过宽，直接使用原图高度
                    params.height = data.height;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    float ratio = (float) params.width / data.width;
                    params.height = (int) (data.height * ratio);

                    // Caps height at three quarters of the screen. Example: 500x2000 scales to
                    // 4192 and is cut to 1440. A stored width of 0 with a positive height gives an
                    // infinite ratio, which also ends on the cap.
                    if (params.height > screenHeight * 0.75f) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        params.height = (int) (screenHeight * 0.75f);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }

                imageView.setLayoutParams(params);
            }
        }
    }

    /**
     * Inflates the image row layout unattached; the caller builds the holder from the returned
     * view.
     */
    public static View inflate(LayoutInflater inflater, ViewGroup groupView){
        return inflater.inflate(R.layout.item_recycler_view_image, groupView, false);
    }
}
