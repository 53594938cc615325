/*
 * A full-window guide overlay that paints a colored backdrop, erases a soft-edged shape around a
 * target view, and shows an inflated content view just below that target. Builder stores the
 * target through setTarget, build picks the erased shape from the stored target, and show adds the
 * overlay to the activity's decor view, so setTarget must come before build. A global-layout
 * listener reruns setShowcase on every layout pass, which recomputes the target point and content
 * margins from current measurements. onDraw reuses one off-screen mask bitmap sized to the view,
 * and touching the overlay removes it, frees the bitmap and updates AppPreferences.
 */
package com.zentania.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.weltario.bang.R;
import com.weltario.bang.util.AppPreferences;

import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.NoShape;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;
import uk.co.deanwild.materialshowcaseview.shape.Shape;
import uk.co.deanwild.materialshowcaseview.target.Target;
import uk.co.deanwild.materialshowcaseview.target.ViewTarget;

/**
 * 引导view
 *
 */
public class GuideView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    private uk.co.deanwild.materialshowcaseview.MaterialShowcaseView showcaseView;


    /**
     * The region cut out of the backdrop; onDraw calls draw on it, so it must be set through
     * setShape or build before the overlay is first drawn.
     */
    private Shape shape;

    private Canvas maskCanvas;//绘制挖空背景的画板
    private Paint maskPaint;//绘制挖空背景的画笔
    private Bitmap maskBitmap;//用于绘制的bitmap

    private int extraMargin;
    /**
     * Size of the cached mask bitmap; onDraw compares these with the measured size to decide
     * whether to reuse the bitmap.
     */
    private int bitmapWidth;
    private int bitmapHeight;


    /**
     * Backdrop fill color, read from the text_C5 color resource in init.
     */
    private int highlightColor;
    /**
     * Passed to the shape as extra size around the target and added below the shape when placing
     * the content.
     */
    private int padding = 50;

    /**
     * Set in setTargetPosition to the target x minus half the content's measured width.
     */
    private int leftMargin;//center in the target
    private int topMargin;
    /**
     * Copied onto the content's layout gravity by updateContentPosition.
     */
    private int gravity;
    /**
     * Difference between the real and the usable display height; on API 21+ it becomes the
     * overlay's bottom margin.
     */
    private int statusBarHeight;

    /**
     * The current target; the layout listener passes it back into setShowcase on every layout
     * pass.
     */
    private Target showcase;

    /**
     * Child with id guide_content from the inflated layout; clicking it hides the overlay.
     */
    private View guideContent;
    /**
     * Target center passed to the shape when erasing the highlighted area.
     */
    private int targetX;
    private int targetY;

    /**
     * Kept in a field so dismiss can unregister the same instance.
     */
    private GlobalLayoutListener layoutListener;

    public GuideView(Context context) {
        super(context);
        init(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // FrameLayout skips onDraw by default; clearing this flag is what lets the mask be
        // painted.
        setWillNotDraw(false);
        layoutListener = new GlobalLayoutListener();
        // Reruns setShowcase after each layout, so the content is positioned with measured sizes
        // rather than the zeros seen before the first layout.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        setOnTouchListener(this);
        highlightColor = getResources().getColor(R.color.text_C5);
        // Starts hidden; show makes it visible after adding it to the window.
        setVisibility(GONE);
        // attachToRoot is true, so the layout's views become children of this overlay.
        LayoutInflater.from(getContext()).inflate(R.layout.guide_school_wenda,this,true);
        guideContent = findViewById(R.id.guide_content);
        guideContent.setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Before the first measure the size is zero, and Bitmap.createBitmap rejects zero
        // dimensions.
        if (w <= 0 || h <= 0) {
            return;
        }

        //create a new bitmap if necessary
        if (maskBitmap == null ||
                maskCanvas == null ||
                bitmapHeight != h ||
                bitmapWidth != w) {

            if (maskBitmap != null) {
                // The old bitmap's pixel memory is freed before it is replaced after a size
                // change.
                maskBitmap.recycle();
            }

            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        }

        //save bitmap properties
        bitmapWidth = w;
        bitmapHeight = h;

        //draw the backdrop
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The CLEAR pass first wipes last frame's hole and color, so a translucent backdrop color
        // is not blended over its own previous frame.
        maskCanvas.drawColor(highlightColor);

        //prepare the background paint brush
        if (maskPaint == null) {

            // Built once and reused. The CLEAR mode turns every pixel the shape draws into
            // transparency, which makes the paint color irrelevant. The SOLID blur of radius 90
            // fades the erased area outward past the shape's edge.
            maskPaint = new Paint();

            maskPaint.setColor(Color.WHITE);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setStrokeWidth(0);

            BlurMaskFilter filter = new BlurMaskFilter(90, BlurMaskFilter.Blur.SOLID);
            maskPaint.setMaskFilter(filter);
        }

        // erase the highlighted area
        shape.draw(maskCanvas, maskPaint, targetX, targetY, padding);

        //draw the completed bitmap to a view
        canvas.drawBitmap(maskBitmap, 0, 0, null);


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch anywhere on the overlay dismisses it; returning true consumes the event.
        dismissFromTouch();
        return true;
    }

    public void dismiss() {
        // Unregistered first, so no later layout pass calls setShowcase on a removed view.
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Nulling the bitmap makes onDraw allocate a new one if the overlay is drawn again.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        maskPaint = null;
        showcaseView = null;
        maskCanvas = null;
        // Touch dismissal reaches this call, but hiding through onClick or Builder.dismiss does
        // not.
        AppPreferences.getInstance(getContext()).disableWenda();

    }

    /***
     * 手动点击关闭
     */
    public void dismissFromTouch() {
        dismiss();
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            setShowcase(showcase);
        }
    }


    public void setShowcase(Target showcase) {
        this.showcase = showcase;
        if (this.showcase != null) {
            if(Build.VERSION.SDK_INT>=21) {
                // The context is cast to Activity here, so on API 21+ the overlay must be created
                // with an Activity.
                statusBarHeight = getStatusBarHeight((Activity) getContext());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                if (params != null && params.bottomMargin != statusBarHeight) {
                    params.bottomMargin = statusBarHeight;
                }
            }
            Point target = this.showcase.getPoint();
            Rect rect = this.showcase.getBounds();
            setTargetPosition(target.x, target.y);
            int contentHeight = getMeasuredHeight() / 2;

            // Fallback half-size taken from the bounds' larger side, e.g. 200×80 bounds give 100.
            // The first call comes from Builder.setTarget, before build sets a shape, so it uses
            // this value; later layout passes use the shape's own height.
            int shapeHeightR = Math.max(rect.height(), rect.width()) / 2;
            if (shape != null) {
                shape.updateTarget(this.showcase);
                shapeHeightR = shape.getHeight() / 2;
            }

            // Places the content below the shape, e.g. target y 400, shape height 120, padding 50
            // give 400 + 60 + 50 = 510.
            topMargin = target.y + shapeHeightR + padding;
        }
        // Runs even when no target is set, reapplying the current margins.
        updateContentPosition();
    }

    private void updateContentPosition() {
        if (guideContent != null && guideContent.getLayoutParams() != null) {
            // Setting params requests layout, which fires the global-layout listener and calls
            // back into here; applying params only on a change stops that from looping.
            boolean requestLayout = false;
            LayoutParams contentLayout = (LayoutParams) guideContent.getLayoutParams();
            // setLayoutParams is called only when topMargin, leftMargin or gravity change.
            if (contentLayout.topMargin != topMargin) {
                contentLayout.topMargin = topMargin;
                requestLayout = true;
            }
            if (contentLayout.leftMargin != leftMargin) {
                contentLayout.leftMargin = leftMargin;
                requestLayout = true;
            }

            if (contentLayout.gravity != gravity) {
                contentLayout.gravity = gravity;
                requestLayout = true;
            }

            if (requestLayout) {
                guideContent.setLayoutParams(contentLayout);
            }
        }
    }

    private void setTargetPosition(int x, int y) {
        targetX = x;
        targetY = y;
        // Centers the content on the target, e.g. x 540 and width 400 give 340. The width is 0
        // before the first measure, so the first pass uses x itself and a later layout pass
        // corrects it.
        leftMargin = targetX - guideContent.getMeasuredWidth() / 2;
    }


    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * 屏幕实际高度与可用高度之差
     */
    public static int getStatusBarHeight(Activity activity) {
        // Stays 0 below API 17 or when real and usable heights match; e.g. real 2340 and usable
        // 2210 give 130.
        int statusHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int heightPixel = dm.heightPixels;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int realHeightPixel = dm.heightPixels;
            if (realHeightPixel > heightPixel) {
                statusHeight = realHeightPixel - heightPixel;
            }
        }
        return statusHeight;
    }

    /**
     * Fluent setup: setTarget, then build or show, which builds first.
     */
    public static class Builder {
        private static final int SHAPE_CIRCLE = 0;
        private static final int SHAPE_RECTANGLE = 1;
        private static final int SHAPE_NONE = 2;


        /**
         * Passed to RectangleShape when the rectangle type is chosen.
         */
        private boolean autoRadius = false;

        final GuideView guideView;

        /**
         * Picks which shape build creates when none was set directly.
         */
        private int shapeType = SHAPE_CIRCLE;

        private final Activity activity;

        /**
         * Create a new Builder object for the given Activity
         *
         * @param activity the activity in which to show the overlay
         */
        public Builder(Activity activity) {
            this.activity = activity;
            guideView = new GuideView(activity);
        }

        public Builder setTarget(View target) {
            guideView.setShowcase(new ViewTarget(target));
            return this;
        }

        public GuideView build() {
            // A shape already given through setShape is kept; only a missing one is created from
            // shapeType.
            if (guideView.shape == null) {
                switch (shapeType) {
                    case SHAPE_CIRCLE:
                        guideView.setShape(new CircleShape(guideView.showcase));
                        break;
                    case SHAPE_RECTANGLE:
                        // The rectangle is sized from the target bounds stored by setTarget.
                        guideView.setShape(new RectangleShape(guideView.showcase.getBounds(), autoRadius));
                        break;
                    case SHAPE_NONE:
                        guideView.setShape(new NoShape());
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported shape type: " + shapeType);
                }

            }
            return guideView;
        }


        /**
         * Build and show the view
         */
        public GuideView show() {
            build().show(activity);
            return guideView;
        }

        public void dismiss() {
            // Only hides the overlay; it stays attached, keeps its bitmap and layout listener, and
            // does not update preferences.
            guideView.setVisibility(GONE);
        }

    }

    public boolean show(Activity activity) {
        // Adding to the decor view puts the overlay above the whole window; addView throws if this
        // view already has a parent, so show runs once per attachment.
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        content.addView(this);
        setVisibility(VISIBLE);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Hides without calling dismiss, so the view stays attached and still listens for layout.
        if(v == guideContent){
            setVisibility(GONE);
        }
    }
}
