/*
 * Builds ExamPdfActivity intents with PdfIntentBuilder and only creates the activity, so what runs
 * at creation decides whether it stays open or finishes with the tips_open_failed toast.
 */
package com.zentania.android.examdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weltario.bang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Which extras make a paper request that the viewer opens; any other one is refused with a toast. */
@RunWith(RobolectricTestRunner.class)
public class ExamPdfActivityTest {

    private static ExamPdfActivity open(String file, String title, long aid, long cid, long id) {
        Intent intent = new ExamPdfActivity.PdfIntentBuilder(RuntimeEnvironment.getApplication(),
                file, title, aid, cid, id, null, false).createIntent();
        return Robolectric.buildActivity(ExamPdfActivity.class, intent).create().get();
    }

    /**
     * A refusal is both parts: the activity is finishing and the latest toast is the open-failed
     * text.
     */
    private static void assertRefused(ExamPdfActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_open_failed),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensWithFileTitleAndEitherBothCategoryIdsOrAPaperId() {
        // The first call has aid 3 and cid 5 with no paper id; the second has only paper id 7.
        assertFalse(open("http://127.0.0.1:1/a.pdf", "paper", 3, 5, 0).isFinishing());
        assertFalse(open("http://127.0.0.1:1/b.pdf", "paper", 0, 0, 7).isFinishing());
    }

    @Test
    public void refusesAnAidWithoutCid() {
        // aid 3 with cid 0 and no paper id is refused even though file and title are set.
        assertRefused(open("http://127.0.0.1:1/a.pdf", "paper", 3, 0, 0));
    }

    @Test
    public void refusesAMissingFileOrTitle() {
        assertRefused(open(null, "paper", 3, 5, 7));
        // Cleared so the second refusal cannot pass on the first call's toast.
        ShadowToast.reset();
        assertRefused(open("http://127.0.0.1:1/a.pdf", "", 3, 5, 7));
    }
}
