/*
 * Supplies image pages to a ViewFlow carousel from a list of ViewFlowItem entries. getView
 * inflates or reuses a page, finds its ImageView through a FlowViewHolder kept in the view's tag,
 * and bindImage loads the item's image with one shared set of Universal Image Loader options and
 * wires a click. A click shows the activity's loading indicator, waits one second, then hides it
 * and opens the item through BangActions, with an optional EventTracker dispatch. getItem wraps
 * positions past the end of the list, while getCount and getPageCount both report the real list
 * size.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltario.bang.R;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.widget.ViewFlow;
import com.zentania.android.analytics.EventTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FlowImageAdapter extends ViewFlow.FlowAdapter {

    private Context context;
    /**
     * Inflated for each new page; the layout must contain myViewFlowImage or no image is bound.
     */
    private int layoutRes = R.layout.layout_view_flow_item;
    private List<ViewFlowItem> items;
    private int imageWidth;
    private int imageHeight;
    private DisplayImageOptions imageOptions;
    private int defaultImageRes;
    /**
     * Optional click tracker; while it is null, clicks open items without dispatching any event.
     */
    protected EventTracker clickHandler;
    private ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> albumPhotos;

    public FlowImageAdapter(Context context, int imageWidth, int imageHeight, int defaultImageRes) {
        this.context = context;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // Zero or negative means "no choice", so the built-in default drawable is used.
        if (defaultImageRes > 0) {
            this.defaultImageRes = defaultImageRes;
        } else {
            this.defaultImageRes = R.drawable.bang_icon_default_image;
        }

        // One placeholder covers loading, empty URI and load failure, and images are cached in
        // memory and on disk. considerExifParams makes the loader honour the photo's EXIF
        // orientation.
        imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(this.defaultImageRes)
            .showImageForEmptyUri(this.defaultImageRes)
            .showImageOnFail(this.defaultImageRes)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
    }

    public void setItems(List<ViewFlowItem> items) {
        // Clears the adapter's own copy of the previous list before swapping; the caller's lists are
        // copied and left untouched.
        if (this.items != null) {
            this.items.clear();
        }
        this.items = items != null ? new ArrayList<ViewFlowItem>(items) : null;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position with modulo, so a carousel can ask for positions past the end; for
        // example, with 3 items, position 7 gives 7 % 3 = 1.
        return this.items.size() < 1 ? null : this.items.get(position % this.items.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewFlowItem item = (ViewFlowItem)getItem(position);
        FlowViewHolder viewHolder = null;

        // Recycled pages already carry their holder in the tag, which FlowViewHolder's constructor
        // set on first inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, null);
            viewHolder = new FlowViewHolder(convertView, imageWidth, imageHeight);
        } else {
            viewHolder = (FlowViewHolder)convertView.getTag();
        }

        bindImage(item, viewHolder);

        return convertView;
    }

    @Override
    public int getPageCount() {
        return items != null ? items.size() : 0;
    }

    private void bindImage(final ViewFlowItem item, FlowViewHolder holder) {
        // Nothing is loaded or wired when the item, its image path or the holder is missing.
        if (item != null && !TextUtils.isEmpty(item.image) && holder != null) {
            // Stored image paths are turned into absolute URLs before loading.
            ImageLoader.getInstance().displayImage(CommonUtil.toAbsoluteUrl(item.image), holder.imageView, imageOptions);
            if (holder.imageView != null) {
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The context must be a BaseActivity; if it is not, the cast throws,
                            // the catch below prints it, and no loading indicator is shown and
                            // nothing opens.
                            BaseActivity activity = (BaseActivity)context;
                            activity.getPresenter().showLoading();

                            // Created inside onClick, which runs on the main thread, so the
                            // delayed runnable also runs on the main thread's looper.
                            Handler handler = new Handler();
                            // The loading indicator stays up for a fixed 1000 ms before the item
                            // is opened, independent of any work done.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BaseActivity activity = (BaseActivity)context;
                                    activity.getPresenter().hideLoading();
                                    BangActions.openViewFlowItem(item, context);
                                }
                            }, 1000);

                            //event tracking
                            if (clickHandler != null) {
                                // The shared tracker's value is overwritten with this item's uri
                                // right before each dispatch, so it always carries the last
                                // clicked item.
                                clickHandler.value = item.uri;
                                clickHandler.dispatch(context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void notifyPhotoSelected(final BaseActivity activity, final String item) {
    }

    public void setAlbumPhotos(final ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> albumPhotos) {
        this.albumPhotos = albumPhotos;
    }

    static class FlowViewHolder
    {
        public ImageView imageView;

        /**
         * Forces the image to the adapter's pixel size and stores itself as the view's tag for
         * reuse in getView.
         */
        public FlowViewHolder(View view, int imageWidth, int imageHeight) {
            imageView = (ImageView)view.findViewById(R.id.myViewFlowImage);
            if (imageView != null) {
                imageView.getLayoutParams().width = imageWidth;
                imageView.getLayoutParams().height = imageHeight;
            }
            view.setTag(this);
        }
    }
}
