/*
 * A draggable floating chat icon shown in its own window through WindowManager. On down,
 * onTouchEvent records where the finger sits inside the icon and on screen. On move, it
 * repositions the window so that same point stays under the finger and calls
 * FloatWindowHelper.showLauncher. On up, a short movement counts as a tap that opens the group
 * chat; then, if FloatWindowHelper.isOverlappingLauncher() is true, the float closes, otherwise
 * the position is saved to preferences. Screen y values are kept relative to the area below the
 * status bar, and the new-message icon state is mirrored in preferences.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.chat.service.FloatWindowHelper;
import com.weltario.bang.util.AppPreferences;
import com.evnera.develop.log.Logger;

import java.lang.reflect.Field;

public class FloatChatWindow extends LinearLayout {

    private static final String TAG = FloatChatWindow.class.getSimpleName();
    /**
     * Gates updateLayout and updatePosition: while false, touches never move or resize the window.
     * Set from outside through setShown and cleared by closeFloat.
     */
    private boolean isShown = false;
    // 图标的坐标
    private float rawX;
    private float rawY;
    // 按下时的坐标
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    // 是否被按下
    private boolean isPressed;
    // 是否已被点击（点击后不再响应触摸）
    private boolean isClosed = false;
    /**
     * Public and static, so each new instance overwrites them with its icon's declared layout
     * size: pixels, or the negative MATCH_PARENT/WRAP_CONTENT constants if the layout uses those.
     */
    public static int ICON_WIDTH;
    public static int ICON_HEIGHT;
    /**
     * Shared by all instances and filled lazily by getStatusBarHeight; 0 means not yet resolved.
     */
    private static int statusBarHeight;

    private Context context;
    private ImageView iconView;
    /**
     * Supplied through setLayoutParams and changed in place before each updateViewLayout call, so
     * it must be set before a shown icon is dragged.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    public FloatChatWindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        iconView = (ImageView) findViewById(R.id.icon_float);
        initWindow();
        // setNewMessage also writes the flag back, so construction re-saves the stored value.
        setNewMessage(BangApplication.getInstance().getPreferences().hasChatFloatViewNewMessage());
    }

    public void setShown(boolean shown) {
        this.isShown = shown;
    }

    public void setNewMessage(boolean newMessage) {
        if(newMessage){
            iconView.setImageResource(R.drawable.icon_chat_float_new_message);
        }else {
            iconView.setImageResource(R.drawable.icon_chat_float);
        }
        BangApplication.getInstance().getPreferences().setChatFloatViewNewMessage(newMessage);
    }

    private void initWindow() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ICON_WIDTH = iconView.getLayoutParams().width;
        ICON_HEIGHT = iconView.getLayoutParams().height;
    }

    /**
     * This overload takes WindowManager.LayoutParams and only stores them; it does not apply them
     * to the view itself.
     */
    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (!isClosed) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPressed = true;
                    // downX/downY are the touch point inside the icon; updatePosition uses them as
                    // the offset between the finger and the window origin.
                    downX = event.getX();
                    downY = event.getY();
                    downRawX = event.getRawX();//获取相对手机屏幕的x坐标
                    // Subtracting the status bar height makes y relative to the area below it;
                    // saveParams adds it back before storing.
                    downRawY = event.getRawY() - getStatusBarHeight();//获取相对手机屏幕的y坐标
                    rawX = event.getRawX();
                    rawY = event.getRawY() - getStatusBarHeight();
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = event.getRawX();
                    rawY = event.getRawY() - getStatusBarHeight();
                    updateLayout();
                    updatePosition();
                    break;
                case MotionEvent.ACTION_UP:
                    rawX = event.getRawX();
                    rawY = event.getRawY() - getStatusBarHeight();
                    // A gesture that moves under 10 pixels on both axes counts as a tap. For
                    // example, down at (100, 300) and up at (106, 304) gives dx 6 and dy 4, which
                    // opens the chat.
                    float dx = Math.abs(rawX - downRawX);
                    float dy = Math.abs(rawY - downRawY);
                    if (isPressed && dx < 10 && dy < 10 && !isClosed) {
                        // The icon lives on the application's window, outside any Activity: a new task.
                        Intent intent = new GroupActivity.GroupActivityIntent(context, false).createIntent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        setNewMessage(false);
                        // After a tap, every later event skips this switch and onTouchEvent
                        // returns false for this instance.
                        isClosed = true;
                    }
                    isPressed = false;
                    // Runs for taps and drags alike; isPressed is already false, so updateLayout
                    // removes the launcher instead of showing it.
                    if (FloatWindowHelper.isOverlappingLauncher()) {
                        closeFloat();
                    } else {
                        updateLayout();
                        saveParams();
                    }
                    break;
            }
            // Reached only while not closed, so the base view still sees every event of an active
            // gesture.
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * 存储坐标
     */
    private void saveParams() {
        // Stored as x_y in full screen coordinates. For example, rawX 180 and rawY 470 with a 60
        // pixel status bar become 180.0_530.0.
        String params = rawX + "_" + (rawY + getStatusBarHeight());
        Logger.verbose(TAG, "save params--->" + params);
        BangApplication.getInstance().getPreferences().setChatFloatViewParams(params);
    }

    /**
     * 关闭悬浮窗
     */
    private void closeFloat() {
        // Removes both windows, disables the float in preferences, records the time, and still
        // stores the last position.
        isShown = false;
        FloatWindowHelper.removeLauncher(context);
        FloatWindowHelper.removeFloatWindow(context);
        AppPreferences appPreferences = BangApplication.getInstance().getPreferences();
        appPreferences.setChatFloatViewEnabled(false);
        appPreferences.saveChatFloatViewTime();
        saveParams();
    }

    /**
     * 更新图标位置
     */
    private void updatePosition() {
        if (isShown) {
            // Keeps the grabbed point under the finger. Pressed at (20, 30) inside the icon and
            // moved to (200, 500), the window lands at (180, 470).
            layoutParams.x = (int) (rawX - downX);
            layoutParams.y = (int) (rawY - downY);
            windowManager.updateViewLayout(this, layoutParams);
            FloatWindowHelper.updateLauncherPosition();
        }
    }

    /**
     * 更新悬浮图标
     */
    private void updateLayout() {
        // Acts only while shown: resets the window to the icon size, then shows the launcher
        // during a press or removes it afterwards.
        if (isShown) {
            layoutParams.width = ICON_WIDTH;
            layoutParams.height = ICON_HEIGHT;
            if (isPressed) {
                windowManager.updateViewLayout(this, layoutParams);
                FloatWindowHelper.showLauncher(context);
            } else if (!isPressed) {
                windowManager.updateViewLayout(this, layoutParams);
                FloatWindowHelper.removeLauncher(context);
            }
        }
    }

    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            // Reads the platform's internal status_bar_height dimension by reflection. If any step
            // throws, the field stays 0, the lookup is retried on the next call, and y values are
            // left unshifted.
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
