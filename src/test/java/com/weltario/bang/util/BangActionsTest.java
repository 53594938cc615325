/*
 * Runs the start-up user check against a local TestServer and records what it reports. Each test
 * stores a user, or none, in the app's preferences, calls BangActions.updateUserInfo and reads the
 * Outcome its callback filled. setUp starts the server and points the app's hosts at it; tearDown
 * closes it, restores the hosts and clears the AppPreferences singleton. The cases are no stored
 * user or no network, both answered before the call returns; a server user saved with the stored
 * api_key kept; and a refusal told apart from a server error by errCode and the Boolean flag.
 */
package com.weltario.bang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daldaza.TestServer;
import com.weltario.bang.BangApplication;
import com.weltario.bang.model.UserItem;
import com.zentania.android.pojo.TestDomains;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The start's user check (BangActions.updateUserInfo): each answer and the branch the splash takes on it. */
@RunWith(RobolectricTestRunner.class)
public class BangActionsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TestServer server;

    /**
     * Both callbacks set done, so a waiter can stop on either; refused stays null until onFail
     * runs, which is why the tests compare it with Boolean.TRUE or Boolean.FALSE.
     */
    static class Outcome implements BangActions.UserInfoCallback {
        boolean done;
        UserItem user;
        int errCode;
        Boolean refused;

        @Override
        public void onSuccess(UserItem user) {
            done = true;
            this.user = user;
        }

        @Override
        public void onFail(int errCode, Boolean updateFromServerFail) {
            done = true;
            this.errCode = errCode;
            this.refused = updateFromServerFail;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        TestDomains.pointAt(context, server.url());
    }

    @After
    public void tearDown() {
        server.close();
        TestDomains.reset();
        // AppPreferences is a process-wide singleton: leave no stored user to the next test's app.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
    }

    /**
     * The key is derived from the uid, so uid "12" gives api_key "key-12" and the request is
     * expected to carry "OAuth key-12".
     */
    private void storeUser(String uid) {
        UserItem user = new UserItem();
        user.uid = uid;
        user.uname = "stored";
        user.api_key = "key-" + uid;
        BangApplication.getInstance().getPreferences().setUser(user);
    }

    /**
     * Only for calls that reach the network: it blocks in TestServer.await until either callback
     * has run.
     */
    private Outcome check(boolean force) {
        Outcome outcome = new Outcome();
        BangActions.updateUserInfo(force, outcome);
        TestServer.await(() -> outcome.done);
        return outcome;
    }

    @Test
    public void nobodyStoredOrOfflineAnswersAtOnceFromWhatIsStored() {
        // "At once": the callback has run before updateUserInfo returns, so no request was made.
        // (AppPreferences is a process-wide singleton: a user stored by an earlier test is cleared first.)
        BangApplication.getInstance().getPreferences().setUser(null);
        Outcome nobody = new Outcome();
        BangActions.updateUserInfo(true, nobody);
        assertTrue(nobody.done);
        assertNull(nobody.user);

        storeUser("12");
        // With a stored user and no network, a non-forced check answers from the stored user
        // without a request.
        TestServer.goOffline(context);
        Outcome offline = new Outcome();
        BangActions.updateUserInfo(false, offline);
        assertTrue(offline.done);
        assertEquals("stored", offline.user.uname);
    }

    @Test
    public void theServersUserIsStoredKeepingTheToken() {
        storeUser("12");
        server.answer("/mp/user/info/get", 200,
                "{\"state\":1,\"res\":{\"uid\":\"12\",\"uname\":\"fresh\",\"ismob\":1,\"isyouke\":0}}");
        Outcome outcome = check(true);
        assertEquals("fresh", outcome.user.uname);
        assertEquals("OAuth key-12", server.hits.stream().filter(h -> h.uri.startsWith("/mp/user/info/get"))
                .findFirst().get().authorization);
        UserItem stored = BangApplication.getInstance().getCurrentUser();
        assertEquals("fresh", stored.uname);
        // The server reply has no api_key, so the stored token must survive the update.
        assertEquals("key-12", stored.api_key);
    }

    @Test
    public void aRefusalAndAnUnreachableServerAreToldApart() {
        storeUser("12");
        server.answer("/mp/user/info/get", 200, "{\"state\":0,\"errcode\":2000401,\"errmsg\":\"未登录\"}");
        Outcome refused = check(true);
        // A state-0 reply is reported as errCode 0 with refused TRUE, not with the server's
        // errcode.
        assertEquals(0, refused.errCode);
        assertEquals(Boolean.TRUE, refused.refused);

        // An HTTP 500 gives errCode -1 and refused FALSE, and the stored user is left unchanged.
        server.answer("/mp/user/info/get", 500, "down");
        Outcome failed = check(true);
        assertEquals(-1, failed.errCode);
        assertEquals(Boolean.FALSE, failed.refused);
        assertEquals("stored", BangApplication.getInstance().getCurrentUser().uname);
    }
}
