/*
 * Arranges child views left to right and starts a new row when the next child would pass the right
 * padding, optionally stopping after maxLines rows. Measuring and layout walk the children in the
 * same order with the same wrap test, so they agree on the rows. The children come from a
 * ListAdapter: setAdapter registers a DataObserver, and each onChanged calls rebuildTags, which
 * inflates one view per position and attaches click handlers. Those handlers behave according to
 * mode: they either forward clicks or keep selectedStates, mirror it with setSelected, and report
 * the selected positions.
 */
package com.zentania.android.widget.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.weltario.bang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 看名字就知道是流式布局咯，标签一个接一个，可设置多选，单选。。。等等
 */

public class FlowTagLayout extends ViewGroup {

    /**
     * In MODE_NORMAL only onTagClickListener is called; the three selection modes only call
     * onTagSelectListener.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    public static final int MODE_SINGLE_IRREVOCABLY = 3;
    /**
     * Converted to pixels in readAttributes and used when the spacing attributes are absent.
     */
    private static final float DEFAULT_SPACING = 5; // dp
    private static final String TAG = FlowTagLayout.class.getSimpleName();
    private int lineSpacing; // 行间距
    private int itemSpacing; // item间距
    private int mode = MODE_NORMAL;
    /**
     * Keyed by adapter position, which equals child index because rebuildTags adds exactly one
     * child per position, in order.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();
    ListAdapter adapter;
    /**
     * Kept so it can be unregistered from the old adapter when setAdapter replaces it.
     */
    DataObserver dataObserver;
    /**
     * Zero or less means no row limit, since both wrap checks test maxLines > 0.
     */
    private int maxLines = 0;  //最大显示行数
    OnTagClickListener onTagClickListener;
    OnTagSelectListener onTagSelectListener;

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("ResourceType")
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        float defSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SPACING, context.getResources().getDisplayMetrics());
        TypedArray styles =
                context.obtainStyledAttributes(attrs, R.styleable.TagLayout, defStyle, 0);
        // Indices 0, 1 and 2 of the TagLayout styleable are line spacing, item spacing and max
        // lines; the float dimensions are truncated to whole pixels.
        lineSpacing = (int) styles.getDimension(0, defSpacing);
        itemSpacing = (int) styles.getDimension(1, defSpacing);
        maxLines = styles.getInt(2, maxLines);
        styles.recycle();
    }

    /*
     *  测量所有的孩子，设置FlowLayout自身的宽和高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int widthMax = 0;
        int height = 0;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int itemMaxHeight = 0;

        int lineCount = 1;

        int childCount = getChildCount();
        int width = paddingLeft;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            //measure child
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams mLayoutParams = (MarginLayoutParams) child.getLayoutParams();
            childWidth += mLayoutParams.leftMargin + mLayoutParams.rightMargin;
            childHeight += mLayoutParams.topMargin;
            childHeight += mLayoutParams.bottomMargin;

            // Wrap test: with width 300, padding 10 on each side, itemSpacing 10 and children 100
            // wide, the running width goes 10, 120, 230, and the third child wraps because 230 +
            // 100 + 10 is 340.
            if (width + childWidth + paddingRight > sizeWidth) {
                // Once the limit is reached the remaining children are neither counted in the size
                // nor, in onLayout, positioned.
                if (maxLines > 0 && lineCount >= maxLines) {
                    break;
                }

                // In that example widthMax becomes 240, the finished row plus right padding; the
                // new row starts at 110, with no item spacing added yet.
                widthMax = Math.max(widthMax, Math.max(width + paddingRight, childWidth));
                // Grows by the height of the child that starts the new row plus lineSpacing;
                // itemMaxHeight only collects children placed without wrapping and is added once
                // after the loop.
                height += (childHeight + lineSpacing);
                width = childWidth + paddingLeft;
                lineCount++;
            } else {
                width += (childWidth + itemSpacing);
                itemMaxHeight = Math.max(itemMaxHeight, childHeight);
            }
        }

        width = Math.max(width + paddingRight, widthMax);
        height += itemMaxHeight;
        height += paddingTop + paddingBottom;

        // Only an EXACTLY spec overrides the computed size; other modes report the computed width
        // and height.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int lineCount = 1;

        int childCount = getChildCount();


        //与measure不能通过同一个变量求取，measure调用多次，这个变量无法刷新
        int currentTop = paddingTop;
        // x position where the next child's left margin begins on the current row.
        int currentLeft = paddingLeft;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // Uses the same width and margins as the test in onMeasure, so a child wraps in layout
            // when it wrapped in measurement.
            if (currentLeft + lp.leftMargin + childWidth + lp.rightMargin + paddingRight > width) {
                if (maxLines > 0 && lineCount >= maxLines) {
                    break;
                } else {
                    // The next row is placed below the current one by the wrapping child's height,
                    // its vertical margins and lineSpacing.
                    currentTop = currentTop + childHeight + lineSpacing + lp.topMargin + lp.bottomMargin;
                    currentLeft = paddingLeft;
                    lineCount++;
                }
            }

            // The child sits inside its margins; its right and bottom margins are counted only in
            // the advance below.
            child.layout(currentLeft + lp.leftMargin, currentTop + lp.topMargin,
                    currentLeft + lp.leftMargin + childWidth,
                    currentTop + childHeight + lp.topMargin);
            currentLeft = currentLeft + lp.leftMargin + childWidth + lp.rightMargin +
                    itemSpacing;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML children get MarginLayoutParams, which onMeasure and onLayout cast their layout
        // params to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void rebuildTags() {
        // remove all view
        removeAllViews();
        // Lets the single modes keep only the first position a Selectable adapter reports as
        // selected.
        boolean hasSelectOne = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every position is reset first, so states left over from the previous data do not
            // survive a rebuild.
            selectedStates.put(i, false);
            // A null convertView means each rebuild creates new views rather than reusing the
            // removed ones.
            final View subView = adapter.getView(i, null, this);
            addView(subView, new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (adapter instanceof Selectable) {
                final boolean selected = ((Selectable) adapter).isPositionSelected(i);
                if ((mode == MODE_SINGLE || mode == MODE_SINGLE_IRREVOCABLY) && selected && !hasSelectOne) {
                    selectedStates.put(i, true);
                    subView.setSelected(true);
                    hasSelectOne = true;
                } else if ((mode == MODE_MULTI) && selected) {
                    selectedStates.put(i, true);
                    subView.setSelected(true);
                }
            }
            // Final copy of the loop index so each click handler keeps its own position.
            final int position = i;
            subView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == MODE_NORMAL) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onItemClick(FlowTagLayout.this, subView, position);
                        }
                    } else if (mode == MODE_SINGLE_IRREVOCABLY) {
                        //单选，且不能取消 ,默认和单选效果相同
                        for (int j = 0; j < adapter.getCount(); j++) {
                            selectedStates.put(j, false);
                            // Child j is cleared by index, which works because children and
                            // adapter positions line up one to one.
                            FlowTagLayout.this.getChildAt(j).setSelected(false);
                        }
                        selectedStates.put(position, true);
                        subView.setSelected(true);
                        if (onTagSelectListener != null) {
                            // Reports a one-element list holding the clicked position, even when
                            // it was already selected.
                            onTagSelectListener.onTagsSelected(FlowTagLayout.this, Arrays.asList(position));
                        }
                    } else if (mode == MODE_SINGLE) {
                        // Clicking the selected tag again deselects it and reports an empty list,
                        // unlike the irrevocable mode.
                        if (selectedStates.get(position)) {
                            selectedStates.put(position, false);
                            subView.setSelected(false);
                            if (onTagSelectListener != null) {
                                onTagSelectListener.onTagsSelected(FlowTagLayout.this, new ArrayList<Integer>());
                            }
                        } else {
                            //单选，默认和单选效果相同
                            for (int j = 0; j < adapter.getCount(); j++) {
                                selectedStates.put(j, false);
                                FlowTagLayout.this.getChildAt(j).setSelected(false);
                            }
                            selectedStates.put(position, true);
                            subView.setSelected(true);
                            if (onTagSelectListener != null) {
                                onTagSelectListener.onTagsSelected(FlowTagLayout.this, Arrays.asList(position));
                            }
                        }

                    } else if (mode == MODE_MULTI) {
                        // Toggles only the clicked tag; other selections stay as they are.
                        if (selectedStates.get(position)) {
                            selectedStates.put(position, false);
                            subView.setSelected(false);
                        } else {
                            selectedStates.put(position, true);
                            subView.setSelected(true);
                        }
                        if (onTagSelectListener != null) {
                            List<Integer> selects = new ArrayList<Integer>();
                            // Collects every selected position in ascending order, so the listener
                            // always gets the full current selection.
                            for (int j = 0; j < adapter.getCount(); j++) {
                                if (selectedStates.get(j)) {
                                    selects.add(j);
                                }
                            }
                            onTagSelectListener.onTagsSelected(FlowTagLayout.this, selects);
                        }
                    }
                }
            });
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        onTagSelectListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Stops the old adapter's changes from rebuilding this layout.
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        // Tags are not built here; they appear only after the new adapter reports a change through
        // its observer.
        removeAllViews();
        this.adapter = adapter;
        if (this.adapter != null) {
            dataObserver = new DataObserver();
            this.adapter.registerDataSetObserver(dataObserver);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Does not rebuild: clicks use the new mode at once, but the initial selection from a
     * Selectable adapter follows it only on the next rebuild.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    class DataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            rebuildTags();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

}
