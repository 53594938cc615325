/*
 * A PhotoView that zooms a thumbnail ImageView up to the full window and back again. animateInFrom
 * copies the thumbnail's drawable and records its on-screen rectangle. It widens that rectangle to
 * the window's aspect ratio, then animates position and scale from it to the window bounds while
 * hiding the thumbnail. The thumbnail is kept in tag R.id.image, so a tap or dismiss() runs
 * animateOutTo. That method animates back to the saved rectangle and scale, restores the thumbnail
 * and hides this view. The animator field holds the running animation so a new one cancels it;
 * below Honeycomb both directions just switch visibility.
 */
package com.daldaza.widget.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.weltario.bang.R;
import com.daldaza.widget.photo.PhotoViewAttacher.OnPhotoTapListener;
import com.evnera.develop.log.DebugLog;

public class AnimationPhotoView extends PhotoView {

	private Animator animator;
	/**
	 * Duration in milliseconds, used for both zooming in and out.
	 */
	private int duration=200;
	/**
	 * Starting scale: the ratio of the thumbnail to the window along the axis chosen in
	 * animateInFrom.
	 */
	private float scale;
	/**
	 * The thumbnail's bounds in decor-view coordinates, widened to the window's aspect ratio;
	 * animateOutTo uses them as the return target.
	 */
	private Rect startRect=new Rect();
	private float finalScale;
	private PhotoAnimationListener listener;
	private OnAnimationListener animationListener;

	public AnimationPhotoView(Context context) {
		super(context);
	}

	public AnimationPhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setListener(PhotoAnimationListener listener) {
		this.listener = listener;
	}

