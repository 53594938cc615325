/*
 * An ImageView that hands zooming, scale type and tap handling to a PhotoViewAttacher created in
 * each constructor, with most methods just forwarding to it. The view's own scale type is fixed to
 * MATRIX, while setScaleType and getScaleType go to the attacher.
 */
package com.daldaza.widget.photo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.daldaza.widget.RecyclingImageView;
import com.daldaza.widget.photo.PhotoViewAttacher.OnMatrixChangedListener;
import com.daldaza.widget.photo.PhotoViewAttacher.OnPhotoTapListener;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PhotoView extends RecyclingImageView {

	private final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		super(context);
		// Calls super because the override below only forwards to the attacher, which does not
		// exist yet.
		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoViewAttacher(this);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoViewAttacher(this);
	}

	public boolean isZoomable() {
		return attacher.isZoomable();
	}

	public RectF getDisplayRect() {
		return attacher.getDisplayRect();
	}

	public float getScale() {
		return attacher.getScale();
	}

	@Override
	public ScaleType getScaleType() {
		return attacher.getScaleType();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Update attached image
		if (null != attacher) {
			attacher.onDrawableChanged();
		}
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		attacher.setOnMatrixChangeListener(listener);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (null != attacher) {
			attacher.setScaleType(scaleType);
		}
	}

	public void setZoomable(boolean zoomable) {
		attacher.setZoomable(zoomable);
	}

	public void zoomTo(float scale, float focalX, float focalY) {
		attacher.zoomTo(scale, focalX, focalY);
	}

	public void resetMatrix() {
		attacher.resetMatrix();
	}
}
