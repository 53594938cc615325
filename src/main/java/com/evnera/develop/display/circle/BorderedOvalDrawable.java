/*
 * Draws a bitmap centre-cropped into an oval filling the drawable's bounds, with an optional
 * stroked border around it. onBoundsChange computes the border and image rects from the bounds and
 * border width and sets the shader's matrix; draw only reads those, so nothing useful appears
 * until bounds are set. A null bitmap draws just the border, and a width of 0 draws just the
 * image.
 */
package com.evnera.develop.display.circle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 把图片居中裁成椭圆（方形区域时为圆形）显示，外面画一圈描边
 */
public class BorderedOvalDrawable extends Drawable {

    private final BorderConfig config;
    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF borderRect = new RectF();

    public BorderedOvalDrawable(BorderConfig config, Bitmap bitmap) {
        // A null config is replaced by a zero-width border, so later code never has to null-check
        // config.
        this.config = config != null ? config : new BorderConfig(0, 0);
        this.bitmap = bitmap;
        if (bitmap != null) {
            bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.config.borderWidth);
        borderPaint.setColor(this.config.borderColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A stroke is centred on its path, so insetting the border rect by half the width keeps
        // the whole stroke inside the bounds: width 4 on bounds 0..100 strokes along 2..98 and
        // covers 0..100.
        float half = config.borderWidth / 2f;
        borderRect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
        // The image starts at the stroke's inner edge: width 4 on bounds 0..100 gives an image
        // rect of 4..96.
        imageRect.set(bounds.left + config.borderWidth, bounds.top + config.borderWidth,
                bounds.right - config.borderWidth, bounds.bottom - config.borderWidth);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // centre crop: scale so the bitmap covers the image rect, then centre it
            float scale = Math.max(imageRect.width() / bitmap.getWidth(), imageRect.height() / bitmap.getHeight());
            float dx = imageRect.left + (imageRect.width() - bitmap.getWidth() * scale) / 2f;
            float dy = imageRect.top + (imageRect.height() - bitmap.getHeight() * scale) / 2f;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Scale is applied before the translation because dx and dy are computed in
            // already-scaled pixels.
            matrix.postTranslate(dx, dy);
            bitmapPaint.getShader().setLocalMatrix(matrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawOval(imageRect, bitmapPaint);
        }
        if (config.borderWidth > 0) {
            canvas.drawOval(borderRect, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's own; -1 reports no intrinsic size when there is no
        // bitmap.
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the image paint gets the filter, so the border keeps its configured colour.
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