	public void setOnAnimationListener(OnAnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	public void animateInFrom(final ImageView originalView, String title) {
		// Remembered so dismiss() can find the thumbnail to return to.
		this.setTag(R.id.image, originalView);
		if (animationListener != null) animationListener.onShow();
		if (animator != null) {
			animator.cancel();
		}
		this.setImageDrawable(originalView.getDrawable());
		this.setScaleType(ScaleType.FIT_CENTER);
		// Clears any zoom left from a previous showing so the animation starts from the unzoomed
		// image.
		resetMatrix();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Rect finalBounds = new Rect();
			Point globalOffset = new Point();
			originalView.getGlobalVisibleRect(startRect);
			((Activity) this.getContext()).getWindow().getDecorView().getGlobalVisibleRect(finalBounds, globalOffset);
			// Moves both rectangles into the decor view's coordinate space so the x/y animation
			// values line up.
			startRect.offset(-globalOffset.x, -globalOffset.y);
			finalBounds.offset(-globalOffset.x, -globalOffset.y);

			// Matches the axis where the window is relatively narrower and grows startRect evenly
			// on the other axis. For a 100x100 thumbnail in a 1080x1920 window, 0.5625 < 1 picks
			// the else branch. That gives scale 100/1080 ≈ 0.093 and a start height ≈ 178, so top
			// and bottom each move out by about 39px (truncated to int).
			if ((float) finalBounds.width() / finalBounds.height() > (float) startRect.width() / startRect.height()) {
				scale = (float) startRect.height() / finalBounds.height();
				float startWidth = scale * finalBounds.width();
				float deltaWidth = (startWidth - startRect.width()) / 2;
				startRect.left -= deltaWidth;
				startRect.right += deltaWidth;
			} else {
				scale = (float) startRect.width() / finalBounds.width();
				float startHeight = scale * finalBounds.height();
				float deltaHeight = (startHeight - startRect.height()) / 2;
				startRect.top -= deltaHeight;
				startRect.bottom += deltaHeight;
			}
			originalView.setVisibility(View.INVISIBLE);
			this.setVisibility(View.VISIBLE);
			AnimatorSet set = new AnimatorSet();
			// Pivots of 0 make scaling grow from the top-left corner, matching the x/y values
			// taken from startRect.left and top.
			set.play(ObjectAnimator.ofFloat(this, "x", startRect.left, finalBounds.left)).with(
					ObjectAnimator.ofFloat(this, "y", startRect.top, finalBounds.top)).with(
					ObjectAnimator.ofFloat(this, "scaleX", scale, 1.0f)).with(
					ObjectAnimator.ofFloat(this, "scaleY", scale, 1.0f)).with(
					ObjectAnimator.ofFloat(this, "pivotX", 0f)).with(ObjectAnimator.ofFloat(this, "pivotY", 0f));
			set.setDuration(this.duration);
			set.setInterpolator(new DecelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {
				private boolean cancelled;

				@Override
				public void onAnimationEnd(Animator animation) {
					animator = null;
					// The translucent backdrop appears only after a zoom-in that was not
					// cancelled.
					if (!cancelled) AnimationPhotoView.this.setBackgroundColor(0xBB000000);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					cancelled = true;
					animator = null;
				}
			});

			set.start();
			animator = set;
			// Kept so animateOutTo shrinks back to the same starting scale.
			this.finalScale = scale;
		} else {
			originalView.setVisibility(View.INVISIBLE);
			this.setVisibility(View.VISIBLE);
			this.setBackgroundColor(0xBB000000);
		}
		// Taps on the photo and outside it both close the viewer.
		this.setOnPhotoTapListener(new OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				animateOutTo(originalView);
			}

			@Override
			public void onOutsidePhotoTap(View view) {
				animateOutTo(originalView);
			}
		});

	}

	public void dismiss() {
		// animateOutTo clears this tag, so a second dismiss() does nothing.
		ImageView ori = (ImageView) this.getTag(R.id.image);
		if (ori != null) {
			this.animateOutTo(ori);
		}

	}

	public void animateOutTo(final ImageView originalView) {
		// Removes the backdrop at once, before the shrink starts.
		this.setBackgroundColor(0x00000000);

		this.resetMatrix();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (animator != null) {
				animator.cancel();
			}

			if (listener != null) listener.onExiting();

			AnimatorSet set = new AnimatorSet();
			// Single-value animators run from the current property values to startRect and
			// finalScale, and the pivots stay at 0 from the zoom-in.
			set.play(ObjectAnimator.ofFloat(this, "x", startRect.left)).with(
					ObjectAnimator.ofFloat(this, "y", startRect.top)).with(
					ObjectAnimator.ofFloat(this, "scaleX", finalScale)).with(
					ObjectAnimator.ofFloat(this, "scaleY", finalScale));

			set.setDuration(this.duration);
			set.setInterpolator(new DecelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {
				private boolean cancelled;

				@Override
				public void onAnimationEnd(Animator animation) {
					// Animator calls onAnimationEnd after onAnimationCancel too, so the flag stops
					// the cleanup from running twice.
					if (cancelled) return;
					originalView.setVisibility(View.VISIBLE);
					setImageDrawable(null);
					AnimationPhotoView.this.setVisibility(View.GONE);
					animator = null;
					DebugLog.log( "onAnimationEnd="+AnimationPhotoView.this.getVisibility());
					if (listener != null) listener.onEntered();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					cancelled = true;
					// A cancelled shrink does the same cleanup as a finished one, so the thumbnail
					// is never left hidden.
					originalView.setVisibility(View.VISIBLE);
					AnimationPhotoView.this.setVisibility(View.GONE);
					setImageDrawable(null);
					animator = null;
					DebugLog.log( "onAnimationCancel");
					if (listener != null) listener.onEntered();
				}
			});
			animator = set;
			set.start();
		} else {
			originalView.setVisibility(View.VISIBLE);
			this.setImageDrawable(null);
			this.setVisibility(View.GONE);
			this.animator = null;
			if (listener != null) listener.onEntered();
		}
		// onHide fires when the shrink begins, on every SDK level, not when it ends.
		if (animationListener != null) animationListener.onHide();
		this.setTag(R.id.image, null);
	}

	/**
	 * onShow when the photo starts to zoom in, onHide once it starts to shrink back.
	 */
	public interface OnAnimationListener {
		void onShow();

		void onHide();
	}

	public interface PhotoAnimationListener {
		public void onExiting();

		public void onEntered();
	}

}
