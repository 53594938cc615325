/*
 * Runs JzbUrlJump on a bare Robolectric activity and reads each started intent from its shadow,
 * which hands it out once, so every assertion sees the screen that the last call opened.
 */
package com.zentania.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.weltario.bang.app.BrowserActivity;
import com.zentania.android.qa.QADetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening a link: a "jzb://" route opens its screen with the route's values, a foreign link the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class JzbUrlJumpTest {

    @Test
    public void aRouteOpensItsScreenAndAForeignLinkTheBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 77 after the route name arrives as the "id" extra of the QA detail screen.
        JzbUrlJump.jump(activity, "jzb://qa_detail/77");
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(QADetailActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("77", route.getStringExtra("id"));

        // tryJump opens nothing for a foreign link and returns false; jump then falls back to the
        // browser, passing the full link as EXTRA_URL.
        assertFalse(JzbUrlJump.tryJump(activity, "https://elsewhere.example/page"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        JzbUrlJump.jump(activity, "https://elsewhere.example/page");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://elsewhere.example/page", browser.getStringExtra(BrowserActivity.EXTRA_URL));
    }
}
