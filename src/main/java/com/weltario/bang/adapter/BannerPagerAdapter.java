/*
 * Supplies one ImageView per banner URL to a ViewPager and can advance the pager on a timer.
 * instantiateItem builds each page, loads its image with Universal Image Loader, reports taps
 * through the ResultCallback with the page position, and records in downX where a touch went down.
 * startAutoScroll and switchPage both cancel any running Timer and schedule a fresh
 * AutoScrollTask, which moves the pager one page forward after two seconds and then every four,
 * wrapping to the first page. switchPage compares downX with the caller's lift-off x to pick the
 * starting page. setPageImages must be called before the pager asks for a count.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltario.bang.R;
import com.weltario.bang.ResultCallback;
import com.weltario.bang.model.PageImageUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class BannerPagerAdapter extends PagerAdapter {
    private ResultCallback listener;

    private Context context;

    private DisplayImageOptions displayOptions;

    /**
     * Holds the banner list; getCount, instantiateItem and the scroll task all read its urls.
     */
    private PageImageUrl pageImages;

    private ViewPager viewPager;

    private ScheduledExecutorService scheduler;

    private AutoScrollTask scrollTask;

    /**
     * downX is written by each page's touch listener on ACTION_DOWN and compared in switchPage.
     */
    public int downX, offset;

    private int currentPage;

    private Timer timer;

    public BannerPagerAdapter(Context context, ResultCallback listener) {
        this.context = context;

        // One placeholder is shown while loading, for an empty URI and on failure; images are
        // cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bang_icon_default_image).showImageForEmptyUri(R.drawable.bang_icon_default_image)
                .showImageOnFail(R.drawable.bang_icon_default_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();

        this.listener = listener;
    }

    public void setPageImages(PageImageUrl pagImages) {
        this.pageImages = null;
        this.pageImages = pagImages;
    }

    @Override
    public int getCount() {
        return pageImages.urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(context);
        // Full width, height taken from the image.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);

        container.addView(imageView);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The scale type is CENTER_INSIDE while the placeholder shows and goes back to CENTER_CROP
        // once the bitmap arrives, so the placeholder is not cropped; after a failure it stays
        // CENTER_INSIDE.
        ImageLoader.getInstance().displayImage(pageImages.urls.get(position).url, imageView, displayOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the page's index in pageImages.urls, captured when the page
                    // was built.
                    listener.onSuccess(position);
                }
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener and the
                // pager's swipe handling still receive it.
                return false;
            }
        });
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void startAutoScroll(ViewPager vp, BaseActivity context, int currentPage) {
        if (this.currentPage == -1) {
            this.currentPage = 0;
        }

        this.currentPage = currentPage;
        viewPager = vp;
        // Cancelling first keeps a single timer running when this is called again.
        stopAutoScroll();
        timer = new Timer();
        scrollTask = new AutoScrollTask(vp, context, this.currentPage);
        // The first tick comes after 2000 ms, then one every 4000 ms.
        timer.schedule(scrollTask, 2000, 4000);
    }

    public void switchPage(int currentPage, int upX) {
        stopAutoScroll();
        if (currentPage == -1) {
            currentPage = 0;
        }
        if (currentPage == pageImages.urls.size()) {
            currentPage = pageImages.urls.size();
        }

        // Lifting to the right of the down point counts as a swipe back, so the task starts one
        // page earlier; otherwise it starts one page later. For example, currentPage 2 with downX
        // 100 and upX 300 gives 1, and the first tick then shows page 2.
        if (upX > downX) {
            this.currentPage = currentPage - 1;
        } else {
            this.currentPage = currentPage + 1;
        }

        timer = new Timer();
        scrollTask = new AutoScrollTask(viewPager, (BaseActivity) context, this.currentPage);
        timer.schedule(scrollTask, 2000, 4000);
    }

    public void stopAutoScroll() {
        if (timer != null) {
            // purge then cancel drops queued tasks; nulling the field makes a second call do
            // nothing.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    class AutoScrollTask extends TimerTask {
        private ViewPager viewPager;

        private BaseActivity activity;

        private int pageNum;

        public AutoScrollTask(ViewPager vp, BaseActivity act, int currentPage) {
            this.viewPager = vp;
            this.activity = act;
            this.pageNum = currentPage;
        }

        @Override
        public void run() {
            Logger.warn("num =  " + pageNum);
            // Runs on the Timer's thread; with 3 banners, pageNum 2 becomes 0. The ViewPager may
            // only be changed on the UI thread, hence runOnUiThread.
            pageNum = (pageNum + 1) % pageImages.urls.size();
            Logger.warn("num  after =  " + pageNum);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    viewPager.setCurrentItem(pageNum);
                }
            });
        }

    }
}
