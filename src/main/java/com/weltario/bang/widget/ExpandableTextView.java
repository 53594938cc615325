/*
 * Collapsible text block: the content is first measured with no line limit, and when it runs past
 * maxCollapsedLines it is cut to that many lines and a toggle TextView appears below it. A click
 * on the toggle flips collapsed and runs ExpandAnimation, which changes the container height and
 * the content's maximum height on each frame, between heights recorded in onMeasure and onLayout.
 * setText and setTextWithStates set needsMeasure, so line counting happens on the next measure
 * pass. In list rows, the collapsed flag for each position is read from and written back to a
 * SparseBooleanArray owned by the caller, and touches are held back from the children while an
 * animation runs.
 */
package com.weltario.bang.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltario.bang.R;

/**
 * Vertical container holding a content TextView and a toggle TextView, both built in
 * onFinishInflate (which the one-argument constructor calls for a view built in code). It starts
 * GONE and becomes visible only once non-empty text is set.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	/**
	 *  展开/折叠状态监听器
	 */
	public interface OnExpandStateListener {

		/**
		 *  此方法在ExpandableTextView展开或者折叠的动画结束时调用。
		 *  @param textView 可折叠的TextView，即ExpandableTextView中的内容TextView。
		 *  @param isCollapsed true表示当前为折叠状态，false表示展开状态。
		 */
		void onExpandStateChanged(TextView textView, boolean isCollapsed);
	}



	private TextView contentView;		// 显示内容的TextView
	private TextView toggleView;		// 展开/折叠按钮。
	/**
	 * Target height of the collapse animation in onClick; it is set only in onMeasure while
	 * collapsed.
	 */
	private int expandedHeight;		// 折叠状态下整个控件的测量高度。
	/**
	 * Computed by calculateCollapsedHeight from the line layout, and used in onClick to work out
	 * the target height when expanding.
	 */
	private int collapsedHeight;		// 内容TextView完整文本的高度。
	/**
	 * Recomputed on each layout while collapsed; ExpandAnimation subtracts it from the container
	 * height to get the content's maximum height.
	 */
	private int extraHeight;		// 控件中除内容TextView以外部分的高度。
	/**
	 * Texts with at most this many lines get no toggle.
	 */
	private int maxCollapsedLines = 6;
	private CharSequence text =null;
	/**
	 * Applied with COMPLEX_UNIT_PX; values read from attributes by getDimension already arrive in
	 * pixels.
	 */
	private float textSize=28f;
	private int textColor = 0;
	private float toggleTextSize=28f;
	private int toggleTextColor = 0;
	/**
	 * Pixels; the default is not scaled by density.
	 */
	private int toggleMarginTop = 24;
	/**
	 * Only value 1 is mapped, to Gravity.END, in onFinishInflate; any other value keeps the
	 * default placement.
	 */
	private int toggleGravity = 0;
	private boolean needsMeasure = false;		// 标记是否需要重新测量文本行数。
	private boolean collapsed = true;		// 第一次显示时为折叠状态。
	private boolean animating = false;		// 是否处于动画过程。
	private SparseBooleanArray collapseStates;		// 展开和折叠状态，用SparseBooleanArray保持多个不同的状态。
    // 主要用于ListView或RecyclerView中展开或折叠不同位置的条目。
	private int position;		// ListView或RecyclerView中控件的位置。
	/**
	 * ExpandAnimation raises the alpha linearly from this value to 1 over the animation.
	 */
	private float collapsedAlpha = 0.6f;		// 动画开始时内容的透明度。
	private OnExpandStateListener expandListener;		// 展开/折叠状态监听器。


	public ExpandableTextView(Context context) {
		// attrs is null here, so initAttributes keeps every field default and leaves text null.
		this(context, null);
		// Built in code, the view is never inflated: its children are built here instead.
		onFinishInflate();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initAttributes(context, attrs);
	}

	public ExpandableTextView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ExpandableTextView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * 读取在Layout文件中配置的属性。
     * @param context 上下文。
     * @param attrs 布局中配置的属性集合。
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Indices 0 to 7 must match each attribute's position in R.styleable.ExpandableTextView,
        // or each value lands in the wrong field.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ExpandableTextView);
        maxCollapsedLines = typedArray.getInt(0, maxCollapsedLines);
		// Null when the attribute is absent; onFinishInflate shows the view only if this holds
		// text.
		text = typedArray.getText(1);
		textSize = typedArray.getDimension(2,textSize);
		textColor = typedArray.getColor(3, textColor);
		toggleTextSize = typedArray.getDimension(4,toggleTextSize);
		toggleTextColor = typedArray.getColor(5, toggleTextColor);
		toggleMarginTop = typedArray.getDimensionPixelOffset(6,toggleMarginTop);
		toggleGravity = typedArray.getInt(7,toggleGravity);

        typedArray.recycle();
        // LinearLayout starts horizontal, which would put the toggle beside the full-width content.
        setOrientation(VERTICAL);
        setVisibility(GONE);		// 默认隐藏。
    }

	/**
	 * 只能设置为垂直模式，水平模式会抛出一个异常。
	 * @param orientation 布局方式。
	 */
	@Override
	public void setOrientation(int orientation) {
        // A horizontal orientation attribute in the layout also arrives here, through the
        // LinearLayout constructor, so it fails during inflation.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports " +
                    "Vertical Orientation.");
        }
		super.setOrientation(orientation);
	}

	/**
	 * Must run before setText, setTextWithStates or onMeasure, which use contentView and
	 * toggleView without null checks; only getText tolerates a missing contentView.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// 创建内容TextView。
		contentView = new TextView(getContext());
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		contentView.setTextColor(textColor);
		if(!TextUtils.isEmpty(text)){
			// Text from the layout is counted and collapsed as setText's is.
			needsMeasure = true;
			contentView.setText(text);
			setVisibility(VISIBLE);
		}
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(rlp);

		// 创建改变展开/折叠状态的按钮，并设置点击事件。
		toggleView = new TextView(getContext());
		toggleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,toggleTextSize);
		toggleView.setTextColor(toggleTextColor);
		toggleView.setText(collapsed ? "全文" : "收起");
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,toggleMarginTop,0,0);

		switch (toggleGravity){
			case 1:
				layoutParams.gravity = Gravity.END;
				break;
		}
		toggleView.setLayoutParams(layoutParams);
		toggleView.setOnClickListener(this);

		addView(contentView);
		addView(toggleView,1);
	}

	/**
	 * Adds at most two measure passes per text change: one with unlimited lines to count them, and
	 * one with the collapsed limit. Example: with maxCollapsedLines 6, a 10-line text while
	 * collapsed is cut to 6 lines, the toggle is shown, and the new measured height is stored in
	 * expandedHeight. A 4-line text returns after the first pass with the toggle hidden.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 如果不需要測量或布局为gone，那么按照正常的onMeasure方法执行
		if (!needsMeasure || getVisibility() == GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Cleared first so that layouts requested by the visibility and maxLines changes below
		// take the plain path instead of counting again.
		needsMeasure = false;
		// 不限制行数，按照实际的行数进行测量。
		toggleView.setVisibility(GONE);
		contentView.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 如果实际行数大于最大折叠行数，就进行折叠操作，否则不进行操作。
		if (contentView.getLineCount() <= maxCollapsedLines){
			return;
		}
		// Taken after the unlimited pass, so it covers every line of the text.
		collapsedHeight = calculateCollapsedHeight(contentView);
		// 折叠状态下限制TextView的最大行数。
		if (collapsed) {
			contentView.setMaxLines(maxCollapsedLines);
		}
		toggleView.setVisibility(VISIBLE);

		// 按照当前的行数限制重新执行onMeasure操作。
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 如果是折叠状态，就记录当前的测量高度。
		if (collapsed) {
			expandedHeight = getMeasuredHeight();
		}
	}

	/**
	 * Runs only while collapsed, so extraHeight is measured with the toggle and its margin in
	 * their collapsed layout; while expanded, the last collapsed value is kept.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (collapsed) {
			extraHeight = getHeight() - contentView.getHeight();
		}
	}

	/**
	 * 设置显示的文本。
     * @param text 要显示的文字。
	 */
	public void setText(@Nullable CharSequence text) {
        // Makes the next onMeasure recount lines; for empty text the view goes GONE and onMeasure
        // skips the count until the view is shown again.
        needsMeasure = true;
        contentView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * 在ListView或RecyclerView中设置不同条目的文字以及对应的展开或折叠状态。
     * @param text 要显示的文本。
     * @param collapseStates 折叠状态集合。
     * @param position 要显示的数据在Adapter中的位置。
     */
    public void setTextWithStates(@Nullable CharSequence text,
                                  @NonNull SparseBooleanArray collapseStates, int position) {
        // The array is kept by reference, and onClick writes each toggle back into it, so a
        // recycled row reopens in the state its position last had.
        this.collapseStates = collapseStates;
        this.position = position;
        // Positions that were never toggled default to collapsed.
        this.collapsed = collapseStates.get(position, true);

        // Recycled rows may still carry a running animation from another position, and the fixed
        // height the last one left: the new text is measured at its own height.
        clearAnimation();
        // Requires layout params, which the view has once it is in a parent; otherwise
        // getLayoutParams returns null here.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        toggleView.setText(collapsed ? "全文" : "收起");

        setText(text);
        requestLayout();
    }

    /**
     * 获取显示的文本。
     * @return 内容TextView尚未创建时返回空字符串。
     */
    public CharSequence getText() {
        return contentView == null ? "" : contentView.getText();
    }

	/**
	 * Flips the state before building the animation, so collapsed already holds the target state.
	 * Collapsing animates to expandedHeight. Expanding adds the gap between the full text height
	 * and the current content height: a container of 300, content of 240 and full text of 400 give
	 * a target of 300 + 400 - 240 = 460.
	 */
	@Override
	public void onClick(View view) {
		// 如果toggleView隐藏，说明文本没有超过最大折叠行数，不进行点击处理。
		if (toggleView.getVisibility() != VISIBLE) {
			return;
		}
        collapsed = !collapsed;
        toggleView.setText(collapsed ? "全文" : "收起");
        if (collapseStates != null) {
            collapseStates.put(position, collapsed);
        }

        // Set before the animation starts, so onInterceptTouchEvent swallows further taps until
        // onAnimationEnd clears the flag.
        animating = true;
        // 判断是展开动画还是折叠动画。
        Animation animation = collapsed ?
                new ExpandAnimation(this, getHeight(), expandedHeight) :
                new ExpandAnimation(this, getHeight(),
                        getHeight() + collapsedHeight - contentView.getHeight());
        animation.setFillAfter(true);		// 动画执行完停留在结束的位置。
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                contentView.setAlpha(collapsedAlpha);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Ends the fill-after state; the height that the last frame wrote into the layout
                // params stays in place.
                clearAnimation();
                animating = false;

                // 动画完成后，如果OnExpandStateListener非空，就回调此方法。
                if (expandListener != null) {
					expandListener.onExpandStateChanged(contentView, collapsed);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Cancels any animation still running before the new one starts from the current height.
        clearAnimation();
        startAnimation(animation);
	}

	/**
	 * Returning true while animating sends touches to this view instead of the toggle, so a second
	 * click cannot start a competing animation.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 阻断事件分发。动画执行完毕后可以获得事件。
		return animating;
	}

	/**
	 * 计算TextView完整文本的高度，包括上下内边距。
     * @param contentView 内容TextView。
     * @return 完整文本的高度。
     */
    private int calculateCollapsedHeight(@NonNull TextView contentView) {
        // getLineTop(lineCount) is the bottom of the last line; this needs contentView to have a
        // layout, which the preceding measure pass provides.
        int offset = contentView.getLayout().getLineTop(contentView.getLineCount())
                + contentView.getCompoundPaddingTop()
                + contentView.getCompoundPaddingBottom();
        return offset;
	}

	/**
	 * 设置展开/折叠状态监听器。
	 * @param listener 状态监听器。
	 */
    public void setOnExpandStateListener(OnExpandStateListener listener) {
        this.expandListener = listener;
    }


    /**
     * Inner class: on every frame it writes to the outer contentView and reads extraHeight and
     * collapsedAlpha; it lasts 300 ms.
     */
    class ExpandAnimation extends Animation {
        private final View targetView;
        private final int startHeight;
        private final int endHeight;

        public ExpandAnimation(View targetView, int startHeight, int endHeight) {
            this.targetView = targetView;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(300);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Example: with a start of 300 and an end of 460, interpolatedTime 0.5 gives r = 380;
			// with extraHeight 60, the content may then grow to 320.
			int r = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
			// This pixel cap takes the place of the maxCollapsedLines limit set in onMeasure,
			// which lets the expanded text show more lines than that.
			contentView.setMaxHeight(r - extraHeight);
            // 如果起始透明度不为1.0f，就随动画逐渐恢复透明度。
            if (Float.compare(collapsedAlpha, 1f) != 0) {
                contentView.setAlpha(collapsedAlpha +
                        interpolatedTime * (1f - collapsedAlpha));
            }
            // 设置targetView的最新高度。
            targetView.getLayoutParams().height = r;
            // Each frame requests a new layout, so the parent resizes around the changing height.
            targetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int
                parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
