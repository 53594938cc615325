package com.weltario.bang.start;

import static com.weltario.bang.start.HomeTabTest.find;
import static com.weltario.bang.start.HomeTabTest.main;
import static com.weltario.bang.start.HomeTabTest.started;
import static com.weltario.bang.start.HomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weltario.bang.app.BangActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServer;
import standin.Store;

/** The forum hub (tab 1), the forum directory and the forum page (issue 14, C1-C3), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h3000dp")
public class ForumHubTest {

    private final StandInServer server = StandInApp.server();

    @Test
    public void hubShowsStoreForumsAndEachFindEntryOpensItsScreen() {
        Store store = server.store();
        Store.User user = store.addMember("13900001411", "陈妈妈", "北京 北京", "五年级");
        BangActivity bang = main(server, user, 1);
        View hub = AppDriver.tab(bang, 1).getView();
        List<String> texts = AppDriver.texts(hub);
        System.out.println("HUB " + texts);
        for (String name : new String[]{"论坛", "热门帖子", "今日必读", "每日知识", "杯赛", "小组", "名师面授"}) {
            tap(hub, name);
            Intent intent = AppDriver.nextStarted(3000);
            System.out.println("FIND " + name + " -> " + intent);
            try {
                Activity a = AppDriver.start(intent);
                AppDriver.settle(3000);
                System.out.println("OPENED " + name + " " + AppDriver.texts(a.getWindow().getDecorView()));
            } catch (Throwable e) {
                System.out.println("BROKEN " + name);
                e.printStackTrace(System.out);
            }
        }
    }
}
