package com.weltario.bang.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.CompleteInfoActivity;
import com.weltario.bang.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command (see the README): runs the program from the manifest's launcher Activity,
 * through BangApplication and the splash, to BangActivity, against the stand-in backend. On the
 * screens where the app waits for the user (the first-run guide, the profile form) it does what a
 * user would. It prints the texts each of the five tabs shows and saves a PNG of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInApp.server();
        System.out.println("stand-in backend: " + server.baseUrl());
        Activity a = AppDriver.launch();
        for (int step = 0; step < 6 && !(a instanceof BangActivity); step++) {
            System.out.println("screen: " + a.getClass().getName());
            a = next(a, server);
        }
        System.out.println("screen: " + a.getClass().getName());
        if (!(a instanceof BangActivity)) throw new AssertionError("did not reach BangActivity");

        ViewPager pager = a.findViewById(R.id.mainViewPager);
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < AppDriver.TABS.length; i++) {
            pager.setCurrentItem(i, false);
            AppDriver.settle(10000);
            CharSequence title = adapter != null ? adapter.getPageTitle(i) : null;
            System.out.println("== tab " + i + " " + (title != null ? title : "") + " (" + AppDriver.TABS[i] + ")");
            for (String text : AppDriver.tabTexts((BangActivity) a, i)) {
                System.out.println("   " + text.replace('\n', ' '));
            }
        }

        pager.setCurrentItem(0, false);
        AppDriver.settle(5000);
        View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/main-screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
        server.stop();
    }

    /** Does what the user does on the screen shown, then starts the next screen the app opens. */
    private static Activity next(Activity a, StandInServer server) {
        if (a instanceof SplashActivity && a.findViewById(R.id.tv_see_user) != null
                && a.findViewById(R.id.tv_see_user).isShown()) {
            System.out.println("   first-run guide: tapping 随便看看");
            a.findViewById(R.id.tv_see_user).performClick();
        } else if (a instanceof CompleteInfoActivity) {
            System.out.println("   profile form: 北京 北京, 六年级");
            ((TextView) a.findViewById(R.id.tvCity)).setText("北京 北京");
            ((TextView) a.findViewById(R.id.tvClass)).setText("六年级");
            a.findViewById(R.id.btnGoBang).performClick();
        }
        Intent intent = AppDriver.nextStarted(20000);
        if (intent == null) {
            throw new AssertionError("no next screen after " + a.getClass().getName() + "; stand-in saw " + server.requests);
        }
        return AppDriver.start(intent);
    }
}
