package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaza.widget.photo.AnimationPhotoView;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.school.SchoolAlbumViewActivity;
import com.weltario.bang.school.model.SchoolAlbumResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Full-screen images, from a tapped image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class PhotoTest {

    @Test
    public void avatarOpensFullScreenOnTheMainScreenAndCloses() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900002401", "沈妈妈"));
        ImageView avatar = (ImageView) AppDriver.tab(bang, 4).getView().findViewById(R.id.imgUserIcon);
        assertTrue(AppDriver.waitUntil(() -> avatar.getDrawable() != null, 5000));
        int pagerHeight = bang.findViewById(R.id.mainViewPager).getHeight();
        avatar.performClick();
        AppDriver.idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((View) AppDriver.find(chooser, "查看头像").getParent()).performClick();
        AppDriver.idle();

        AnimationPhotoView photo = (AnimationPhotoView) bang.findViewById(R.id.expandedImage);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        assertEquals(View.INVISIBLE, avatar.getVisibility());
        // It lies over the whole screen; the tabs under it keep their place.
        assertEquals(bang.findViewById(android.R.id.content).getHeight(), photo.getHeight());
        assertEquals(pagerHeight, bang.findViewById(R.id.mainViewPager).getHeight());

        // Back closes it: it animates back into the avatar.
        bang.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, photo.getVisibility());
        assertEquals(View.VISIBLE, avatar.getVisibility());
    }

    /** A school album's photos (the Intent the album's photo tap builds), paged full screen with their words. */
    @Test
    public void albumPhotosPageFullScreenWithTheirWords() {
        AppDriver.signIn(AppDriver.member("13900002402", "韩爸爸"));
        ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> photos = new ArrayList<>();
        for (String[] p : new String[][]{{"/img/album_open.png", "开学典礼"}, {"/img/album_sports.png", "秋季运动会"}}) {
            SchoolAlbumResult.SchoolAlbumPhoto photo = new SchoolAlbumResult.SchoolAlbumPhoto();
            photo.photoUrlorId = StandInApp.server().baseUrl() + p[0];
            photo.message = p[1];
            photos.add(photo);
        }
        Activity viewer = AppDriver.start(new SchoolAlbumViewActivity.SchoolAlbumViewLauncher(AppDriver.app(), 31, photos, 1)
                .createIntent());
        TextView words = (TextView) viewer.findViewById(R.id.photoDesc);
        assertEquals("秋季运动会", String.valueOf(words.getText()));
        assertTrue(AppDriver.waitUntil(() -> StandInApp.server().requests.contains("GET /img/album_sports.png"), 5000));

        ((ViewPager) viewer.findViewById(R.id.photoPager)).setCurrentItem(0);
        AppDriver.idle();
        assertEquals("开学典礼", String.valueOf(words.getText()));
        viewer.findViewById(R.id.backBtn).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(0, shadowOf(viewer).getResultIntent().getIntExtra("position", -1));
    }
}
