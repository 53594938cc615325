/*
 * Shows a chat room's photos in a full-screen swipeable pager and saves the current one to the
 * device's public Pictures folder. PhotoView2 holds the widgets and forwards page changes and save
 * taps to PhotoPresenter. The presenter fills PhotoPagerAdapter from the message store and decides
 * whether the save button shows. Each PhotoFragment loads one image and reports its loading state
 * back through the presenter. showMessage must run after setChatRoom, and the view's refresh must
 * have looked up its widgets before the presenter drives them.
 */
package com.weltario.bang.component;

import com.karumi.dexter.Dexter;
import android.Manifest;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.weltario.bang.R;
import com.weltario.bang.chat.provider.ChatDbHelper.MessageHelper;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.course.component.CoursePresenter;
import com.zentania.android.util.permission.PermissionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldaza.BaseActivity;
import com.evnera.develop.storage.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoGallery {
    public static class PhotoView2 extends ViewPresenter<PhotoPresenterContract> implements ViewPager.OnPageChangeListener, View.OnClickListener, PhotoViewContract {

        private ViewPager pager;
        private PhotoPresenterContract presenter;
        private TextView numberText;
        private TextView saveButton;
        private ProgressBar progressBar;

        /**
         * The view builds its own presenter and passes itself in, so the pair is wired one-to-one
         * from the start.
         */
        public PhotoView2(BaseActivity activity, ViewStub viewStub) {
            super(activity, viewStub);
            presenter = new PhotoPresenter(activity, this);
        }

        /**
         * Looks up the pager, counter, save button and progress bar and registers this view as
         * their listener; every other method here uses these fields, so this has to run first.
         */
        @Override
        public void refresh() {
            super.refresh();

            pager = (ViewPager) findView(R.id.photoPager);
            saveButton = (TextView) findView(R.id.save);
            numberText = (TextView) findView(R.id.number);
            progressBar = (ProgressBar) findView(R.id.gallery_photo_item_progress);
            pager.addOnPageChangeListener(this);
            saveButton.setOnClickListener(this);

        }


        public PhotoPresenterContract getPhotoPresenter() {
            return presenter;
        }


        @Override
        public void setAdapter(PagerAdapter adapter) {
            pager.setAdapter(adapter);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Lets the presenter decide on the save button for the new page, then shows a one-based
         * counter, e.g. position 2 of 5 pages gives "3/5".
         */
        @Override
        public void onPageSelected(int position) {
            presenter.showPhotoAt(position);
            numberText.setVisibility(View.VISIBLE);
            numberText.setText(String.format("%d/%s", position + 1, pager.getAdapter().getCount()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * The text passed in is replaced by the counter that onPageSelected writes straight after.
         */
        @Override
        public void showPage(int position, String text) {
            pager.setCurrentItem(position);
            numberText.setText(text);
            // A page that is already current gets no onPageSelected, so it is shown here.
            onPageSelected(pager.getCurrentItem());
        }

        /**
         * The tag carries the photo message, so a later tap on the button knows which photo to
         * save; a null tag goes with hiding it.
         */
        @Override
        public void setSaveVisible(boolean visible, Object data) {
            saveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            saveButton.setTag(data);
        }

        /**
         * Only the save button is handled; its tag is the message set by setSaveVisible.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.save:
                    presenter.saveImage((XmppMessageBody) view.getTag());
                    break;
            }
        }

        @Override
        public void setProgressVisible(boolean show) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * True only when the root view exists and is visible, so a view that was never inflated
         * counts as not loading.
         */
        @Override
        public boolean isLoading() {
            return rootView != null && rootView.getVisibility() == View.VISIBLE;
        }

        @Override
        public PhotoPresenterContract getPresenter() {
            return getPhotoPresenter();
        }
    }

    /**
     * Calls the presenter makes on the gallery view: paging, the adapter, and showing or hiding
     * the save button and the progress bar.
     */
    public interface PhotoViewContract extends ComponentView<PhotoPresenterContract> {
        void showPage(int position, String text);

        void setAdapter(PagerAdapter adapter);

        void setSaveVisible(boolean b, Object data);

        void setProgressVisible(boolean show);

        boolean isLoading();
    }

    /**
     * Calls the view and the pages make on the presenter, plus the setters that hook it to a chat
     * room, the chat and course presenters and a load listener.
     */
    public interface PhotoPresenterContract extends PresenterViewContract<PhotoViewContract> {

        void showPhotoAt(int position);

        PhotoViewContract getPhotoView();

        void setChatListener(ChatRoomComponents.ChatRoomPresenterContract chatListener);

        void saveImage(XmppMessageBody photoMessage);

        void setLoadListener(LoadStateListener loadStateListener);

        void showMessage(XmppMessageBody photoMessage, ChatRoomComponents.ChatListType liveHistory);

        void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom);

        void setCourseListener(CoursePresenter componentPresenter);

        void showLoading(boolean b);

        void resetLoading();

        void onExit();
    }

    /**
     * Builds one PhotoFragment per photo message and records which photo contents have been saved,
     * so the save button can be hidden for them.
     */
    private static class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        private List<XmppMessageBody> items = new ArrayList<>();
        private PhotoPresenterContract presenter;
        // contents of the photos already saved to the album
        private List<String> loadedUrls = new ArrayList<>();

        public PhotoPagerAdapter(FragmentManager fm, PhotoPresenterContract presenter) {
            super(fm);
            this.presenter = presenter;
        }

        /**
         * Each new page gets the shared presenter so that taps and loading state reach the one
         * gallery view.
         */
        @Override
        public Fragment getItem(int position) {
            PhotoFragment fragment = new PhotoFragment();
            fragment.setPresenter(presenter);
            fragment.setImageUri(items.get(position).content);
            return fragment;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Returning POSITION_NONE for every fragment makes the pager rebuild all pages after
         * clearItems or addItems; any other object, such as a message, gets its index in the list,
         * or -1 when it isn't there.
         */
        @Override
        public int getItemPosition(Object object) {
            return object instanceof Fragment ? POSITION_NONE : items.indexOf(object);
        }

        /**
         * Appends to the list rather than replacing it, so a refill has to call clearItems first.
         */
        public void addItems(ArrayList<XmppMessageBody> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public List<XmppMessageBody> getItems() {
            return items;
        }

        /**
         * Positions past the end are ignored instead of throwing.
         */
        public void markPositionLoaded(int position) {
            if (items.size() > position) {
                loadedUrls.add(items.get(position).content);
            }
        }

        public void markUrlLoaded(String url) {
            loadedUrls.add(url);
        }

        public boolean isUrlLoaded(String url) {
            return loadedUrls.contains(url);
        }

        /**
         * Out-of-range positions count as not saved; the check goes by content, so two messages
         * with the same content share one saved mark.
         */
        public boolean isPositionLoaded(int position) {
            return items.size() > position ? loadedUrls.contains(items.get(position).content) : false;
        }
    }

    /**
     * One page of the gallery: shows a single image by URL or local path in a zoomable view and
     * closes the gallery when tapped.
     */
    public static class PhotoFragment extends Fragment implements View.OnClickListener {
        private static final String KEY_ASSET = "asset";
        private String imageUri; //should be a url or local file path
        private DisplayImageOptions.Builder imageOptions = new DisplayImageOptions.Builder();
        private PhotoPresenterContract presenter;
        private boolean loading;

        /**
         * Disk caching is required because a finished download is displayed from its disk-cache
         * file, not from the decoded bitmap.
         */
        public PhotoFragment() {
            imageOptions.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true);
        }

        public void setImageUri(String uri) {
            imageUri = uri;
        }

        /**
         * Remote images go through the image loader and are shown from the cached file; local
         * paths are shown directly, with a broken-image icon when no such file exists.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.layout_photo_view_item, container, false);

            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.imageView);
            imageView.setOnClickListener(this);

            // An image URI set by the adapter wins; the saved one is used only when the page was
            // recreated without it.
            if (savedInstanceState != null && imageUri == null && savedInstanceState.containsKey(KEY_ASSET)) {
                imageUri = savedInstanceState.getString(KEY_ASSET);
            }

            if (imageUri != null) {
                if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
                    ImageLoader.getInstance().loadImage(imageUri, imageOptions.build(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            imageView.setImage(ImageSource.resource(R.drawable.bang_icon_default_image));
                            setLoading(true);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            imageView.setImage(ImageSource.resource(R.drawable.bang_icon_default_image_crack));
                            setLoading(false);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Passing the cached file instead of the bitmap lets the subsampling
                            // view decode large images in tiles.
                            File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
                            imageView.setImage(ImageSource.uri(Uri.fromFile(imageFile)));
                            setLoading(false);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            imageView.setImage(ImageSource.resource(R.drawable.bang_icon_default_image_crack));
                            setLoading(false);

                        }
                    });
                } else {
                    // The null test never fails here, so isFile alone decides between the image
                    // and the broken-image icon.
                    File file = new File(imageUri);
                    if (file != null && file.isFile()) {
                        imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                    } else {
                        imageView.setImage(ImageSource.resource(R.drawable.bang_icon_default_image_crack));
                    }

                    // A local file needs no download, so the page reports itself as done at once.
                    setLoading(false);
                }
            }

            return rootView;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The URI is stored only while the page has a view, which is the case restored in
            // onCreateView.
            if (getView() != null) {
                outState.putString(KEY_ASSET, imageUri);
            }
        }

        /**
         * A tap anywhere on the image leaves the gallery.
         */
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onExit();
            }
        }

        public void setPresenter(PhotoPresenterContract presenter) {
            this.presenter = presenter;
        }

        /**
         * The state is always remembered but forwarded only while this page is the one the user
         * sees, so pages built off screen by the pager don't toggle the shared progress bar.
         */
        private void setLoading(boolean loading) {
            this.loading = loading;
            if (presenter != null && getUserVisibleHint()) {
                presenter.showLoading(loading);
            }
        }

        /**
         * When a page becomes visible, its remembered state is pushed so the progress bar matches
         * the current page, e.g. a page still downloading shows the bar again.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser && presenter != null) {
                presenter.showLoading(loading);
            }
        }
    }

    /**
     * Drives the gallery: loads the room's photo messages into the pager, pauses and resumes the
     * chat and course presenters around it, and copies photos into the public Pictures folder.
     */
    public static class PhotoPresenter extends BasePresenter<PhotoViewContract> implements PhotoPresenterContract {

        private PhotoPagerAdapter adapter;
        private ChatRoomComponents.ChatRoomPresenterContract chatListener;
        private CoursePresenter courseListener;
        private XmppUserChatRooms.UserChatRoom chatRoom;
        private String userId;
        private MediaScannerConnection scanner;
        private LoadStateListener loadListener;

        public PhotoPresenter(BaseActivity activity, PhotoViewContract view) {
            super(activity, view);
            // Calling onDetach here reads the current user's id, so it is set before showMessage
            // queries messages with it.
            onDetach();
        }

        @Override
        protected void onDetach() {
            userId = AppPreferences.getInstance(activity).getUser().uid;
        }

        @Override
        public void setLoadListener(LoadStateListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom) {
            this.chatRoom = chatRoom;
        }

        /**
         * Opens the gallery on the given photo: the list is reloaded on each call, and the chat
         * and course presenters are paused until onExit starts them again.
         */
        @Override
        public void showMessage(XmppMessageBody photoMessage, ChatRoomComponents.ChatListType type) {
            // chatRoom must have been set through setChatRoom first, or this line throws.
            ArrayList<XmppMessageBody> pics = MessageHelper.getLiveRoomPicList(activity, userId, chatRoom.getRoomJid(), type, chatRoom.teacherList);
            // The first call binds the view and creates the adapter; later calls reuse it and
            // replace its items.
            if (adapter == null) {
                bindView();
                adapter = new PhotoPagerAdapter(activity.getSupportFragmentManager(), this);
                adapter.addItems(pics);
                getPhotoView().setAdapter(adapter);
            } else {
                adapter.clearItems();
                adapter.addItems(pics);
            }


            // Pausing the chat and course presenters here is undone in onExit through onReady and
            // onStart.
            if (chatListener != null) {
                chatListener.onRelease();
            }

            if (courseListener != null) {
                courseListener.onStop2();
            }

            getPhotoView().setRecordingVisible(true);
            if (loadListener != null) {
                loadListener.onLoadingChanged(false);
            }

            // The message's index in the list picks the first page to show; getItemPosition
            // returns that index because a message is not a Fragment.
            int currentIndex = adapter.getItemPosition(photoMessage);
            // Only index 0 gets an initial counter, e.g. "1/4" for four photos; in every case
            // showPage then rewrites it through onPageSelected.
            String number = currentIndex == 0 ? "1/" + adapter.getCount() : "";
            getPhotoView().showPage(currentIndex, number);
        }

        /**
         * The save button shows only for photos not saved yet and carries the message for that
         * position; positions past the end change nothing.
         */
        @Override
        public void showPhotoAt(int position) {
            if (adapter.getCount() > position) {
                getPhotoView().setSaveVisible(!adapter.isPositionLoaded(position), adapter.getItems().get(position));
            }
        }

        /**
         * Hides the gallery view and tells the load listener that loading is on again, the
         * opposite of what showMessage reports.
         */
        @Override
        public void resetLoading() {
            getPhotoView().setRecordingVisible(false);
            if (loadListener != null)
                loadListener.onLoadingChanged(true);
        }

        @Override
        public PhotoViewContract getPhotoView() {
            return view;
        }

        @Override
        public void setChatListener(ChatRoomComponents.ChatRoomPresenterContract chatListener) {
            this.chatListener = chatListener;
        }

        @Override
        public void setCourseListener(CoursePresenter courseListener) {
            this.courseListener = courseListener;
        }

        /**
         * Reverses showMessage: hides the view and restarts the chat and course presenters it
         * paused.
         */
        @Override
        public void onExit() {
            getPhotoView().setRecordingVisible(false);
            if (chatListener != null) {
                chatListener.onReady();
            }
            if (courseListener != null) {
                courseListener.onStart();
            }
        }

        @Override
        public void showLoading(boolean b) {
            getPhotoView().setProgressVisible(b);
        }


        /**
         * A null message does nothing; otherwise writing only starts once the external-storage
         * write permission is granted.
         */
        @Override
        public void saveImage(final XmppMessageBody photoMessage) {
            if (photoMessage != null) {
                Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permissionRequest, com.karumi.dexter.PermissionToken token) {
                        // The request goes on at once without showing a rationale first.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                        writeToAlbum(photoMessage);
                    }

                    // The list holds the one label the denied-permission dialog shows.
                    @Override
                    public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                        List<String> names = new ArrayList<>();
                        names.add("存储");
                        PermissionUtils.showDeniedDialog(activity, names);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        /**
         * Copies the photo into the public Pictures folder, has the media scanner index it and
         * marks it saved so the button hides.
         */
        private void writeToAlbum(XmppMessageBody photoMessage) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (pictures != null && !pictures.exists()) {
                pictures.mkdirs();
            }

            // Remote photos are copied from the image loader's disk cache, the file the page
            // displayed; other contents are used as a file path.
            File photo = photoMessage.content.startsWith("http") ? ImageLoader.getInstance().getDiskCache().get(photoMessage.content) : new File(photoMessage.content);

            // The file keeps the last path segment of the content as its name, e.g. "a/b/c.jpg"
            // becomes "c.jpg".
            String name = photoMessage.content.substring(photoMessage.content.lastIndexOf("/") + 1);

            final File targetFile = new File(pictures, name);

            try {
                FileUtil.copyFile(photo.getAbsolutePath(), targetFile.getAbsolutePath());

                // The one-element array lets the scanner callbacks reach the connection, which
                // only exists after the constructor returns; it is connected, scans the new file
                // once connected and disconnects when the scan completes.
                final MediaScannerConnection[] connection = new MediaScannerConnection[1];
                scanner = new MediaScannerConnection(activity, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        connection[0].scanFile(targetFile.getAbsolutePath(), "image/jpeg");
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        connection[0].disconnect();
                    }
                });
                connection[0] = scanner;
                scanner.connect();

                // The success message shows as soon as the copy succeeds, without waiting for the
                // scan to finish.
                Toast.makeText(activity, R.string.save_to_album_success, Toast.LENGTH_SHORT).show();

                // The content is recorded so isPositionLoaded hides the button when this photo is
                // shown again.
                adapter.markUrlLoaded(photoMessage.content);
                getPhotoView().setSaveVisible(false, null);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, R.string.save_to_album_fail, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public PhotoViewContract getView() {
            return getPhotoView();
        }
    }


    /**
     * Told false when the gallery opens in showMessage and true when resetLoading runs.
     */
    public interface LoadStateListener {
        void onLoadingChanged(boolean b);
    }
}
