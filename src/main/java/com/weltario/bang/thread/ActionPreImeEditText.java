/*
 * An EditText that forwards selection changes to an optional listener and acts on the Back key
 * before the input method handles it. The owning screen supplies a popup view, a pair of views to
 * swap and a ThreadActivity through the setters. On Back the popup is hidden, the pair is swapped
 * back and the activity's list is locked, and then the default pre-IME handling runs. setActivity
 * must be called before any Back key reaches this view, because onKeyPreIme calls the activity
 * without a null check.
 */
package com.weltario.bang.thread;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class ActionPreImeEditText extends EditText {

    private View popupView = null;
    private View hiddenView = null;
    private View shownView = null;
    private ThreadActivity activity = null;

    private SelectionListener selectionListener;

    public ActionPreImeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ActionPreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionPreImeEditText(Context context) {
        super(context);
    }

    public void setSelectionListener(SelectionListener l) {
        this.selectionListener = l;
    }

    @Override
    protected void onSelectionChanged(final int selStart, final int selEnd) {
        // The listener runs before the superclass handler; while it is null only the default
        // behaviour applies.
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(selStart, selEnd);
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back key: hide the popup and swap the switched views back
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupView != null && popupView.isShown()) {
                popupView.setVisibility(View.GONE);
            }
            if (hiddenView != null && shownView != null & hiddenView.isShown()) {
                hiddenView.setVisibility(View.GONE);
                shownView.setVisibility(View.VISIBLE);
            }
            activity.setListLocked(true);
        }
        // The default handler decides the return value, so this override itself never consumes
        // Back.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setPopupView(View mPopupView) {
        this.popupView = mPopupView;
    }

    /**
     * When Back is pressed while hiddenView is showing, hiddenView becomes GONE and shownView
     * becomes VISIBLE.
     */
    public void setSwitchViews(View hiddenView, View shownView) {
        this.hiddenView = hiddenView;
        this.shownView = shownView;
    }

    public void setActivity(ThreadActivity mActivity) {
        this.activity = mActivity;
    }

    public interface SelectionListener {
        void onSelectionChanged(int selStart, int selEnd);
    }
}
