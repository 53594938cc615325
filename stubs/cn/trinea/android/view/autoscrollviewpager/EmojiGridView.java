package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Stand-in for the app view kept in the AutoScrollViewPager package (no public library): a grid of
 * emoji that tells its OnTouchUpListener when the finger is lifted (the big-emoji preview that a
 * long press opens closes then).
 */
public class EmojiGridView extends GridView {
    public interface OnTouchUpListener {
        void onTouchUp();
    }

    private OnTouchUpListener touchUpListener;

    public EmojiGridView(Context context) {
        super(context);
    }

    public EmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchUpListener(OnTouchUpListener listener) {
        this.touchUpListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && touchUpListener != null) {
            touchUpListener.onTouchUp();
        }
        return super.dispatchTouchEvent(ev);
    }
}
