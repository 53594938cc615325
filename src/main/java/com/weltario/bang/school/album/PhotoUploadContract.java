/*
 * Lets the user pick one photo from the gallery or the camera, preview it, type a summary and
 * queue it for upload. The view wires the title bar and the select and cancel buttons to the
 * presenter. The presenter starts an ImageChooserManager, and the result comes back through
 * onActivityResult to onImageChosen, which stores the paths, sets uploadData.params.path and tells
 * the view to show the photo. saveState and restoreState carry the chooser type, media path and
 * chosen paths across activity recreation so the chooser can be rebuilt. setUploadData must run
 * before setUserVisible, clearPhoto or submit, because each of them dereferences uploadData.
 */
package com.weltario.bang.school.album;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.weltario.bang.R;
import com.weltario.bang.component.PresenterComponents;
import com.weltario.bang.school.SchoolPhotoUploadActivity;
import com.weltario.bang.service.BackgroundTask;
import com.weltario.bang.util.DialogUtils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.log.Logger;

import java.io.FileInputStream;
import java.io.IOException;

public class PhotoUploadContract {
    /**
     * An empty or null path passed to showPhoto hides the preview, and getSummary returns the text
     * untrimmed.
     */
    public interface PhotoUploadViewContract extends PresenterComponents.ComponentView<PhotoUploadPresenterContract> {
        void showPhoto(String localPath);
        String getSummary();
    }

    public static class PhotoUploadView extends PresenterComponents.ViewPresenter<PhotoUploadPresenterContract> implements View.OnClickListener, PhotoUploadViewContract {
        protected EditText summaryInput;
        protected ImageView selectButton, cancelButton;
        protected SubsamplingScaleImageView photoThumb;

        /**
         * refresh runs before onCreate, so presenter is still null while the listeners are
         * registered; they read the field only when clicked, and by then onCreate has assigned it.
         */
        public PhotoUploadView(BaseActivity activity, View parent) {
            super(activity, parent);
            refresh();
            onCreate();
        }

        @Override
        public void refresh() {
            super.refresh();
            activity.initTitle();
            activity.appTitle.setRightText(getString(R.string.chat_room_send_title));
            activity.appTitle.setRightButtonTextColor(activity.getResources().getColor(R.color.app_frame_button_text_color));
            // The right title button submits, and validation happens in the presenter, not here.
            activity.appTitle.setRightButtonClickListener(new AppTitle.OnRightButtonClickListener() {
                @Override
                public void onRightButtonClick(View v) {
                    presenter.submit();
                }
            });
            // Back asks for confirmation instead of closing the screen directly.
            activity.appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
                @Override
                public void onBackClick(View v) {
                    presenter.confirmExit();
                }
            });

            // Views are looked up on every refresh, so the fields always point at the current
            // layout.
            summaryInput = (EditText) findView(R.id.photoUploadSummary);
            selectButton = (ImageView) findView(R.id.selectPhotoUploadButton);
            photoThumb = (SubsamplingScaleImageView) findView(R.id.photoThumb);
            cancelButton = (ImageView) findView(R.id.cancelSelect);

            selectButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }


        @Override
        public void onCreate() {
            super.onCreate();
            presenter = new PhotoUploadPresenter(activity, this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.selectPhotoUploadButton:
                    DialogUtils.showListDialog(activity, activity.getResources().getStringArray(R.array.chat_actions), new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // Index 0 picks from the gallery and index 1 takes a photo, so the
                            // order of the chat_actions array must match; any other index does
                            // nothing.
                            switch (which) {
                                case 0:
                                    presenter.pickImage();
                                    break;
                                case 1:
                                    presenter.takePhoto();
                                    break;
                            }
                        }
                    });
                    break;
                case R.id.cancelSelect:
                    // Hiding the preview and then clearing the presenter's paths means a later
                    // submit sees no photo and refuses.
                    showPhoto("");
                    presenter.clearPhoto();
                    break;
            }
        }

        @Override
        public void showPhoto(String localPath) {
            // Exactly one of select and cancel is visible: a non-empty path shows the thumbnail
            // and cancel and hides select, while an empty path does the reverse.
            if(!TextUtils.isEmpty(localPath)) {
                photoThumb.setImage(ImageSource.uri(localPath));
                photoThumb.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                selectButton.setVisibility(View.GONE);
            }
            else {
                photoThumb.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                selectButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public String getSummary() {
            return summaryInput.getText().toString();
        }
    }

    public interface PhotoUploadPresenterContract extends PresenterComponents.PresenterViewContract<PhotoUploadViewContract> {
        void takePhoto();
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void saveState(Bundle outState);
        void setUploadData(SchoolPhotoUploadActivity.SchoolPhotoUploadLauncher launcherData);
        void restoreState(@NonNull Bundle savedInstanceState);

        void pickImage();
        void clearPhoto();
        void submit();
        void confirmExit();
    }

    public static class PhotoUploadPresenter extends PresenterComponents.BasePresenter<PhotoUploadViewContract> implements PhotoUploadPresenterContract, ImageChooserListener {
        public static final String TAG = PhotoUploadPresenter.class.getSimpleName();

        protected ImageChooserManager imageChooser;
        protected int chooserType;
        /**
         * Holds the value returned by choose(); createChooser passes it to reinitialize when the
         * chooser has to be rebuilt.
         */
        protected String mediaPath;

        /**
         * Becomes true once the chooser has returned an image; it is saved as
         * "activity_result_over" and decides whether restoreState refreshes the preview.
         */
        private boolean hasChosenImage = false;

        private String originalPath;
        private String thumbPath;
        private String thumbsPath;
        /**
         * The launch data; params.path is the file that submit checks and uploads.
         */
        protected SchoolPhotoUploadActivity.SchoolPhotoUploadLauncher uploadData;

        public PhotoUploadPresenter(BaseActivity activity, PhotoUploadViewContract view) {
            super(activity, view);
        }

        @Override
        public void setUserVisible(boolean visible) {
            super.setUserVisible(visible);
            // A path already present in the launch data is shown as soon as the screen becomes
            // visible.
            if(!TextUtils.isEmpty(uploadData.params.path)) {
                view.showPhoto(uploadData.params.path);
            }
        }

        @Override
        public void takePhoto() {
            // Request code 294 is used for the camera and 291 for the gallery. The type and
            // mediaPath are kept so the chooser can be rebuilt after the process is recreated.
            chooserType = 294;
            imageChooser = new ImageChooserManager(activity, chooserType, true);
            imageChooser.setImageChooserListener(this);
            imageChooser.clearOldFiles();
            // Cleared before choose() so that a failing call leaves no stale path behind.
            mediaPath = null;
            try {
                mediaPath = imageChooser.choose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // String.valueOf turns a null exception message into the text "null", so the toast
                // always has something to show.
                onError(String.valueOf(e.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                onError(String.valueOf(e.getMessage()));
            }
        }

        @Override
        public void pickImage() {
            // Same flow as takePhoto, differing only in the chooser type.
            chooserType = 291;
            imageChooser = new ImageChooserManager(activity, chooserType, true);
            imageChooser.setImageChooserListener(this);
            imageChooser.clearOldFiles();
            mediaPath = null;
            try {
                mediaPath = imageChooser.choose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                onError(String.valueOf(e.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                onError(String.valueOf(e.getMessage()));
            }
        }

        @Override
        public void saveState(Bundle out) {
            Logger.debug(TAG,"Saving Stuff");
            Logger.debug(TAG,"File Path: " + mediaPath);
            Logger.debug(TAG,"Chooser Type: " + chooserType);
            out.putBoolean("activity_result_over", hasChosenImage);
            out.putInt("chooser_type", chooserType);
            out.putString("media_path", mediaPath);

            out.putString("orig", originalPath);
            out.putString("thumb", thumbPath);
            out.putString("thumbs", thumbsPath);
        }

        @Override
        public void restoreState(@NonNull Bundle in) {
            if (in != null) {
                if (in.containsKey("chooser_type")) {
                    chooserType = in.getInt("chooser_type");
                }
                if (in.containsKey("media_path")) {
                    mediaPath = in.getString("media_path");
                }
                // saveState always writes the flag, so the three paths are restored together with
                // it.
                if (in.containsKey("activity_result_over")) {
                    hasChosenImage = in.getBoolean("activity_result_over");
                    originalPath = in.getString("orig");
                    thumbPath = in.getString("thumb");
                    thumbsPath = in.getString("thumbs");
                }
            }
            Logger.debug(TAG,"Restoring Stuff");
            Logger.debug(TAG,"File Path: " + mediaPath);
            Logger.debug(TAG,"Chooser Type: " + chooserType);
            Logger.debug(TAG,"Activity Result Over: " + hasChosenImage);
            // The preview is refreshed only when an image had been chosen before recreation.
            if (hasChosenImage) {
                populateData();
            }
        }

        private void populateData() {
            Logger.debug(TAG,"Populating Data");
            // Here the preview uses thumbPath, while submit checks uploadData.params.path,
            // which is not restored in this method.
            view.showPhoto(thumbPath);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Logger.debug(TAG, "File Path : " + mediaPath);
            Logger.debug(TAG, "Chooser Type: " + chooserType);
            // After recreation imageChooser is null, so it is rebuilt from the restored
            // chooserType and mediaPath; restoreState must therefore run before the result
            // arrives. submit then reports through onImageChosen or onError.
            if (imageChooser == null) {
                createChooser();
            }
            imageChooser.submit(requestCode, data);
        }

        @Override
        public void setUploadData(SchoolPhotoUploadActivity.SchoolPhotoUploadLauncher launcherData) {
            uploadData = launcherData;
        }

        @Override
        public void clearPhoto() {
            // hasChosenImage is left true, so a later restore calls populateData with a null
            // thumbPath, which hides the preview.
            uploadData.params.path = null;
            originalPath = null;
            thumbPath = null;
            thumbsPath = null;
        }

        @Override
        public void submit() {
            // Checks run in a fixed order: photo present, then dimensions and size, then summary.
            // The first failure shows its toast and returns, so only one message appears.
            if(TextUtils.isEmpty(uploadData.params.path)) {
                activity.showToast(getString(R.string.school_photo_upload_no_photo), Toast.LENGTH_SHORT);
                return;
            }
            if(!checkPhotoSize() || !checkSummary()) {
                return;
            }
            // The raw summary is stored; it is trimmed only for the emptiness check.
            uploadData.params.content = view.getSummary();
            BackgroundTask.startUploadSchoolImage(activity, uploadData);
            // The upload runs in the background task, and the screen closes without waiting for a
            // result.
            activity.finish();
        }

        private boolean checkSummary() {
            // A whitespace-only summary such as "   " trims to length 0 and is rejected.
            String summary = view.getSummary().trim();
            if(summary.length() == 0) {
                activity.showToast(getString(R.string.tips_summary_upload_school_photo), Toast.LENGTH_SHORT);
                return false;
            }
            return true;
        }

        private boolean checkPhotoSize() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the dimensions are decoded, so no pixel memory is allocated; if decoding fails,
            // outWidth and outHeight are -1 and the photo is rejected as too narrow.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uploadData.params.path, options);
            // If the file cannot be read, size stays 0 and the size check passes.
            int size = 0;
            try {
                FileInputStream fis = new FileInputStream(uploadData.params.path);
                size = fis.available();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Either side under 320 px rejects the photo, so 4000x300 fails.
            if(options.outWidth < 320 || options.outHeight < 320) {
                activity.showToast(getString(R.string.school_photo_upload_photo_too_narrow), Toast.LENGTH_SHORT);
                return false;
            }
            // The limit is 10,485,760 bytes: a file of exactly that size passes, and one byte more
            // fails.
            if(size > 10 * 1024 * 1024) {
                activity.showToast(getString(R.string.school_photo_upload_photo_too_big), Toast.LENGTH_SHORT);
                return false;
            }
            return true;
        }

        @Override
        public void confirmExit() {
            DialogUtils.showConfirmDialog(activity, getString(R.string.school_photo_upload_exit_confirm), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    // Only the positive button closes the screen; any other action keeps the user
                    // here.
                    if(action == DialogAction.POSITIVE) {
                        activity.finish();
                    }
                }
            });
        }

        /**
         * Unlike takePhoto and pickImage, this neither clears old files nor calls choose(); it
         * only reattaches to the pending request through reinitialize.
         */
        private void createChooser() {
            imageChooser = new ImageChooserManager(activity, chooserType, true);
            imageChooser.setImageChooserListener(this);
            imageChooser.reinitialize(mediaPath);
        }

        @Override
        public void onImageChosen(final ChosenImage image) {
            // The callback is moved to the UI thread because it touches the view.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "Chosen Image: O - " + image.getFilePathOriginal());
                    Logger.debug(TAG, "Chosen Image: T - " + image.getFileThumbnail());
                    Logger.debug(TAG, "Chosen Image: Ts - " + image.getFileThumbnailSmall());
                    hasChosenImage = true;
                    originalPath = image.getFilePathOriginal();
                    thumbPath = image.getFileThumbnail();
                    thumbsPath = image.getFileThumbnailSmall();
                    if (image != null) {
                        Logger.debug(TAG, "Chosen Image: Is not null");
                        // The original file, not a thumbnail, becomes both the upload path and the
                        // preview.
                        uploadData.params.path = originalPath;
                        view.showPhoto(originalPath);
                    } else {
                        Logger.debug(TAG, "Chosen Image: Is null");
                    }
                }
            });
        }

        @Override
        public void onError(final String reason) {
            // Both chooser errors and exceptions from choose() end up here as a long toast on the
            // UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "OnError: " + reason);
                    Toast.makeText(activity, reason, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
