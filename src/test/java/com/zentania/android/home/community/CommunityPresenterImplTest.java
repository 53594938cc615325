/*
 * Feeds markLastScanTime a server result of followed bangs and checks how it reorders them against
 * the visit history saved through BangHistoryStore. Each test writes or deletes the history file
 * before the call, and tearDown deletes it so no history passes to the next test. The presenter is
 * built on a real Robolectric activity, which also serves as the context for the history file.
 */
package com.zentania.android.home.community;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.weltario.bang.bbs.BangHistoryStore;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.zentania.android.home.pojo.SCommunityBang;
import com.zentania.android.home.pojo.SCommunityBangArray;
import com.zentania.android.home.pojo.SCommunityBangRes;
import com.zentania.android.home.pojo.SCommunityBangResult;
import com.zentania.android.mvp.ActivityHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The community tab's followed bangs: ordered by the stored visit history, unvisited ones last. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPresenterImplTest {

    private Activity activity;
    private CommunityPresenterImpl presenter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new CommunityPresenterImpl(new ActivityHost(activity), null);
    }

    @After
    public void tearDown() {
        BangHistoryStore.deleteHistoryFile(activity);
    }

    /**
     * Builds a result whose followed list is in the given order, as the server would send it; each
     * bang has only its id set.
     */
    private static SCommunityBangResult followed(int... ids) {
        SCommunityBangResult r = new SCommunityBangResult();
        r.resResult = new SCommunityBangRes();
        r.resResult.myBang = new SCommunityBangArray();
        r.resResult.myBang.list = new ArrayList<>();
        for (int id : ids) {
            SCommunityBang bang = new SCommunityBang();
            bang.id = id;
            r.resResult.myBang.list.add(bang);
        }
        return r;
    }

    private static BangHistoryList.BangHistory visit(long id, long time) {
        BangHistoryList.BangHistory h = new BangHistoryList.BangHistory();
        h.id = id;
        h.time = time;
        return h;
    }

    /**
     * Ids in list order joined by spaces, so a whole ordering is checked in one assertion.
     */
    private static String order(SCommunityBangResult r) {
        StringBuilder sb = new StringBuilder();
        for (SCommunityBang b : r.resResult.myBang.list) sb.append(b.id).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void sortsFollowedBangsByLastVisitNewestFirstUnvisitedLast() {
        BangHistoryList history = new BangHistoryList();
        history.add(visit(3, 100));
        history.add(visit(1, 300));
        history.add(visit(9, 500)); // a visited bang that is not followed changes nothing
        history.add(visit(2, 200));
        BangHistoryStore.saveHistoryList(activity, history, new Gson());

        // Visits give 1 at 300, 2 at 200 and 3 at 100, and 4 has none, so newest first gives 1 2 3
        // with 4 last.
        SCommunityBangResult r = presenter.markLastScanTime(followed(4, 3, 2, 1));

        assertEquals("1 2 3 4", order(r));
        // The first bang takes its visit time 300 as lastScanTime; the unvisited one ends with 0.
        assertEquals(300, r.resResult.myBang.list.get(0).lastScanTime);
        assertEquals(0, r.resResult.myBang.list.get(3).lastScanTime);
    }

    @Test
    public void keepsServerOrderWhenNoHistoryIsStored() {
        BangHistoryStore.deleteHistoryFile(activity);

        SCommunityBangResult r = presenter.markLastScanTime(followed(4, 3, 2, 1));

        assertEquals("4 3 2 1", order(r));
    }
}
