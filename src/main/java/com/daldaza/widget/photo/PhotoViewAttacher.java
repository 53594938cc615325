/*
 * Routes touches to a ScaleGestureDetector for pinches and a GestureDetector for drags, taps and
 * double taps. Each gesture edits suppMatrix; checkAndDisplayMatrix then keeps the image on screen
 * and pushes baseMatrix followed by suppMatrix to the view. updateBaseMatrix fits the drawable
 * again when the drawable, the view size or the scale type changes, and that reset also drops any
 * zoom. Zoom stays between MIN_SCALE and MAX_SCALE. matrixValues, drawMatrix and displayRect are
 * shared scratch objects, so the RectF from getDisplayRect is overwritten by the next call.
 */
package com.daldaza.widget.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Pinch-zoom, drag and double-tap zoom for an ImageView in MATRIX mode. The base matrix fits the
 * drawable into the view by the chosen scale type; the gestures act on a second matrix on top.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * MIN_SCALE of 1 stops the image from shrinking below its fitted size. MID_SCALE and MAX_SCALE
     * are the steps of the double-tap cycle.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 2.0f;
    public static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private boolean zoomable = true;
    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        // The fit depends on the view size, so it is computed again whenever the size changes.
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in size fits the image again; a move without a resize keeps the
                // current zoom.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    onDrawableChanged();
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // Example: at scale 2.8 a factor of 1.2 would give 3.36, so the factor
                        // becomes 3 / 2.8 ≈ 1.071 and the zoom ends exactly at 3.
                        float target = getScale() * factor;
                        if (target > MAX_SCALE) {
                            factor = MAX_SCALE / getScale();
                        } else if (target < MIN_SCALE) {
                            factor = MIN_SCALE / getScale();
                        }
                        // Scaling about the focus keeps the point between the fingers still.
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        checkAndDisplayMatrix();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging is ignored during a pinch so the two gestures do not fight.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX and distanceY are the old position minus the new one, so they are
                // negated to move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener == null) {
                    return false;
                }
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    // position inside the photo as a fraction of its width and height
                    float x = (e.getX() - rect.left) / rect.width();
                    float y = (e.getY() - rect.top) / rect.height();
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, x, y);
                } else {
                    photoTapListener.onOutsidePhotoTap(PhotoViewAttacher.this.imageView);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The cycle is: below 2 goes to 2, from 2 up to just under 3 goes to 3, and at 3
                // the zoom returns to 1.
                float scale = getScale();
                if (scale < MID_SCALE) {
                    zoomTo(MID_SCALE, e.getX(), e.getY());
                } else if (scale < MAX_SCALE) {
                    zoomTo(MAX_SCALE, e.getX(), e.getY());
                } else {
                    zoomTo(MIN_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the event is not consumed and goes on to the view's own handling.
        if (imageView.getDrawable() == null) {
            return false;
        }
        boolean handled = false;
        if (zoomable) {
            handled = scaleDetector.onTouchEvent(event);
        }
        // The gesture detector sees every event even when zooming is off, so taps still work. It
        // is called before the || so it runs even when the pinch detector already handled the
        // event.
        handled = gestureDetector.onTouchEvent(event) || handled;
        // While zoomable, the ACTION_DOWN is always consumed, which keeps the rest of the gesture
        // coming to this listener.
        return handled || zoomable;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            // Turning zoom off drops the current zoom and pan and shows the plain fit.
            resetMatrix();
        }
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        // MATRIX would leave no fit to compute the base matrix from.
        if (scaleType == null || scaleType == ScaleType.MATRIX) {
            throw new IllegalArgumentException(scaleType + " is not supported by PhotoView");
        }
        // The fit is redone only on a real change, because doing it also resets the zoom.
        if (scaleType != this.scaleType) {
            this.scaleType = scaleType;
            onDrawableChanged();
        }
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /** The zoom applied on top of the fitted image; 1 when not zoomed. */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // Reading both scale and skew keeps the value right even if the matrix is rotated. With
        // plain scaling it equals MSCALE_X; for example, it is 2 after zooming twice.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    /** Where the drawable is drawn now, in view coordinates; null without a drawable. */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The drawable's intrinsic bounds, mapped through the full matrix, give its place on
        // screen. For example, a 200x100 drawable with a base scale of 2 and a zoom of 1.5 maps to
        // 600x300.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    public void zoomTo(float scale, float focalX, float focalY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // postScale multiplies, so the factor is taken relative to the current zoom: from 2 to 3
        // the factor is 1.5.
        float factor = target / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        checkAndDisplayMatrix();
    }

    public void resetMatrix() {
        suppMatrix.reset();
        // Only the base fit remains.
        setImageViewMatrix(getDrawMatrix());
    }

    /** Call after the drawable or the view size changed: fits the drawable again. */
    public void onDrawableChanged() {
        updateBaseMatrix(imageView.getDrawable());
    }

    private Matrix getDrawMatrix() {
        // The base matrix comes first and suppMatrix is concatenated after it, so gestures act in
        // view coordinates on top of the fitted image.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        setImageViewMatrix(getDrawMatrix());
    }

    /** Keeps the image on screen: centred when smaller than the view, edge to edge otherwise. */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float deltaX = 0, deltaY = 0;
        // Example: with a view height of 800 and an image 600 tall whose top is at 50, deltaY =
        // (800 - 600) / 2 - 50 = 50, which moves the top to 100.
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // An image wider than the view is pulled back so no gap shows at its left or right
            // edge; for example, a left edge at 30 is shifted by -30.
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        // The correction is stored in suppMatrix, so every later getDrawMatrix includes it.
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    private void setImageViewMatrix(Matrix matrix) {
        imageView.setImageMatrix(matrix);
        if (matrixChangeListener != null) {
            // The listener receives the shared displayRect instance.
            RectF rect = getDisplayRect();
            if (rect != null) {
                matrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    private void updateBaseMatrix(Drawable drawable) {
        baseMatrix.reset();
        // Both matrices are reset, so a new drawable, a new view size or a new scale type always
        // clears the zoom.
        suppMatrix.reset();
        if (drawable == null) {
            // With no drawable the base matrix stays at identity, and the change listener is not
            // called.
            imageView.setImageMatrix(baseMatrix);
            return;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Before layout (size 0), or for a drawable without an intrinsic size, the base matrix
        // stays at identity until a later size change fits the image again.
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            float widthScale = viewWidth / drawableWidth;
            float heightScale = viewHeight / drawableHeight;
            if (scaleType == ScaleType.CENTER) {
                // CENTER never scales; a 600-wide drawable in a 400-wide view is shifted left by
                // 100.
                baseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
            } else if (scaleType == ScaleType.CENTER_CROP) {
                // Example: a 400x800 view and a 200x200 drawable give scales of 2 and 4. The
                // larger, 4, makes the image 800x800, and the translation is (-200, 0).
                float scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                        (viewHeight - drawableHeight * scale) / 2f);
            } else if (scaleType == ScaleType.CENTER_INSIDE) {
                // CENTER_INSIDE never enlarges the image, because the scale is capped at 1.
                float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                        (viewHeight - drawableHeight * scale) / 2f);
            } else {
                RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                Matrix.ScaleToFit fit;
                if (scaleType == ScaleType.FIT_START) {
                    fit = Matrix.ScaleToFit.START;
                } else if (scaleType == ScaleType.FIT_END) {
                    fit = Matrix.ScaleToFit.END;
                } else if (scaleType == ScaleType.FIT_XY) {
                    fit = Matrix.ScaleToFit.FILL;
                } else {
                    // FIT_CENTER, and any other scale type, use the centred fit.
                    fit = Matrix.ScaleToFit.CENTER;
                }
                baseMatrix.setRectToRect(src, dst, fit);
            }
        }
        setImageViewMatrix(getDrawMatrix());
    }

    /**
     * Called after every matrix update, from gestures and from fits alike, with the image's
     * rectangle in view coordinates.
     */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /**
         * @param x where the tap fell, from 0 (left edge of the photo) to 1 (right edge)
         * @param y where the tap fell, from 0 (top edge of the photo) to 1 (bottom edge)
         */
        void onPhotoTap(View view, float x, float y);

        /**
         * Called for a tap that falls in the view but outside the image, such as on a letterbox
         * band.
         */
        void onOutsidePhotoTap(View view);
    }
}
