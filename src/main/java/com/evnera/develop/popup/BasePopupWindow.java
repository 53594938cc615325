/*
 * Wraps a PopupWindow built from the given context and keeps its content view. Subclasses call
 * setContentView, then preShow before showing, which checks the content and fills in size, focus,
 * touch and background settings. If the subclass itself implements OnDismissListener, the
 * constructor registers it so each dismissal reaches its onDismiss.
 */
package com.evnera.develop.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出窗口的基类：持有PopupWindow和其内容视图；点击窗口外部关闭。
 * 子类实现PopupWindow.OnDismissListener时，关闭时会收到onDismiss。
 */
public class BasePopupWindow {

    protected final Context context;
    protected final PopupWindow popupWindow;
    protected final WindowManager windowManager;
    /** 子类自己填充的根视图 */
    protected View rootView;
    /** 交给PopupWindow显示的内容视图 */
    protected View contentView;

    public BasePopupWindow(Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The check runs in the base constructor but sees the runtime subclass, since this is
        // already the final object.
        if (this instanceof PopupWindow.OnDismissListener) {
            popupWindow.setOnDismissListener((PopupWindow.OnDismissListener) this);
        }
    }

    public void setContentView(View view) {
        this.contentView = view;
        // rootView keeps the first view given unless a subclass set its own beforehand; later
        // calls change only contentView.
        if (rootView == null) {
            rootView = view;
        }
        popupWindow.setContentView(view);
    }

    /**
     * Called before showing: a window without content cannot be shown.
     */
    protected void preShow() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        if (popupWindow.getBackground() == null) {
            // A fully transparent ColorDrawable (colour 0) is set only when no background exists,
            // leaving one chosen earlier untouched.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Focusable together with outside-touchable lets a touch outside the window close it, as
        // the class comment describes.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
