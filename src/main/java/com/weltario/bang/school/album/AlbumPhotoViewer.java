/*
 * Shows a school album's photos full screen, one photo per swipeable page, and reports the last
 * viewed position back to the calling activity. AlbumPresenter.showPhotos builds a
 * PhotoPagerAdapter, attaches it through the view, fills it and jumps to the start photo. Each
 * page is a PhotoPageFragment that fetches its image through Universal Image Loader into a
 * SubsamplingScaleImageView. On each page change, PhotoViewerView asks the presenter to recycle
 * the previous page's image, then updates the caption, so at most one page usually keeps a decoded
 * image. The presenter finds live page fragments through the SparseArray that the adapter keeps as
 * pages are instantiated and destroyed.
 */
package com.weltario.bang.school.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.weltario.bang.R;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.school.SchoolAlbumViewActivity;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class AlbumPhotoViewer {

    // --- UI
    public interface PhotoViewerUi extends ComponentView<AlbumPhotoViewer.AlbumView> {
        void toggleControls();
        void showPhoto(int index, String message);
        void setAdapter(PagerAdapter adapter);
        void finishWithResult();
    }

    /**
     * Holds the viewer's widgets and current page, and delegates photo data to an AlbumPresenter.
     * refresh must have assigned backButton and pager before bindActions runs, because bindActions
     * dereferences both. bindActions also casts the hosting activity to SwipeBackActivity, so the
     * viewer must live in one.
     */
    public static class PhotoViewerView extends ViewPresenter<AlbumView> implements ViewPager.OnPageChangeListener, View.OnClickListener, PhotoViewerUi {
        private ImageView backButton;
        private ViewPager pager;
        private TextView descView;
        private Animation slideInTop;
        private Animation slideOutTop;
        private Animation slideInBottom;
        private Animation slideOutBottom;
        /**
         * The controls start shown; toggleControls flips this after each animation pair.
         */
        private boolean panelVisible = true;
        /**
         * Starts at 0 and is updated only in onPageSelected, so it names the page whose image is
         * recycled on the next change.
         */
        private int currentIndex;

        public PhotoViewerView(BaseActivity context, View view) {
            super(context, view);

            presenter = new AlbumPresenter(activity, this);

            bindActions();
        }

        @Override
        public void refresh() {
            super.refresh();
            backButton = (ImageView) findView(R.id.backBtn);
            pager = (ViewPager) findView(R.id.photoPager);
            descView = (TextView) findView(R.id.photoDesc);
            // Lets long captions scroll inside the fixed-height description view.
            descView.setMovementMethod(new ScrollingMovementMethod());

            slideInTop = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
            slideOutTop = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
            slideInBottom = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
            slideOutBottom = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
        }

        @Override
        public void bindActions() {
            super.bindActions();
            backButton.setOnClickListener(this);
            pager.addOnPageChangeListener(this);

            ((SwipeBackActivity) activity).getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onScrollStateChange(int state, float scrollPercent) {

                }

                @Override
                public void onEdgeTouch(int edgeFlag) {
                    // swiping back from the left edge leaves the viewer, so report the position now
                    if (SwipeBackLayout.EDGE_LEFT == edgeFlag) {
                        PhotoViewerView.this.finishWithResult();
                    }
                }

                @Override
                public void onScrollOverThreshold() {

                }
            });
        }

        /**
         * backButton is the only view this listener is set on, so any click here means leaving the
         * viewer.
         */
        @Override
        public void onClick(View v) {
            finishWithResult();
            activity.finish();
        }

        @Override
        public void finishWithResult() {
            Intent data = new Intent();
            data.putExtra("position", currentIndex);
            activity.setResult(Activity.RESULT_OK, data);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs before currentIndex changes, so it recycles the page being left. For example,
            // moving from page 2 to 3 recycles page 2's image, sets currentIndex to 3 and shows
            // photo 3's message.
            presenter.resetPage(currentIndex);
            currentIndex = position;
            descView.setText(presenter.getPhotoMessage(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void setAdapter(PagerAdapter adapter) {
            pager.setAdapter(adapter);
        }

        @Override
        public void toggleControls() {
            // The animations start before the visibility change, and each ternary is read before
            // panelVisible flips. When visible, both bars slide out and become GONE. When hidden,
            // both slide in and become VISIBLE.
            backButton.startAnimation(panelVisible ? slideOutTop : slideInTop);
            descView.startAnimation(panelVisible ? slideOutBottom : slideInBottom);
            backButton.setVisibility(panelVisible ? View.GONE : View.VISIBLE);
            descView.setVisibility(panelVisible ? View.GONE : View.VISIBLE);
            panelVisible = !panelVisible;
        }

        @Override
        public void showPhoto(int index, String message) {
            // Jumps without a scroll animation so the start photo appears directly.
            pager.setCurrentItem(index, false);
            descView.setText(message);
        }


    }

    // --- Presenter
    public interface AlbumView extends PresenterViewContract<PhotoViewerUi> {
        void showPhotos(long albumId, List<SchoolAlbumResult.SchoolAlbumPhoto> photos, int startIndex);
        String getPhotoMessage(int currentIndex);
        void resetPage(int currentIndex);

    }

    /**
     * Owns the pager adapter, which exists only after showPhotos. getPhotoMessage and resetPage
     * dereference it, so they must not be called before showPhotos.
     */
    public static class AlbumPresenter extends BasePresenter<PhotoViewerUi> implements AlbumView {

        private PhotoPagerAdapter adapter;

        public AlbumPresenter(BaseActivity context, PhotoViewerUi view) {
            super(context, view);
        }
        @Override
        public void showPhotos(long albumId, List<SchoolAlbumResult.SchoolAlbumPhoto> photos, int startIndex) {
            // The adapter is created with the start index so that only that page loads its image
            // as soon as its view is built.
            adapter = new PhotoPagerAdapter(activity.getSupportFragmentManager(), albumId, startIndex);
            view.setAdapter(adapter);
            adapter.addPhotos(photos);
            // startIndex must be a valid index into photos; an empty list or an out-of-range index
            // makes get throw here.
            view.showPhoto(startIndex, photos.get(startIndex).message);
        }

        @Override
        public String getPhotoMessage(int currentIndex) {
            return adapter.getPhoto(currentIndex).message;
        }

        @Override
        public void resetPage(int currentIndex) {
            // The bounds check also covers an empty album, where getCount is 0 and nothing is
            // reset.
            if(currentIndex >= 0 && currentIndex < adapter.getCount()) {
                // Only the fragment the pager currently holds for this page is reset.
                PhotoPageFragment fragment = (PhotoPageFragment) adapter.getPage(currentIndex);
                if (fragment != null) {
                    fragment.resetImage();
                }
            }
        }
    }

    // --- Adapter
    private static class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        private List<SchoolAlbumResult.SchoolAlbumPhoto> photos = new ArrayList<>();
        /**
         * Live fragments keyed by position, filled in instantiateItem and cleared in destroyItem,
         * so a page that has been destroyed yields null.
         */
        private SparseArray<Fragment> pages = new SparseArray<>();
        private long albumId;
        /**
         * Only the page at this position gets the startIndex argument set to true.
         */
        private int startIndex;

        public PhotoPagerAdapter(FragmentManager manager, long albumId, int startIndex) {
            super(manager);
            this.albumId = albumId;
            this.startIndex = startIndex;
        }

        @Override
        public Fragment getItem(int position) {
            PhotoPageFragment fragment = new PhotoPageFragment();
            SchoolAlbumResult.SchoolAlbumPhoto photo = photos.get(position);
            String photoUrl;
            // Picks the image URL three ways. An empty photoUrlorId uses getOriginPhotoUrl with
            // the photo's existing fileId. A valid URL is used as is. Anything else is parsed as a
            // numeric file id; for example "12345" sets fileId to 12345, and the URL is then built
            // from it.
            if(TextUtils.isEmpty(photo.photoUrlorId)){
                photoUrl = photo.getOriginPhotoUrl(albumId);
            } else if(URLUtil.isValidUrl(photo.photoUrlorId)){
                photoUrl = photo.photoUrlorId;
            } else {
                // This writes to the shared photo object, and a non-numeric value throws
                // NumberFormatException.
                photo.fileId = Long.parseLong(photo.photoUrlorId);
                photoUrl = photo.getOriginPhotoUrl(albumId);
            }
            Bundle args = new Bundle();
            args.putString("photoUrl", photoUrl);
            args.putBoolean("startIndex", startIndex == position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment it already holds instead of calling getItem, so
            // the result is recorded either way.
            Object item = super.instantiateItem(container, position);
            pages.put(position, (Fragment) item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the superclass tears the fragment down, so getPage never returns a
            // destroyed page.
            pages.remove(position);
            super.destroyItem(container, position, object);
        }

        private Fragment getPage(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        public SchoolAlbumResult.SchoolAlbumPhoto getPhoto(int position) {
            return photos.get(position);
        }

        public void addPhotos(List<SchoolAlbumResult.SchoolAlbumPhoto> items) {
            photos.addAll(items);
            // Tells the pager to pick up the new count; the pager builds pages only from the list
            // contents at that point.
            notifyDataSetChanged();
        }

        public void clearPhotos() {
            photos.clear();
            notifyDataSetChanged();
        }
    }

    // --- UI Component
    public static class PhotoPageFragment extends Fragment {
        private String imageUrl;
        private SubsamplingScaleImageView imageView;
        private ProgressBar progressBar;
        // set once the image has been fetched, so becoming visible again does not reload it
        private boolean loaded = false;
        private DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();

        public PhotoPageFragment() {
            // Skips the memory cache but keeps the disk cache. onLoadingComplete looks the file up
            // in the disk cache so the view can decode large images from a file URI instead of a
            // full bitmap. EXIF orientation is applied when decoding.
            optionsBuilder
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .considerExifParams(true);
        }


        /**
         * Tapping a photo calls refresh on the host, so this fragment must be hosted by
         * SchoolAlbumViewActivity or the cast fails.
         */
        private void bindClickListener() {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SchoolAlbumViewActivity) getActivity()).refresh();
                }
            });

        }

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The page reads its URL from the arguments set in getItem, so it must be created
            // through the adapter.
            imageUrl = getArguments().getString("photoUrl");
            View layout = inflater.inflate(R.layout.layout_photo_view_item, container, false);
            imageView = (SubsamplingScaleImageView) layout.findViewById(R.id.imageView);
            progressBar = (ProgressBar) layout.findViewById(R.id.loadIndicator);
            // The start page can become the visible page before its view exists, when isVisible()
            // is still false in setUserVisibleHint. It is therefore loaded here instead.
            if(getArguments().getBoolean("startIndex", false)) {
                loadImage();
            }
            bindClickListener();
            return layout;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Loads only when the view is attached and shown, and only once. Failure, cancellation
            // or resetImage clear loaded, so the next time the page becomes visible it tries
            // again.
            if (this.isVisible() && isVisibleToUser && !loaded) {
                loadImage();
            }
        }

        private void loadImage(){
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().loadImage(
                        imageUrl,
                        optionsBuilder.build(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // These callbacks can arrive before onCreateView has set the
                                // views, so each one checks them before touching the UI.
                                if (imageView != null && progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (imageView != null && progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                    // Clearing the flag lets a later visibility change retry the
                                    // fetch.
                                    loaded = false;
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (imageView != null && progressBar != null) {
                                    // A cached file, when present, is handed to the view by URI.
                                    File imgFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
                                    if(imgFile == null || !imgFile.exists() || !imgFile.isFile()) {
                                        imageView.setImage(ImageSource.bitmap(loadedImage));
                                        progressBar.setVisibility(View.GONE);
                                        // With no usable cache file, the decoded bitmap is shown
                                        // and the page is marked loaded, so it is not fetched
                                        // again on later visibility.
                                        loaded = true;
                                    } else {
                                        imageView.setImage(ImageSource.uri(Uri.fromFile(imgFile)));
                                        progressBar.setVisibility(View.GONE);
                                        loaded = true;
                                    }
                                }
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                if (imageView != null && progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                    // Treated like a failure, so the image is requested again the
                                    // next time the page becomes visible.
                                    loaded = false;
                                }
                            }
                        });
            }
        }

        /**
         * Releases the decoded image but keeps the view. The cleared flag makes the page reload
         * when it is next shown. Before onCreateView it does nothing.
         */
        public void resetImage() {
            if(imageView != null) {
                imageView.recycle();
                loaded = false;
            }
        }
    }


}
