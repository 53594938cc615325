package com.weltario.bang.chat.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.widget.FloatChatWindow;

/**
 * Holds the floating chat icon and the round "close" target that appears at the bottom of the
 * screen while the icon is dragged; dropping the icon on the target closes it.
 */
public final class FloatWindowHelper {

    private static final int LAUNCHER_COLOR = Color.parseColor("#99000000");
    private static final int LAUNCHER_ACTIVE_COLOR = Color.parseColor("#CCE53935");

    private static FloatChatWindow floatWindow;
    private static WindowManager.LayoutParams floatParams;
    private static TextView launcher;
    private static WindowManager.LayoutParams launcherParams;
    private static GradientDrawable launcherBackground;

    private FloatWindowHelper() {
    }

    public static boolean isFloatWindowShown() {
        return floatWindow != null;
    }

    /**
     * Adds the floating icon where the user last left it (the right edge by default). Without the
     * permission to draw over other apps nothing is shown.
     */
    public static void createFloatWindow(Context context) {
        if (floatWindow != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        WindowManager windowManager = windowManager(appContext);
        FloatChatWindow window = new FloatChatWindow(appContext);
        WindowManager.LayoutParams params = overlayParams();
        params.width = FloatChatWindow.ICON_WIDTH;
        params.height = FloatChatWindow.ICON_HEIGHT;
        int screenWidth = BangApplication.getInstance().getDisplayInfo().screenWidth;
        int screenHeight = BangApplication.getInstance().getDisplayInfo().screenHeight;
        params.x = screenWidth - Math.max(params.width, 0);
        params.y = screenHeight / 2;
        String saved = BangApplication.getInstance().getPreferences().getChatFloatViewParams();
        if (!TextUtils.isEmpty(saved) && saved.contains("_")) {
            try {
                String[] xy = saved.split("_");
                params.x = (int) Float.parseFloat(xy[0]);
                params.y = (int) Float.parseFloat(xy[1]);
            } catch (NumberFormatException e) {
                // The default position stays.
            }
        }
        window.setLayoutParams(params);
        try {
            windowManager.addView(window, params);
        } catch (RuntimeException e) {
            // No overlay permission: the icon is not shown.
            return;
        }
        window.setShown(true);
        floatWindow = window;
        floatParams = params;
    }

    public static void removeFloatWindow(Context context) {
        if (floatWindow == null) {
            return;
        }
        floatWindow.setShown(false);
        try {
            windowManager(context.getApplicationContext()).removeView(floatWindow);
        } catch (RuntimeException e) {
            // Already gone from the window manager.
        }
        floatWindow = null;
        floatParams = null;
        removeLauncher(context);
    }

    /** Shows the close target at the bottom centre of the screen. */
    public static void showLauncher(Context context) {
        if (launcher != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        int size = (int) (64 * appContext.getResources().getDisplayMetrics().density);
        launcherBackground = new GradientDrawable();
        launcherBackground.setShape(GradientDrawable.OVAL);
        launcherBackground.setColor(LAUNCHER_COLOR);
        TextView view = new TextView(appContext);
        view.setText("关闭");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackground(launcherBackground);
        WindowManager.LayoutParams params = overlayParams();
        params.width = size;
        params.height = size;
        params.x = (BangApplication.getInstance().getDisplayInfo().screenWidth - size) / 2;
        params.y = BangApplication.getInstance().getDisplayInfo().screenHeight - size * 2;
        try {
            windowManager(appContext).addView(view, params);
        } catch (RuntimeException e) {
            return;
        }
        launcher = view;
        launcherParams = params;
    }

    public static void removeLauncher(Context context) {
        if (launcher == null) {
            return;
        }
        try {
            windowManager(context.getApplicationContext()).removeView(launcher);
        } catch (RuntimeException e) {
            // Already gone from the window manager.
        }
        launcher = null;
        launcherParams = null;
        launcherBackground = null;
    }

    /** Highlights the close target while the dragged icon is over it. */
    public static void updateLauncherPosition() {
        if (launcherBackground != null) {
            launcherBackground.setColor(isOverlappingLauncher() ? LAUNCHER_ACTIVE_COLOR : LAUNCHER_COLOR);
        }
    }

    /** Whether the icon currently lies over the close target. */
    public static boolean isOverlappingLauncher() {
        if (floatParams == null || launcherParams == null) {
            return false;
        }
        Rect icon = new Rect(floatParams.x, floatParams.y,
                floatParams.x + floatParams.width, floatParams.y + floatParams.height);
        Rect target = new Rect(launcherParams.x, launcherParams.y,
                launcherParams.x + launcherParams.width, launcherParams.y + launcherParams.height);
        return Rect.intersects(icon, target);
    }

    private static WindowManager.LayoutParams overlayParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
