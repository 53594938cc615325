package cn.bingoogolapple.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for BGA Titlebar (not served): a title bar with a left, a title and a right item (text
 * and/or icon); a click on one tells the Delegate.
 */
public class BGATitlebar extends RelativeLayout implements View.OnClickListener {
    public interface Delegate {
        void onClickLeftCtv();

        void onClickTitleCtv();

        void onClickRightCtv();
    }

    /** A Delegate that ignores every click; override the ones wanted. */
    public static class SimpleDelegate implements Delegate {
        @Override
        public void onClickLeftCtv() {
        }

        @Override
        public void onClickTitleCtv() {
        }

        @Override
        public void onClickRightCtv() {
        }
    }

    private final TextView leftCtv;
    private final TextView titleCtv;
    private final TextView rightCtv;
    private Delegate delegate;

    public BGATitlebar(Context context) {
        this(context, null);
    }

    public BGATitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        leftCtv = item(context, pad, ALIGN_PARENT_LEFT);
        titleCtv = item(context, pad, CENTER_IN_PARENT);
        rightCtv = item(context, pad, ALIGN_PARENT_RIGHT);
        titleCtv.setTextSize(18);
    }

    private TextView item(Context context, int pad, int rule) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, 0, pad, 0);
        view.setCompoundDrawablePadding(pad / 2);
        view.setOnClickListener(this);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        if (rule == CENTER_IN_PARENT) lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        return view;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setTitleText(CharSequence text) {
        titleCtv.setText(text);
    }

    public void setTitleText(int resId) {
        titleCtv.setText(resId);
    }

    public void setLeftDrawable(Drawable drawable) {
        leftCtv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setRightText(CharSequence text) {
        rightCtv.setText(text);
    }

    public void setRightText(int resId) {
        rightCtv.setText(resId);
    }

    public void setRightDrawable(Drawable drawable) {
        rightCtv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void showLeftCtv() {
        leftCtv.setVisibility(VISIBLE);
    }

    public void showRightCtv() {
        rightCtv.setVisibility(VISIBLE);
    }

    public void hiddenRightCtv() {
        rightCtv.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (delegate == null) return;
        if (v == leftCtv) delegate.onClickLeftCtv();
        else if (v == titleCtv) delegate.onClickTitleCtv();
        else if (v == rightCtv) delegate.onClickRightCtv();
    }
}
