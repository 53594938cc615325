/*
 * Parses reply envelopes with Gson and checks BaseGetResult's error handling and logged-out test.
 * handleErrorMessage returns whether the reply is an error and toasts its errmsg or the default
 * server-error text; isKickOut is true for errcode 2000401 or an errmsg matching the not-logged-in
 * text after trimming.
 */
package com.zentania.android.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.weltario.bang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reply envelope: errcode 0 is success, else an error toast; 2000401 or "未登录" means logged out. */
@RunWith(RobolectricTestRunner.class)
public class BaseGetResultTest {

    private static BaseGetResult parse(String json) {
        return new Gson().fromJson(json, BaseGetResult.class);
    }

    @Test
    public void aNonZeroErrcodeIsAnErrorToastedWithTheServerMessageOrTheDefault() {
        // errcode 0 is no error, and nothing is toasted.
        assertFalse(parse("{\"state\":1,\"errcode\":0}").handleErrorMessage());
        assertNull(ShadowToast.getTextOfLatestToast());

        assertTrue(parse("{\"errcode\":5,\"errmsg\":\"帖子已删除\"}").handleErrorMessage());
        assertEquals("帖子已删除", ShadowToast.getTextOfLatestToast());

        assertTrue(parse("{\"errcode\":5}").handleErrorMessage());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_error_server),
                ShadowToast.getTextOfLatestToast());

        // This overload reports the error but shows no toast, so the count stays at the two shown
        // before.
        assertTrue(parse("{\"errcode\":6,\"errmsg\":\"quiet\"}").handleErrorMessage("x", true));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void eitherTheKickOutCodeOrTheNotLoggedInMessageMeansLoggedOut() {
        assertTrue(parse("{\"errcode\":2000401}").isKickOut());
        // The spaces around the message show it is trimmed before comparing.
        assertTrue(parse("{\"errcode\":1,\"errmsg\":\" 未登录 \"}").isKickOut());
        assertFalse(parse("{\"errcode\":1,\"errmsg\":\"参数错误\"}").isKickOut());
        assertFalse(parse("{\"errcode\":0}").isKickOut());
    }
}
