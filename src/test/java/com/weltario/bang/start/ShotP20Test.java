package com.weltario.bang.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.weltario.bang.app.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotP20Test {
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/p20_" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        WebPart.signedIn("13900009901", "截图妈妈");
        WebPart.openLink("eduuforumnew://open?webUrl=" + Uri.encode(WebPart.server().baseUrl() + "/web/bridge.html"));
        Activity b = AppDriver.start(AppDriver.nextStarted(5000));
        shot(b, "browser");
        Activity r = AppDriver.start(new ReportActivity.IntentBuilder(AppDriver.app(), "88").createIntent());
        AppDriver.waitUntil(() -> false, 2000);
        shot(r, "report");
    }
}
