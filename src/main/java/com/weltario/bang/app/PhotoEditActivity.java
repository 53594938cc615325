/*
 * Gets a photo from the gallery, the camera or a file path, lets the user crop and rotate it, and
 * returns the saved JPEG path. initViews reads the "type" extra. 2008 opens the gallery after a
 * storage permission check, 2007 captures into a new file after a camera check, and 2019 decodes
 * the path in "url". onActivityResult decodes gallery and camera images on an AsyncTask into
 * originalBitmap, and the edit buttons are enabled only once it is shown. Done crops, scales,
 * writes the file and returns its path under "url". Discard or cancel returns 2009.
 */
package com.weltario.bang.app;

import com.evnera.develop.graphics.BitmapCreator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.weltario.bang.R;
import com.weltario.bang.chat.service.ChatFloatViewService;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.daldaza.BaseActivity;
import com.daldaza.util.DateFormatter;
import com.evnera.develop.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoEditActivity extends BaseActivity {
    private static final String TAG = PhotoEditActivity.class.getSimpleName();
    /**
     * Rotation steps in degrees passed to CropImageView.rotateImage.
     */
    private static int rotateRightDegrees = 90;
    private static int rotateLeftDegrees = -90;
    /**
     * avatarSize is the square edge, in pixels, of a saved avatar. maxSize caps the longer side of
     * any other image.
     */
    private static int avatarSize = 200;
    private static int maxSize = 800;

    private ImageView discardButton;
    private ImageView doneButton;
    private ImageView turnLeftButton;
    private ImageView turnRightButton;
    /**
     * In the camera flow this is set to the target file before capture and read back for request
     * 2013. In the gallery flow it is replaced by the URI the picker returns.
     */
    private Uri imageUri;

    private CropImageView cropView;
    private int screenWidth;
    private int screenHeight;
    /**
     * Also used as the result code on a successful save, so the caller can tell which source
     * produced the image.
     */
    private int requestType;
    /**
     * Written by the background load tasks and read on the UI thread in onLoadResult and when the
     * crop is saved.
     */
    private Bitmap originalBitmap;
    private Bitmap croppedBitmap;
    /**
     * Set only in onActivityResult, so it stays null for images loaded from the "url" path.
     */
    private ExifInterface exifInfo;
    private boolean isAvatar;
    /**
     * Same object as this. It lets the anonymous listeners pass the activity as a Context.
     */
    private BaseActivity hostActivity;


    /**
     * When an extra is absent, initViews falls back to type 2008 and an avatar crop.
     */
    public static Intent createIntent(Context context, int type, boolean isAvatar) {
        Intent intent = new Intent(context, PhotoEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isavatar", isAvatar);

        return intent;
    }

    /**
     * Use with type 2019 so initViews decodes the image at url.
     */
    public static Intent createIntent(Context context, int type, boolean isAvatar, String url) {
        Intent intent = new Intent(context, PhotoEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isavatar", isAvatar);
        intent.putExtra("url", url);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_edit);
        // Must be set before initViews, whose permission callbacks pass it to createImageFile.
        hostActivity = this;
        initViews();
        setupListeners();

    }


    private void setupListeners() {
        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same result code as a cancelled gallery or camera activity in onActivityResult.
                setResult(2009);
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Controls stay disabled while saving so the crop cannot be saved twice. Only
                // discard is enabled again, and only if the file cannot be created or written.
                setButtonsEnabled(false);
                discardButton.setEnabled(false);

                // The crop includes any rotation applied with the turn buttons.
                croppedBitmap = cropView.getCroppedImage();
                // Replaces croppedBitmap with a smaller copy when it exceeds the size limits.
                scaleBitmap();

                byte[] imageArray = BitmapCreator.toByteArray(croppedBitmap, false);

                // Null only when the BangGallery directory cannot be created. The file itself is
                // created by the FileOutputStream below.
                File imageFile = createImageFile(hostActivity);
                if (imageFile != null) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imageFile);
                        fos.write(imageArray);
                        fos.close();
                        Logger.debug("save to file success");

                    } catch (IOException e) {
                        // A write failure is logged and no path is returned. The screen stays
                        // open so the user can discard.
                        e.printStackTrace();
                        closeQuietly(fos);
                        discardButton.setEnabled(true);
                        Toast.makeText(hostActivity, R.string.photo_obtain_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The bitmaps are recycled only after a successful write. On the failure paths
                    // they are kept and the screen stays open.
                    originalBitmap.recycle();
                    originalBitmap = null;
                    croppedBitmap.recycle();
                    croppedBitmap = null;

                    // return result intent
                    Intent imageData = new Intent();
                    imageData.putExtra("url", imageFile.getAbsolutePath());
                    // For example, a gallery image returns result code 2008 with the file path
                    // under "url".
                    setResult(requestType, imageData);
                    finish();
                } else {
                    // Only discard becomes usable again; done and the rotate buttons stay
                    // disabled.
                    discardButton.setEnabled(true);

                    showToast("读取图片存储地址失败", Toast.LENGTH_SHORT);

                    AnalyticsHelper.trackEvent("bug", "图片上传", "相册");
                }
            }

        });

        turnLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.rotateImage(rotateLeftDegrees);
            }
        });

        turnRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.rotateImage(rotateRightDegrees);
            }
        });

    }

    private void initViews() {
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        discardButton = (ImageView) findViewById(R.id.discard);
        doneButton = (ImageView) findViewById(R.id.done);
        turnLeftButton = (ImageView) findViewById(R.id.turnLeft90);
        turnRightButton = (ImageView) findViewById(R.id.turnRight90);

        // Screen size bounds the decoded image in the load tasks, with 48 dp taken off the height.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // The default of true keeps the crop frame at a fixed aspect ratio.
        isAvatar = getIntent().getBooleanExtra("isavatar", true);
        cropView.setFixedAspectRatio(isAvatar);
        // Done and rotate stay disabled until a bitmap has loaded. Discard is not affected by
        // setButtonsEnabled.
        setButtonsEnabled(false);

        // A missing "type" extra is treated as 2008, the gallery flow.
        requestType = getIntent().getIntExtra("type", 2008);

        if (requestType == 2008) {
            // Under the monkey test tool this returns before any permission dialog. The return
            // also skips the ChatFloatViewService call at the end of this method.
            if (ActivityManager.isUserAMonkey()) {
                return;
            }

            // The rationale callback continues the request at once, so the system dialog shows
            // without an explanation first.
            Dexter.checkPermission(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The picked image comes back in onActivityResult under request code 2012.
                    startActivityForResult(intent, 2012);
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse deniedResponse) {
                    showToast("没权限无法从相册读取图片", Toast.LENGTH_SHORT);
                    finish();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (requestType == 2007) {
            if (ActivityManager.isUserAMonkey()) {
                return;
            }
            Dexter.checkPermission(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    // With EXTRA_OUTPUT set, the camera writes to imageUri, and onActivityResult
                    // reads the image from that field rather than from the returned intent.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    File imageFile = createImageFile(hostActivity);
                    if (imageFile != null) {
                        imageUri = Uri.fromFile(imageFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 2013);
                    } else {
                        showToast("读取图片存储地址失败", Toast.LENGTH_SHORT);
                        AnalyticsHelper.trackEvent("bug", "图片上传", "拍照");
                    }
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse deniedResponse) {
                    showToast("没有权限无法拍照", Toast.LENGTH_SHORT);
                    finish();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }, android.Manifest.permission.CAMERA);
        }

        // The extra is read as a file path by BitmapCreator.decodeBitmapFromPath. No permission is
        // requested in this branch.
        if (requestType == 2019) {
            String url = getIntent().getStringExtra("url");
            new UrlBitmapLoadTask().execute(url);
        }

        // Hides the chat floating view for as long as this editor is set up.
        ChatFloatViewService.setVisibility(this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2012 && resultCode == RESULT_OK) {

            imageUri = data.getData();
            if (imageUri != null) {
                try {
                    // On IOException exifInfo keeps its previous value, null on first use, and the
                    // image is shown without Exif data.
                    exifInfo = new ExifInterface(imageUri.getPath());
                } catch (IOException e) {
                    Logger.warn(TAG, "failed to get Exif");
                    e.printStackTrace();
                }

                new UriBitmapLoadTask().execute(imageUri);
            } else {
                Toast.makeText(this, R.string.photo_obtain_fail, Toast.LENGTH_SHORT).show();
            }
        }

        // The image is read from the imageUri saved before the camera was launched.
        if (requestCode == 2013 && resultCode == RESULT_OK) {
            if (imageUri != null) {
                try {
                    exifInfo = new ExifInterface(imageUri.getPath());
                } catch (IOException e) {
                    Logger.warn(TAG, "failed to get Exif");
                    e.printStackTrace();
                }

                new UriBitmapLoadTask().execute(imageUri);
            } else {
                Toast.makeText(this, R.string.photo_obtain_fail, Toast.LENGTH_SHORT).show();
            }
        }

        // Any cancelled child activity, gallery or camera, closes the editor with the same 2009
        // code as discard.
        if (resultCode == RESULT_CANCELED) {
            // when 取消相册/拍照 this code works

            setResult(2009);
            finish();
        }
    }

    /**
     * A null argument is ignored, and a close failure is only printed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setButtonsEnabled(boolean value) {
        doneButton.setEnabled(value);
        turnLeftButton.setEnabled(value);
        turnRightButton.setEnabled(value);
    }


    /**
     * Avatars wider than 200 px become 200×200. Other images whose longer side exceeds 800 are
     * divided by the larger ratio: 1600×1200 gives ratios 2.0 and 1.5, so both sides are divided
     * by 2, giving 800×600. A 600×400 image is left unchanged.
     */
    private void scaleBitmap() {
        float bitmapOriginWidth = croppedBitmap.getWidth();
        float bitmapOriginHeight = croppedBitmap.getHeight();
        float inSampleSizeWidth = bitmapOriginWidth / maxSize;
        float inSampleSizeHeight = bitmapOriginHeight / maxSize;

        if (isAvatar) {
            if (bitmapOriginWidth > avatarSize) {
                croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, avatarSize, avatarSize, false);
            }
        } else {
            if (inSampleSizeWidth > 1 || inSampleSizeHeight > 1) {
                int reWidth = 0;
                int reHeight = 0;
                if (inSampleSizeWidth > inSampleSizeHeight) {
                    reWidth = (int) (bitmapOriginWidth / inSampleSizeWidth);
                    reHeight = (int) (bitmapOriginHeight / inSampleSizeWidth);
                } else {
                    reWidth = (int) (bitmapOriginWidth / inSampleSizeHeight);
                    reHeight = (int) (bitmapOriginHeight / inSampleSizeHeight);
                }

                croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, reWidth, reHeight, false);
            }
        }

    }

    /**
     * Returns a path but does not create the file. Names are stamped to the second, so two calls
     * within the same second give the same path.
     */
    public static File createImageFile(Context context) {

        File imgDir = new File(context.getExternalFilesDir(null), "BangGallery");

        if (!imgDir.exists()) {
            if (!imgDir.mkdirs()) {
                Logger.debug(TAG, "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imgFile = new File(imgDir.getPath() + File.separator + "IMG" + timeStamp + ".jpg");

        return imgFile;
    }

    /**
     * Same directory as createImageFile, created on demand, or null if it cannot be created.
     */
    public static File getGalleryDir(Context context) {
        File imgDir = new File(context.getExternalFilesDir(null), "BangGallery");
        if (!imgDir.exists()) {
            if (!imgDir.mkdirs()) {
                Logger.debug(TAG, "failed to create directory");
                return null;
            }
        }

        return imgDir;
    }

    /**
     * Deletes only plain files directly inside BangGallery. Subdirectories and the directory
     * itself are left.
     */
    public static void clearGalleryDir(Context context) {
        File imgDir = new File(context.getExternalFilesDir(null), "BangGallery");
        if (!imgDir.exists()) {
            return;
        }

        if (!imgDir.isDirectory()) {
            return;
        }

        File[] childFileList = imgDir.listFiles();
        for (File childFile : childFileList) {
            if (childFile.exists() && childFile.isFile()) {
                childFile.delete();
            }
        }
    }

    /**
     * Decodes a content or file URI off the UI thread. onPostExecute then shows the bitmap, or
     * closes the screen on failure.
     */
    class UriBitmapLoadTask extends AsyncTask<Uri, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Uri... params) {
            return loadBitmapFromUri(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoadResult(result);
        }

        /**
         * On success the Exif data is used when available, and done and rotate are enabled. On
         * failure a toast is shown and the activity finishes.
         */
        protected void onLoadResult(Boolean ok) {
            super.onPostExecute(ok);
            if (ok) {
                if (exifInfo != null) {
                    cropView.setImageBitmap(originalBitmap, exifInfo);
                } else {
                    cropView.setImageBitmap(originalBitmap);
                }
                setButtonsEnabled(true);

            } else {
                Toast.makeText(PhotoEditActivity.this, R.string.photo_obtain_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        protected Boolean loadBitmapFromUri(Uri... params) {
            if (params == null || params.length <= 0) {
                return true;
            }

            InputStream mainInput = null;
            InputStream tempInput = null;
            try {
                // Two separate streams of the same URI are passed to
                // BitmapCreator.decodeBitmapFromStreams, bounded by the screen width and the
                // height minus 48 dp.
                mainInput = getContentResolver().openInputStream(params[0]);
                tempInput = getContentResolver().openInputStream(params[0]);
                originalBitmap = BitmapCreator.decodeBitmapFromStreams(mainInput, tempInput, screenWidth, screenHeight - DensityUtil.dpToPxFloat(getApplicationContext(), 48));

                mainInput.close();
                tempInput.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                closeQuietly(mainInput);
                closeQuietly(tempInput);
            }

            // Reports success only when a bitmap was actually decoded.
            return originalBitmap != null;
        }
    }

    /**
     * Same flow as UriBitmapLoadTask, but decodes from a path string. exifInfo is not set on this
     * route.
     */
    class UrlBitmapLoadTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return loadBitmapFromUrl(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoadResult(result);
        }

        protected void onLoadResult(Boolean ok) {
            super.onPostExecute(ok);
            if (ok) {
                if (exifInfo != null) {
                    cropView.setImageBitmap(originalBitmap, exifInfo);
                } else {
                    cropView.setImageBitmap(originalBitmap);
                }
                setButtonsEnabled(true);

            } else {
                Toast.makeText(PhotoEditActivity.this, R.string.photo_obtain_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        protected Boolean loadBitmapFromUrl(String... params) {
            if (params == null || params.length <= 0) {
                return true;
            }

            originalBitmap = BitmapCreator.decodeBitmapFromPath(params[0], screenWidth, screenHeight - DensityUtil.dpToPxFloat(getApplicationContext(), 48));

            return originalBitmap != null;
        }
    }
}
