package com.zentania.android.examdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weltario.bang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A paper request needs both category ids (or a paper id); any other one is refused with a toast. */
@RunWith(RobolectricTestRunner.class)
public class ExamPdfActivityTest {

    @Test
    public void refusesAnAidWithoutCid() {
        Intent intent = new ExamPdfActivity.PdfIntentBuilder(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:1/a.pdf", "paper", 3, 0, 0, null, false).createIntent();
        ExamPdfActivity activity = Robolectric.buildActivity(ExamPdfActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_open_failed),
                ShadowToast.getTextOfLatestToast());
    }
}
