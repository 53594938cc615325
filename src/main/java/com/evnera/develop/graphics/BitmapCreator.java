package com.evnera.develop.graphics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap and drawable helpers: placeholders, scaled resources, tinting, decoding within a size
 * and the file path behind a content uri.
 */
public final class BitmapCreator {

    private BitmapCreator() {
    }

    /**
     * A placeholder of the given size: the drawable resource (its callers pass the loading or
     * error image of an avatar) drawn into a bitmap of width x height.
     */
    public static Bitmap create(Context context, int resId, int width, int height) {
        return createBitmap(context, resId, width, height);
    }

    /** The drawable resource drawn into a bitmap of exactly width x height. */
    public static Bitmap createBitmap(Context context, int resId, int width, int height) {
        return createBitmap(context.getResources(), resId, width, height);
    }

    public static Bitmap createBitmap(Resources resources, int resId, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Drawable drawable = resources.getDrawable(resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** A tinted copy of the drawable, for every state of the list. */
    public static Drawable tint(Drawable drawable, ColorStateList tint) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }

    /**
     * Tints a view: the image of an ImageView, the text and compound drawables of a TextView,
     * the background of any other view.
     */
    public static void tint(View view, int color) {
        if (view == null) {
            return;
        }
        ColorStateList list = ColorStateList.valueOf(color);
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(list);
            Drawable[] drawables = textView.getCompoundDrawables();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null) {
                    drawables[i] = tint(drawables[i], list);
                }
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        } else {
            ViewCompat.setBackgroundTintList(view, list);
            if (view.getBackground() != null) {
                view.setBackground(tint(view.getBackground(), list));
            }
        }
    }

    /** Decodes the file no larger than reqWidth x reqHeight (by powers of two). */
    public static Bitmap decodeBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes an image no larger than reqWidth x reqHeight. A stream is read only once, so the
     * caller passes two streams of the same image: the first for its size, the second for the
     * pixels.
     */
    public static Bitmap decodeBitmapFromStreams(InputStream sizeStream, InputStream imageStream,
                                                 int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(sizeStream, null, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        closeQuietly(sizeStream);
        closeQuietly(imageStream);
        return bitmap;
    }

    /** PNG bytes of the bitmap; the bitmap is recycled afterwards when needRecycle is set. */
    public static byte[] toByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** The file path of a content or file uri, or null when the media store has none. */
    public static String resolveImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
            // Nothing more can be read from it either way.
        }
    }
}
