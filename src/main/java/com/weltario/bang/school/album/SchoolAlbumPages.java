/*
 * Drives a school photo album screen: a two-tab pager of photo lists and a floating button for
 * uploading a new photo, each split into a view class that holds widgets and a presenter that
 * holds logic. PhotoUploadPresenter must get startUpload first, which creates the pending upload
 * and builds the pager. It then needs setUploadInfo, which fills in the forum and thread ids and
 * reads any stored draft to choose between showing the retry bar and allowing new uploads. Chosen
 * or captured images go through ImageChooserManager to the review screen, and a retry hands the
 * stored draft to a background upload task. Each SchoolAlbumPresenter fetches pages of photos on
 * an IO thread, handles them on the main thread into a SchoolAlbumAdapter, and tracks refresh and
 * load-more state so the matching spinner is ended when a fetch finishes.
 */
package com.weltario.bang.school.album;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.school.SchoolAlbumActivity;
import com.weltario.bang.school.SchoolAlbumFragment;
import com.weltario.bang.school.SchoolPhotoUploadActivity;
import com.weltario.bang.school.SchoolPhotoUploadReviewActivity;
import com.weltario.bang.school.adapter.SchoolAlbumAdapter;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.weltario.bang.service.BackgroundTask;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.DraftDatabase;
import com.flyco.tablayout.SlidingTabLayout;
import com.zentania.android.component.ShareHelper.BaseSharePresenter;
import com.zentania.android.component.ShareHelper.SharePresenter;
import com.zentania.android.component.ShareHelper.SharePresenterImpl;
import com.zentania.android.interactor.SchoolInteractor;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.log.Logger;
import com.evnera.develop.view.FABImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SchoolAlbumPages {
    /**
     * Calls the upload presenter makes on its screen: pager setup, upload progress and failure
     * bars, button state, and access to the share controller built by the view.
     */
    public interface PhotoUploadViewActions extends ComponentView<PhotoUploadPresenterActions> {
        void setPagerAdapter(SchoolAlbumPagerAdapter adapter);

        void setFabEnabled(boolean enabled);

        void setUploadProgress(boolean visible, int percent);

        void setUploadFailVisible(boolean visible);

        int getCurrentTab();

        void setUploadEnabled(boolean enabled);

        void setFabDimmed(boolean dim);

        void selectLatestTab();

        SharePresenter getAlbumListController();
    }

    /**
     * Calls an album list presenter makes on one tab's list: installing the adapter, scrolling,
     * toggling the empty placeholder and ending the two kinds of pull spinner.
     */
    public interface SchoolAlbumViewActions extends ComponentView<SchoolAlbumPresenterActions> {
        void setAdapter(SchoolAlbumAdapter adapter);

        void scrollToPosition(int position);

        void setEmptyVisible(boolean visible);

        void endRefreshing();

        void endLoadingMore();
    }

    /**
     * Pairs the titles from the string array with the fragments passed in, index for index. The
     * page count comes from the titles alone, so the array must have exactly as many entries as
     * fragments; an extra title would make getItem read past the fragment array.
     */
    public static class SchoolAlbumPagerAdapter extends FragmentPagerAdapter {
        private String tabTitles[];
        private Fragment fragments[];

        public SchoolAlbumPagerAdapter(Context context, FragmentManager fm, Fragment fragments[]) {
            super(fm);
            // Titles are read once here, so the adapter keeps the labels of the context it was
            // built with.
            tabTitles = context.getResources().getStringArray(R.array.school_album);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    public interface PhotoUploadPresenterActions extends PresenterViewContract<PhotoUploadViewActions> {
        void startUpload(int schoolId);

        void setUploadInfo(int fid, long threadId);

        void handleChooserResult(int chooserType, int resultCode, Intent data);

        void selectAlbumTab(int index);

        void pickImage();

        void takePhoto();

        void refreshAlbum();

        void submitPhoto();

        void startBackgroundUpload();

        void loadUploadData();
    }

    /**
     * Binds the upload widgets and forwards clicks to PhotoUploadPresenter; the presenter drives
     * it back through PhotoUploadViewActions.
     */
    public static class PhotoUploadView extends ViewPresenter<PhotoUploadPresenterActions> implements View.OnClickListener, PhotoUploadViewActions {
        private SlidingTabLayout tabLayout;
        private ViewPager viewPager;

        protected FABImageView fab;

        private ViewGroup uploadProgressLayout;
        private ProgressBar uploadProgress;

        private View uploadFailLayout;
        private TextView reUploadButton;
        private TextView cancelUploadButton;

        private SharePresenter albumListController;

        /**
         * Starts false so the floating button only shows a wait message until the presenter has
         * checked for a failed draft and called setUploadEnabled(true).
         */
        private boolean uploadEnabled = false;

        /**
         * Creates the presenter first, then attaches listeners; bindActions uses widgets that
         * refresh looks up, so those must already be found when it runs.
         */
        public PhotoUploadView(BaseActivity activity, View rootView) {
            super(activity, rootView);
            onCreate();
            bindActions();
        }

        /**
         * Sets up the title bar with a share icon and looks up every widget the other methods use.
         */
        @Override
        public void refresh() {
            super.refresh();

            activity.initTitle();
            activity.appTitle.setTitleAndIcon(R.string.school_album, 0);
            activity.appTitle.setTitleColor(activity.getResources().getColor(R.color.app_frame_text_color));
            activity.appTitle.setRightIconRes(R.drawable.ic_share);
            // The click listener reads albumListController when clicked, so it sees the controller
            // assigned just below even though the listener is set first.
            activity.appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
                @Override
                public void onClick(View view) {
                    albumListController.show();
                }
            });

            // A share sheet with copy-link, refresh and open-in-browser turned off; the presenter
            // later adds the share handler and the album share data.
            albumListController = new SharePresenterImpl(activity);

            albumListController.setCopyLinkEnabled(false);
            albumListController.setRefreshEnabled(false);
            albumListController.setOpenInBrowserEnabled(false);

            uploadProgressLayout = (ViewGroup) findView(R.id.uploadProgressLayout);
            uploadProgress = (ProgressBar) findView(R.id.uploadProgress);
            // Fixes the bar's range at 0 to 100 so setUploadProgress takes a plain percentage.
            uploadProgress.setMax(100);

            uploadFailLayout = findView(R.id.uploadFailLayout);
            reUploadButton = (TextView) findView(R.id.reUpload);
            cancelUploadButton = (TextView) findView(R.id.cancelUpload);

            tabLayout = (SlidingTabLayout) findView(R.id.indicator);
            viewPager = (ViewPager) findView(R.id.viewpager);

            fab = (FABImageView) findView(R.id.fab);
        }

        /**
         * Wires the button and the two failure-bar actions to onClick and keeps the button
         * disabled until the presenter has upload ids.
         */
        @Override
        public void bindActions() {
            super.bindActions();

            fab.setOnClickListener(this);
            reUploadButton.setOnClickListener(this);
            cancelUploadButton.setOnClickListener(this);

            setFabEnabled(false);

            // Only page selection matters here; it logs an analytics event with one label for page
            // 0 and another for any other page.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    activity.trackEvent("学校_43"
                            , "学校详情_校园生活"
                            , position == 0 ? "热门" : "最新");
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        /**
         * The presenter is created with this view, so it can call back into the widgets after they
         * are found.
         */
        @Override
        public void onCreate() {
            super.onCreate();
            presenter = new PhotoUploadPresenter(activity, this);
        }

        @Override
        public void setFabEnabled(boolean enabled) {
            fab.setEnabled(enabled);
        }

        /**
         * Attaches the pager to the tab strip after the adapter is set so the strip can read the
         * page titles, then starts on the first tab.
         */
        @Override
        public void setPagerAdapter(SchoolAlbumPagerAdapter adapter) {
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
            tabLayout.setCurrentTab(0);
        }

        /**
         * Handles the failure bar's retry and cancel actions and the floating upload button.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.reUpload:
                    // Retry deletes the stored draft and then starts the background upload with
                    // the draft data the presenter still holds in memory.
                    presenter.submitPhoto();
                    presenter.startBackgroundUpload();
                    setUploadFailVisible(false);
                    break;
                case R.id.cancelUpload:
                    // Cancel also drops the draft but starts nothing; it hides the bar and allows
                    // a fresh upload.
                    presenter.submitPhoto();
                    setUploadFailVisible(false);
                    setUploadEnabled(true);
                    break;
                case R.id.fab:
                    // Guest accounts get the login prompt first; other users only get the image
                    // dialog once upload is enabled, and otherwise see a wait message. The click
                    // is logged in every case.
                    if (AppPreferences.getInstance(activity).isYoukeUser()) {
                        DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
                    } else if (uploadEnabled) {
                        showActionDialog();
                    } else {
                        activity.showToast(getString(R.string.school_photo_upload_failure_wait_action), Toast.LENGTH_SHORT);
                    }

                    activity.trackEvent("学校_43"
                            , "学校详情_校园生活"
                            , "晒图");
                    break;
            }
        }

        /**
         * Shows a list built from the chat actions array; choice 0 opens the gallery and choice 1
         * opens the camera after a permission check. Any other index does nothing.
         */
        private void showActionDialog() {
            new MaterialDialog.Builder(activity)
                    .items(activity.getResources().getStringArray(R.array.chat_actions))
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, final int which, CharSequence text) {
                            switch (which) {
                                case 0:
                                    presenter.pickImage();
                                    break;
                                case 1:
                                    // The camera opens only after the CAMERA permission is
                                    // granted; denial shows a short toast.
                                    Dexter.checkPermission(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted(PermissionGrantedResponse response) {
                                            presenter.takePhoto();
                                        }

                                        @Override
                                        public void onPermissionDenied(PermissionDeniedResponse response) {
                                            activity.showToast("没有权限无法拍照", Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                            // The request goes on straight away, with no
                                            // explanation shown to the user first.
                                            token.continuePermissionRequest();
                                        }
                                    }, Manifest.permission.CAMERA);
                                    break;
                            }
                        }
                    })
                    .show();
        }

        /**
         * Hiding the bar still sets the progress, so the bar keeps the last percent given.
         */
        @Override
        public void setUploadProgress(boolean visible, int percent) {
            uploadProgressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            uploadProgress.setProgress(percent);
        }

        @Override
        public void setUploadFailVisible(boolean visible) {
            uploadFailLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setUploadEnabled(boolean enabled) {
            uploadEnabled = enabled;
        }

        @Override
        public int getCurrentTab() {
            return viewPager.getCurrentItem();
        }

        @Override
        public void setFabDimmed(boolean dim) {
            // Alpha 0.3 for dimmed, full opacity otherwise; the enabled state is set separately by
            // setFabEnabled.
            fab.setAlpha(dim ? 0.3f : 1.0f);
        }

        /**
         * Switches to page 1 with a smooth scroll after a 500 ms delay posted on the pager, not at
         * once.
         */
        @Override
        public void selectLatestTab() {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1, true);
                }
            }, 500);
        }

        @Override
        public SharePresenter getAlbumListController() {
            return albumListController;
        }
    }

    /**
     * Holds the upload flow: the pending upload for this school, the draft read from the draft
     * database, and the image chooser with the state needed to rebuild it.
     */
    public static class PhotoUploadPresenter extends BasePresenter<PhotoUploadViewActions> implements PhotoUploadPresenterActions, ImageChooserListener {
        public static final String TAG = PhotoUploadPresenter.class.getSimpleName();

        private SchoolAlbumPagerAdapter pagerAdapter;

        /**
         * Assigned in onDetach; submitPhoto and loadUploadData read it, so they work only after
         * setUploadInfo has run.
         */
        private DraftDatabase dataManager;

        /**
         * Created by startUpload with the school id; setUploadInfo adds the forum and thread ids,
         * and a chosen image adds the file path.
         */
        private SchoolPhotoUploadActivity.UploadParams pendingUpload;

        /**
         * The stored draft for this school, or null; a non-null value at setup is read as a failed
         * earlier upload.
         */
        protected SchoolPhotoUploadActivity.UploadParams uploadData;

        /**
         * Which kind of request the current chooser serves; kept so a lost chooser can be rebuilt
         * with the same type.
         */
        private int chooserType;
        private ImageChooserManager imageChooser;
        /**
         * Path returned by choose(), needed by reinitialize when the chooser is rebuilt; set to
         * null when choose() throws.
         */
        private String chosenFilePath;

        private String chosenImagePath;

        public PhotoUploadPresenter(BaseActivity activity, PhotoUploadViewActions view) {
            super(activity, view);
        }

        /**
         * Builds two album fragments for the same school that differ only in the order argument,
         * and gives them to the view inside a pager adapter.
         */
        private void setupPager() {
            Bundle args1 = new Bundle();
            Bundle args2 = new Bundle();
            args1.putInt("schoolId", pendingUpload.id);
            args1.putInt("order", 2);
            args2.putInt("schoolId", pendingUpload.id);
            args2.putInt("order", 1);
            Fragment fragments[] = new Fragment[]{SchoolAlbumFragment.newInstance(args1)
                    , SchoolAlbumFragment.newInstance(args2)};

            pagerAdapter = new SchoolAlbumPagerAdapter(activity
                    , activity.getSupportFragmentManager()
                    , fragments);

            view.setPagerAdapter(pagerAdapter);
        }

        /**
         * Runs the setup that needs the upload ids: share data, draft database, the draft lookup
         * and the matching bar or upload state.
         */
        @Override
        protected void onDetach() {
            super.onDetach();

            setupAlbum();

            // Must be assigned before loadUploadData, which reads from it on the next line.
            dataManager = BangApplication.getInstance().getDraftDatabase();

            loadUploadData();

            // a stored draft means the previous upload failed
            if (uploadData != null) {
                view.setUploadFailVisible(true);
            } else {
                view.setUploadEnabled(true);
            }
        }

        /**
         * Points the view's share controller at this school's album; pendingUpload must already
         * exist, so startUpload has to run first.
         */
        private void setupAlbum() {
            view.getAlbumListController().setCopyLinkEnabled(false);
            view.getAlbumListController().setShareHandler(new BaseSharePresenter(activity, view.getAlbumListController()));
            view.getAlbumListController().getShareManager().getShareData().buildSchoolAlbum(activity, pendingUpload.id);
        }

        /**
         * Starts a new pending upload with only the school id and builds the pager for that
         * school.
         */
        @Override
        public void startUpload(int schoolId) {
            pendingUpload = new SchoolPhotoUploadActivity.UploadParams();
            pendingUpload.id = schoolId;

            setupPager();
        }

        /**
         * Fills in the ids an upload needs, enables the floating button and then runs the setup in
         * onDetach. It expects startUpload to have been called already.
         */
        @Override
        public void setUploadInfo(int fid, long tid) {
            pendingUpload.fid = fid;
            pendingUpload.threadId = tid;

            view.setFabEnabled(true);

            onDetach();
        }

        /**
         * Routes an activity result to the chooser. If the chooser is missing, it is rebuilt from
         * the given type and the saved path first, and the result is only submitted once storage
         * write permission is granted.
         */
        @Override
        public void handleChooserResult(final int chooserType, final int resultCode, final Intent data) {
            Logger.debug(TAG, "File Path : " + chosenFilePath);
            Logger.debug(TAG, "Chooser Type: " + this.chooserType);

            // The chooser can be gone if the activity was rebuilt while the picker was open. It is
            // rebuilt from the passed type and the saved path so the result can still be read.
            if (imageChooser == null) {
                this.chooserType = chooserType;
                createImageChooser();
            }

            Dexter.checkPermission(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    imageChooser.submit(chooserType, data);
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    activity.showToast("没有权限无法读取图片", Toast.LENGTH_SHORT);
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        /**
         * Scrolls the list in the tab now shown to the given position by casting that page's
         * fragment and calling its album view.
         */
        @Override
        public void selectAlbumTab(int index) {
            ((SchoolAlbumFragment) pagerAdapter.getItem(view.getCurrentTab())).albumView.scrollToPosition(index);
        }

        /**
         * Rebuilds the chooser from the saved type and file path and attaches this presenter as
         * its listener, so a result can still reach onImageChosen.
         */
        private void createImageChooser() {
            imageChooser = new ImageChooserManager(activity, chooserType, true);
            imageChooser.setImageChooserListener(PhotoUploadPresenter.this);
            imageChooser.reinitialize(chosenFilePath);
        }

        /**
         * Opens the gallery chooser, clearing files left by earlier choices first. An exception is
         * printed, the saved path is cleared, and the message goes through onError as a toast.
         */
        @Override
        public void pickImage() {
            // gallery pick request
            chooserType = 291;
            imageChooser = new ImageChooserManager(activity, chooserType, true);
            imageChooser.setImageChooserListener(this);
            imageChooser.clearOldFiles();

            try {
                // Keeps the chooser's file path so the chooser can be rebuilt later. A failure
                // here is reported to the user and clears the old path.
                chosenFilePath = imageChooser.choose();
            } catch (Exception e) {
                e.printStackTrace();
                chosenFilePath = null;
                onError(e.getMessage());
            }
        }

        /**
         * Same as pickImage but for the camera, and old files are not cleared.
         */
        @Override
        public void takePhoto() {
            // camera capture request
            chooserType = 294;
            imageChooser = new ImageChooserManager(activity, chooserType, true);
            imageChooser.setImageChooserListener(this);
            try {
                chosenFilePath = imageChooser.choose();
            } catch (Exception e) {
                e.printStackTrace();
                chosenFilePath = null;
                onError(e.getMessage());
            }
        }

        /**
         * Sets the scroll-to-top flag on page 1's album presenter and then refreshes it, so the
         * flag is already set when the new first page arrives.
         */
        @Override
        public void refreshAlbum() {
            ((SchoolAlbumFragment) pagerAdapter.getItem(1)).albumView.getPresenter().markScrollToTop();
            ((SchoolAlbumFragment) pagerAdapter.getItem(1)).albumView.getPresenter().refresh();
        }

        /**
         * Deletes the stored draft by the id of uploadData; both failure-bar actions call it.
         */
        @Override
        public void submitPhoto() {
            dataManager.deleteSchoolPhoto(uploadData.id);
        }

        /**
         * Passes the draft data in a launcher to the background task that uploads the school
         * image.
         */
        @Override
        public void startBackgroundUpload() {
            SchoolPhotoUploadActivity.SchoolPhotoUploadLauncher launcher = new SchoolPhotoUploadActivity.SchoolPhotoUploadLauncher(activity, uploadData);

            BackgroundTask.startUploadSchoolImage(activity, launcher);
        }

        /**
         * Looks up the draft for the pending school id; null means there is no draft.
         */
        @Override
        public void loadUploadData() {
            uploadData = dataManager.getSchoolPhoto(pendingUpload.id);
        }

        /**
         * Called by the chooser once an image is ready. The work is posted to the UI thread before
         * the path is stored and the review screen is launched.
         */
        @Override
        public void onImageChosen(final ChosenImage image) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "Chosen Image: O - " + image.getFilePathOriginal());
                    Logger.debug(TAG, "Chosen Image: T - " + image.getFileThumbnail());
                    Logger.debug(TAG, "Chosen Image: Ts - " + image.getFileThumbnailSmall());
                    chosenImagePath = image.getFilePathOriginal();

                    if (image != null) {
                        Logger.debug(TAG, "Chosen Image: Is not null");
                        // The original full-size path goes into the pending upload, not one of the
                        // thumbnails logged above.
                        pendingUpload.path = chosenImagePath;

                        // The review screen gets the whole pending upload, with the school, forum,
                        // thread ids and the file path.
                        new SchoolPhotoUploadReviewActivity.SchoolPhotoUploadReviewLauncher(activity, pendingUpload, 1).launch();
                    } else {
                        Logger.debug(TAG, "Chosen Image: Is null");
                    }
                }
            });
        }

        /**
         * Shows chooser errors, and the errors caught in pickImage and takePhoto, as a long toast
         * on the UI thread.
         */
        @Override
        public void onError(final String s) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "OnError: " + s);
                    Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Binds one tab's photo list with pull-to-refresh and load-more, and passes both gestures to
     * SchoolAlbumPresenter.
     */
    public static class SchoolAlbumView extends ViewPresenter<SchoolAlbumPresenterActions> implements BGARefreshLayout.BGARefreshLayoutDelegate, SchoolAlbumViewActions {
        private BGARefreshLayout refreshLayout;
        private RecyclerView recyclerView;
        private View emptyView;

        public SchoolAlbumView(BaseActivity activity, View rootView) {
            super(activity, rootView);
            onCreate();
        }

        @Override
        public void refresh() {
            super.refresh();

            recyclerView = (RecyclerView) findView(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));

            refreshLayout = (BGARefreshLayout) findView(R.id.refreshLayout);
            refreshLayout.setDelegate(this);

            // While the list is moving in any state but idle, the activity is told editable is
            // true; it goes back to false when scrolling stops.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    ((SchoolAlbumActivity) activity).setEditable(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            });

            emptyView = findView(R.id.emptyHolder);
        }

        /**
         * Creates this tab's presenter and installs the refresh header; refreshLayout must already
         * be found by refresh at this point.
         */
        @Override
        public void onCreate() {
            super.onCreate();
            presenter = new SchoolAlbumPresenter(activity, this);

            cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(activity, true);
            refreshLayout.setRefreshViewHolder(refreshViewHolder);
        }

        @Override
        public void setAdapter(SchoolAlbumAdapter adapter) {
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        @Override
        public void endRefreshing() {
            refreshLayout.endRefreshing();
        }

        @Override
        public void endLoadingMore() {
            refreshLayout.endLoadingMore();
        }

        /**
         * Exactly one of the placeholder and the list is visible at a time.
         */
        @Override
        public void setEmptyVisible(boolean visible) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
            presenter.refresh();
        }

        /**
         * Returns true so the layout stays in load-more state until endLoadingMore is called from
         * the fetch's completion or error.
         */
        @Override
        public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
            presenter.loadMore();
            return true;
        }
    }

    /**
     * Calls for one tab's album list: the request options, refresh, paging, the scroll-to-top flag
     * and the tab index sent to the server.
     */
    public interface SchoolAlbumPresenterActions extends PresenterViewContract<SchoolAlbumViewActions> {
        void setRequest(SchoolAlbumAdapter.Options options);

        void refresh();

        void loadMore();

        void markScrollToTop();

        void setTabIndex(int index);
    }

    /**
     * Pages through one tab's photos. pageOffset, the refreshing and loadingMore flags, and
     * adapterCreated decide whether a result replaces or extends the list and which spinner ends.
     */
    public static class SchoolAlbumPresenter extends BasePresenter<SchoolAlbumViewActions> implements SchoolAlbumPresenterActions {
        private SchoolAlbumAdapter.Options request;

        private SchoolAlbumAdapter adapter;

        /**
         * Server offset for the next page: reset to 0 by refresh and raised by 20 after each page
         * that has photos.
         */
        private int pageOffset = 0;

        /**
         * The two flags mark a pull gesture in progress; when both are false a fetch counts as a
         * first load and uses the activity's full loading indicator.
         */
        private boolean refreshing = false;
        private boolean loadingMore = false;
        /**
         * Set only through markScrollToTop and cleared after it has been acted on for a non-empty
         * page on tab 1.
         */
        private boolean markScrollToTop = false;

        /**
         * Sent as the second argument of getAlbum2 and checked for the scroll-to-top step; it
         * stays 0 unless setTabIndex is called.
         */
        private int tabIndex;

        /**
         * Guards the one-time adapter creation; the adapter is made from the first result that is
         * not null.
         */
        private boolean adapterCreated = false;

        private SchoolInteractor.SchoolApi interactor;

        public SchoolAlbumPresenter(BaseActivity activity, SchoolAlbumViewActions view) {
            super(activity, view);
        }

        /**
         * Stores the options and fetches the school API into interactor; the options and
         * interactor must be set before any fetch, since setUserVisible reads both.
         */
        @Override
        public void setRequest(SchoolAlbumAdapter.Options options) {
            request = options;

            onDetach();
        }

        @Override
        public void setTabIndex(int index) {
            tabIndex = index;
        }

        /**
         * Restarting at offset 0 makes the next non-empty result clear the adapter instead of
         * appending.
         */
        @Override
        public void refresh() {
            pageOffset = 0;
            refreshing = true;
            setUserVisible(true);
        }

        /**
         * Keeps the current offset, so the fetch asks for the page after those already shown.
         */
        @Override
        public void loadMore() {
            loadingMore = true;
            setUserVisible(true);
        }

        @Override
        public void markScrollToTop() {
            markScrollToTop = true;
        }

        @Override
        protected void onDetach() {
            super.onDetach();

            interactor = BangApplication.getInstance().getInteractors().schoolApi;
        }

        private void createAdapter() {
            adapter = new SchoolAlbumAdapter(request, activity);

            view.setAdapter(adapter);

            adapterCreated = true;
        }

        /**
         * Every call starts one fetch at the current offset, whether from a first display, refresh
         * or loadMore.
         */
        @Override
        public void setUserVisible(boolean visible) {
            super.setUserVisible(visible);

            if (!refreshing && !loadingMore) {
                activity.getPresenter().showLoading();
            }

            // The request runs on the IO scheduler and its results are handled on the main thread,
            // so the callbacks below can touch views directly.
            interactor.getAlbum2(request.schoolId, tabIndex, pageOffset)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((SchoolAlbumResult) o);
                        }

                        // Hides the full loading indicator only for a plain load, then ends
                        // whichever spinner started the fetch and clears its flag, ready for the
                        // next gesture.
                        @Override
                        public void onCompleted() {
                            if (!refreshing && !loadingMore) {
                                activity.getPresenter().hideLoading();
                            }
                            if (refreshing) {
                                view.endRefreshing();
                                refreshing = false;
                            }
                            if (loadingMore) {
                                view.endLoadingMore();
                                loadingMore = false;
                            }
                        }

                        // Same cleanup as onCompleted plus a failure toast. The empty placeholder
                        // is shown only if no adapter exists yet, so a failed load-more keeps the
                        // photos already shown.
                        @Override
                        public void onError(Throwable e) {
                            if (!refreshing && !loadingMore) {
                                activity.getPresenter().hideLoading();
                            }
                            activity.showToast(getString(R.string.tips_get_server_data_failed)
                                    , Toast.LENGTH_SHORT);
                            if (!adapterCreated) {
                                view.setEmptyVisible(true);
                            }
                            if (refreshing) {
                                view.endRefreshing();
                                refreshing = false;
                            }
                            if (loadingMore) {
                                view.endLoadingMore();
                                loadingMore = false;
                            }
                        }

                        // A missing result or body shows a toast and the placeholder. Otherwise
                        // the photos are added and the activity gets the forum and thread ids for
                        // its upload progress.
                        public void handleResult(SchoolAlbumResult result) {
                            if (result == null || result.result == null) {
                                activity.showToast(getString(R.string.tips_get_server_data_failed)
                                        , Toast.LENGTH_SHORT);

                                view.setEmptyVisible(true);
                            } else {
                                // The first good result sets the request's album id to the
                                // returned thread id before the adapter is built from that
                                // request.
                                if (!adapterCreated) {
                                    request.albumId = result.result.threadId;

                                    createAdapter();
                                }

                                if (result.result.photos.size() > 0) {
                                    // Only the first page clears old photos and resets the
                                    // adapter's ids. For example, a refresh fetches offset 0,
                                    // clears and adds 20 photos, and leaves pageOffset at 20 for
                                    // the next loadMore.
                                    if (pageOffset == 0) {
                                        view.setEmptyVisible(false);

                                        adapter.clear();
                                        adapter.setIds(result.result.forumId, result.result.threadId);
                                    }

                                    pageOffset += 20;

                                    adapter.addPhotos(result.result.photos);

                                    // Only when this presenter's tab index is 1 and the flag is
                                    // set does the activity's refresh run; the flag is then
                                    // cleared so later pages skip it.
                                    if (SchoolAlbumPresenter.this.tabIndex == 1
                                            && markScrollToTop) {
                                        ((SchoolAlbumActivity) activity).refresh();
                                        markScrollToTop = false;
                                    }
                                } else {
                                    // An empty first page means the album has no photos, so the
                                    // placeholder is shown; an empty later page only shows an
                                    // end-of-list toast and keeps the offset.
                                    if (pageOffset == 0) {
                                        view.setEmptyVisible(true);
                                    } else {
                                        activity.showToast("已显示所有图片", Toast.LENGTH_SHORT);
                                    }
                                }

                                ((SchoolAlbumActivity) activity).updatePhotoProgress(result.result.forumId, result.result.threadId);
                            }
                        }
                    });
        }
    }
}
