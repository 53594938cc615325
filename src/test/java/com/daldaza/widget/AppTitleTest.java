/*
 * Builds an AppTitle inside a real Robolectric activity and taps its views with performClick,
 * counting listener calls in an int array that the lambdas can change.
 */
package com.daldaza.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.weltario.bang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The title bar's action button (send, save, publish): it acts only while shown and enabled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppTitleTest {

    @Test
    public void theRightButtonReportsTapsOnlyWhileEnabledAndHidingItDisablesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppTitle title = new AppTitle(activity);
        // taps[0] counts the right-button listener and taps[1] the right-click listener; one tap
        // fires both.
        final int[] taps = new int[2];
        title.setRightButtonClickListener(v -> taps[0]++);
        title.setOnRightClickListener(v -> taps[1]++);
        title.setRightButtonVisibility(View.VISIBLE);
        View button = title.findViewById(R.id.appRightButtonWraper);

        button.performClick();
        // A tap while disabled reaches neither listener, so both counts stay 1.
        title.setRightButtonEnabled(false);
        button.performClick();
        assertEquals(1, taps[0]);
        assertEquals(1, taps[1]);

        // INVISIBLE turns into GONE on the button, and the tap afterwards is ignored, so hiding
        // also disables it.
        title.setRightButtonVisibility(View.INVISIBLE);
        assertEquals(View.GONE, button.getVisibility());
        button.performClick();
        assertEquals(1, taps[0]);

        // Showing the button again enables it, so one tap raises both counts to 2.
        title.setRightButtonVisibility(View.VISIBLE);
        button.performClick();
        assertEquals(2, taps[0]);
        assertEquals(2, taps[1]);
    }

    @Test
    public void aTapOnTheTitleAreaIsTheLeftAndBackTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppTitle title = new AppTitle(activity);
        final int[] taps = new int[2];
        title.setOnLeftClickListener(v -> taps[0]++);
        title.setOnBackClickListener(v -> taps[1]++);
        // The title wrapper must exist in the inflated layout; one tap on it calls both the left
        // and back listeners.
        View wrapper = title.findViewById(R.id.appTitleWraper);
        assertFalse(wrapper == null);
        wrapper.performClick();
        assertEquals(1, taps[0]);
        assertEquals(1, taps[1]);
    }
}
