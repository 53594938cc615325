/*
 * Checks that StateView wraps a content view in a frame at the same place in its parent and shows
 * a loading or retry view over it. The test looks up the newest child of that frame after each
 * show call, moves through loading, retry, loading with content and hide, and checks each view's
 * visibility after every step.
 */
package com.zentania.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The loading and retry states a screen shows over its content while it loads or after it failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StateViewTest {

    @Test
    public void loadingThenRetryReplaceTheContentAndATapRetriesUntilHideShowsItAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        TextView content = new TextView(activity);
        // A leading sibling puts the content at index 1, so the frame must take that index, not
        // index 0.
        parent.addView(new View(activity));
        parent.addView(content);
        StateView states = new StateView(activity, content);
        ViewGroup frame = (ViewGroup) parent.getChildAt(1);
        assertSame(frame, content.getParent());

        states.showLoading(false);
        assertEquals(View.INVISIBLE, content.getVisibility());
        // The loading view is the last child of the frame right after showLoading.
        View loading = frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(View.VISIBLE, loading.getVisibility());

        final int[] retries = new int[1];
        states.setRetryListener(v -> retries[0]++);
        states.showRetry();
        View retry = frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertTrue(retry.performClick());
        assertEquals(1, retries[0]);

        // With true, loading keeps the content visible and hides the retry view.
        states.showLoading(true);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());

        states.hide();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
