package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

/** Stand-in for SwipeBackLayout's Utils (not served): makes the Activity's window translucent. */
public class Utils {
    private Utils() {
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) activity.setTranslucent(true);
    }
}
