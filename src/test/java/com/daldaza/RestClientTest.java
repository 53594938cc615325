/*
 * Exercises RestClient against a local TestServer: each test points RestClient at a fresh server,
 * sends requests through a Recorder callback, then checks both what the callback was told and what
 * the server recorded. Because hits grows in request order, the index and size checks tie each
 * assertion to one request. The tests rely on RestClient keeping the token, auth mode and cached
 * answers set by earlier static calls within the same test.
 */
package com.daldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldaza.http.ResponseCallback;
import com.weltario.bang.model.Result;

import cz.msebera.android.httpclient.client.HttpResponseException;

import com.daldaza.TestServer.Recorder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** RestClient: how a request is signed with the token, and getRestful's cache and offline rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApp.class)
public class RestClientTest {

    private TestServer server;


    @Before
    public void setUp() throws Exception {
        // A new server per test starts with an empty hit list, so the index checks below count
        // from zero.
        server = new TestServer();
        RestClient.init(server.url());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Blocks until onFinish has run, so the caller can read the status and the server's hits
     * without racing the network thread; forceNoCache true skips the cached copy, as the cache
     * test's last step shows.
     */
    private Recorder restful(String path, boolean forceNoCache) {
        Recorder callback = new Recorder();
        RestClient.getRestful(server.url() + path, callback, forceNoCache);
        TestServer.await(() -> callback.finished > 0);
        return callback;
    }

    @Test
    public void theTokenGoesInTheHeaderOrInTheUrlByAuthMode() {
        server.answer("/me", 200, "{\"state\":1}");
        // Before saveToken the token is the default string, and resetToken at the end brings that
        // string back.
        assertEquals("YOUR_DEFAULT_OAUTH2_KEY", RestClient.getToken());
        RestClient.saveToken("k1");
        Recorder header = new Recorder();
        RestClient.get(server.url() + "/me", header);
        TestServer.await(() -> header.finished > 0);
        assertEquals("/me", server.hits.get(0).uri);
        assertEquals("OAuth k1", server.hits.get(0).authorization);

        // init runs again before the mode switch, and the saved k1 survives it, since the
        // query-mode request below still carries k1.
        RestClient.init(server.url());
        RestClient.setAuthMode(RestClient.AUTH_QUERY);
        Recorder query = new Recorder();
        RestClient.get(server.url() + "/me?a=b", query);
        TestServer.await(() -> query.finished > 0);
        // In query mode the token is joined to the existing query with & and no Authorization
        // header is sent.
        assertEquals("/me?a=b&api_key=k1", server.hits.get(1).uri);
        assertNull(server.hits.get(1).authorization);

        RestClient.resetToken();
        assertEquals("YOUR_DEFAULT_OAUTH2_KEY", RestClient.getToken());
    }

    @Test
    public void getRestfulAddsTheVersionAndCachesOnlyOkAnswers() {
        server.answer("/ok", 200, "{\"state\":1}").answer("/made", 201, "{\"state\":2}");
        // Trace: the first /ok reaches the server with v=6.01 appended (hit 0); the second is
        // served from cache as 304 with the parsed state 1, and the hit count stays 1.
        assertEquals(200, restful("/ok", false).status);
        assertEquals("/ok?v=6.01", server.hits.get(0).uri);
        Recorder cached = restful("/ok", false);
        assertEquals(304, cached.status);
        assertEquals(1, cached.result.state);
        assertEquals(1, server.hits.size());

        // A 201 answer is not cached: both /made calls reach the server, taking hits to 3.
        assertEquals(201, restful("/made", false).status);
        assertEquals(201, restful("/made", false).status);
        assertEquals(3, server.hits.size());

        // forceNoCache true bypasses the cached /ok and makes a fourth hit with status 200.
        assertEquals(200, restful("/ok", true).status);
        assertEquals(4, server.hits.size());
    }

    @Test
    public void offlineWithNothingCachedGetRestfulFailsWith504() {
        // goOffline marks every network of the running application disconnected.
        TestServer.goOffline(BaseApplication.getInstance());
        Recorder callback = new Recorder();
        // No await here: the checks right after the call show that the 504 failure and onFinish
        // arrive before getRestful returns, and no request is sent.
        RestClient.getRestful(server.url() + "/x", callback);
        assertTrue(String.valueOf(callback.error), callback.error instanceof HttpResponseException);
        assertEquals(504, ((HttpResponseException) callback.error).getStatusCode());
        assertEquals("网络连接不可用", callback.content);
        assertEquals(1, callback.finished);
        assertEquals(0, server.hits.size());
    }
}
