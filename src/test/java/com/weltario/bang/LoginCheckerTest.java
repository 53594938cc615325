/*
 * Stores a user through the BangApplication preferences with a chosen isyouke value, calls
 * LoginChecker.checkLogin on a fresh activity, and reads ShadowDialog to see whether a dialog
 * appeared. Without an @Config application the manifest's application runs, and the tests reach it
 * through BangApplication.getInstance().
 */
package com.weltario.bang;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The login gate of the members' actions: a visitor gets the no-login dialog, a member passes. */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckerTest {

    /**
     * uid is fixed; only isyouke changes between the tests.
     */
    private static void storeUser(int isyouke) {
        UserItem user = new UserItem();
        user.uid = "12";
        user.isyouke = isyouke;
        BangApplication.getInstance().getPreferences().setUser(user);
    }

    @After
    public void tearDown() {
        // AppPreferences is a process-wide singleton: leave no stored user to the next test's app.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
    }

    @Test
    public void aVisitorIsStoppedWithTheNoLoginDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        storeUser(UserItem.FLAG_YOUKE);
        // A visitor (FLAG_YOUKE) fails the check, a dialog is showing, and the app records that it
        // was shown.
        assertFalse(new LoginChecker().checkLogin(activity));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(BangApplication.getInstance().isLoginDialogShown());
    }

    @Test
    public void aMemberPassesWithoutADialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        storeUser(0);
        assertTrue(new LoginChecker().checkLogin(activity));
        // The member value 0 passes, and no dialog was created at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
