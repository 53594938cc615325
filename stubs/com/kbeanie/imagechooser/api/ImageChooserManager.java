/*
 * Call setImageChooserListener before choose, and choose before submit. For the camera, choose
 * stores the file path that submit reads back, and reinitialize restores that path if the process
 * was recreated in between. submit does its work on a thread named "image-chooser", so the
 * listener is called off the main thread.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for image-chooser-library's ImageChooserManager (not served): choose() starts the camera
 * (REQUEST_CAPTURE_PICTURE, into a new file whose path it returns) or the gallery
 * (REQUEST_PICK_PICTURE); submit() takes the result, copies a picked image into the chooser's
 * folder, writes a half-size and a quarter-size thumbnail, and tells the listener on a background
 * thread.
 */
public class ImageChooserManager {
    private final Activity activity;
    private final int type;
    private final boolean shouldCreateThumbnails;
    private ImageChooserListener listener;
    private String filePathOriginal;

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    private File folder() {
        File dir = activity.getExternalFilesDir("bimagechooser");
        if (dir == null) dir = new File(activity.getFilesDir(), "bimagechooser");
        dir.mkdirs();
        return dir;
    }

    /** Deletes the files that earlier choices left in the chooser's folder. */
    public void clearOldFiles() {
        File[] old = folder().listFiles();
        if (old != null) for (File f : old) f.delete();
    }

    /** The path the camera writes to, after the process was recreated. */
    public void reinitialize(String path) {
        filePathOriginal = path;
    }

    public String choose() throws Exception {
        if (listener == null) throw new IllegalArgumentException("ImageChooserListener cannot be null");
        Intent intent;
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            filePathOriginal = new File(folder(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePathOriginal)));
        } else if (type == ChooserType.REQUEST_PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            throw new IllegalArgumentException("Cannot choose an image in ImageChooserManager for this type");
        }
        activity.startActivityForResult(intent, type);
        return filePathOriginal;
    }

    public void submit(int requestCode, final Intent data) {
        if (requestCode != type) {
            if (listener != null) listener.onError("Request code does not match");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = type == ChooserType.REQUEST_PICK_PICTURE ? copyPicked(data) : filePathOriginal;
                    if (path == null || !new File(path).exists()) throw new IllegalStateException("No image was chosen");
                    String thumb = shouldCreateThumbnails ? thumbnail(path, 2) : null;
                    String small = shouldCreateThumbnails ? thumbnail(path, 4) : null;
                    if (listener != null) listener.onImageChosen(new ChosenImage(path, thumb, small));
                } catch (Exception e) {
                    if (listener != null) listener.onError(e.getMessage());
                }
            }
        }, "image-chooser").start();
    }

    private String copyPicked(Intent data) throws Exception {
        if (data == null || data.getData() == null) return null;
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File out = new File(folder(), System.currentTimeMillis() + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) return null;
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) os.write(buf, 0, n);
        } finally {
            in.close();
            os.close();
        }
        return out.getAbsolutePath();
    }

    private String thumbnail(String path, int sample) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        File out = new File(folder(), new File(path).getName().replace(".", "_thumb" + sample + "."));
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } finally {
            os.close();
        }
        return out.getAbsolutePath();
    }
}
