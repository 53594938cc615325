/*
 * Renders one topic row: a title wrapped in '#' marks, a summary that depends on the topic's post
 * count, and a background image. The constructor binds the views and then builds one loading
 * listener. That listener is reused for every image request this holder makes. Images load through
 * the shared ImageLoader singleton rather than straight into the view, so only the listener writes
 * to the background view. After a load finishes, the holder keeps the shown drawable and reuses it
 * on later binds until an item asks for a refresh.
 */
package com.zentania.android.home.main.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.SHomeAnonymous;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ViewHolderHomeAnonymous extends ItemViewHolder {
    /**
     * Taken from a shared counter when the class is initialised, so its value depends on the order
     * in which view holder classes load.
     */
    public static final int viewType = DataAdapter.nextViewType++;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.summary)
    TextView summary;
    @BindView(R.id.background)
    ImageView background;
    protected ImageLoadingListener imageLoadingListener;
    /**
     * Belongs to the holder, not to the item, so whichever item is bound next reuses it unless
     * that item has isRefresh set.
     */
    private Drawable cachedDrawable;

    public ViewHolderHomeAnonymous(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        bindListeners();
        imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Shows a placeholder while the request is in flight.
                background.setImageResource(R.drawable.img_default_home_anonymous_topic);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                background.setImageBitmap(loadedImage);
                // Captures whatever drawable the view holds 500 ms after the bitmap is set. Until
                // then cachedDrawable stays null, so a rebind in that window starts a new load.
                // Handler() with no looper argument posts to the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cachedDrawable = background.getDrawable();
                    }
                }, 500);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
    }

    public static ViewHolderHomeAnonymous create(LayoutInflater inflater, ViewGroup parent, ItemPresenter presenter) {
        View itemView = inflater.inflate(R.layout.item_home_anonymous, parent, false);
        return new ViewHolderHomeAnonymous(itemView, presenter);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        SHomeAnonymous anonymous = (SHomeAnonymous) item.getData();
        if (anonymous != null) {
            String titleStr = anonymous.name;
            // Adds a '#' at each end without doubling one, so "abc" and "#abc" both become
            // "#abc#".
            if (!titleStr.startsWith("#")) {
                titleStr = "#" + titleStr;
            }
            if (!titleStr.endsWith("#")) {
                titleStr = titleStr + "#";
            }
            title.setText(titleStr);
            // Counts under 50 show a fixed text. From 50 up, the count is formatted into the
            // pattern string, so 120 yields that pattern with 120 filled in.
            if (anonymous.tweetCount < 50) {
                summary.setText(R.string.home_anonymous_topic_summary);
            } else {
                summary.setText(summary.getResources().getString(R.string.pattern_home_anonymous_topic_summary, anonymous.tweetCount));
            }
            // The flag is cleared after use, so only the first bind after a refresh forces a new
            // download.
            if (anonymous.isRefresh) {
                cachedDrawable = null;
                anonymous.isRefresh = false;
            }
            if (cachedDrawable == null) {
                ImageLoader.getInstance().loadImage(anonymous.image, imageLoadingListener);
            } else {
                background.setImageDrawable(cachedDrawable);
            }
        }
    }
}
