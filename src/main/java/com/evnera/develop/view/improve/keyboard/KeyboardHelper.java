/*
 * Watches one activity's decor view for global layouts and turns each into a covered height,
 * measured as the root height minus the bottom of the visible frame. onHeightCovered compares that
 * with the stored state and height, and only on a change updates both, calls the registered
 * listeners and posts a KeyboardEvent. The constructor registers the helper with the view tree, so
 * release is needed to unregister it. fullScreen is a static flag shared by every instance and
 * read through its accessors.
 */
package com.evnera.develop.view.improve.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听Activity软键盘的显示和隐藏：比较窗口可见区域和根视图的高度，差值超过根视图高度的1/4视为键盘弹出。
 * 状态变化时通知监听者，并在EventBus上发出KeyboardEvent。
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /** 页面是否处于键盘弹出时的全屏布局，由页面在键盘显示/隐藏时设置 */
    private static boolean fullScreen;

    private final View rootView;
    /**
     * addListener keeps this free of nulls and duplicates.
     */
    private final List<Listener> listeners = new ArrayList<Listener>();
    private boolean keyboardShown;
    private int keyboardHeight;

    public KeyboardHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /** Stops listening to layout changes. */
    public void release() {
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        listeners.clear();
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getRootView().getHeight();
        // For example a 1920 px root whose visible frame ends at 1100 has 820 px covered.
        onHeightCovered(rootHeight, rootHeight - visible.bottom);
    }

    /**
     * @param covered the part of the root view's height the window does not show
     */
    void onHeightCovered(int rootHeight, int covered) {
        // With a 1920 px root anything over 480 px counts as a keyboard, so 820 is shown; a root
        // height of 0 before the first layout always counts as hidden.
        boolean shown = rootHeight > 0 && covered > rootHeight / 4;
        // Returns when the state is unchanged: hidden again, or shown at the same height. A shown
        // keyboard whose height changes notifies again with the new height.
        if (shown == keyboardShown && (!shown || covered == keyboardHeight)) {
            return;
        }
        keyboardShown = shown;
        keyboardHeight = shown ? covered : 0;
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            if (shown) {
                listener.onKeyboardShown(keyboardHeight);
            } else {
                listener.onKeyboardHidden();
            }
        }
        // Posted on the default bus after all listeners have run.
        EventBus.getDefault().post(new KeyboardEvent(shown, keyboardHeight));
    }

    public interface Listener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}
