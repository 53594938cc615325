/*
 * These tests run ApiClient against a local TestServer that records each request it receives,
 * counting how many arrive and which Authorization header and uri each one carried. Recorder
 * collects a call's status, result, failure and finished count. The tests wait on that count
 * because responses arrive asynchronously.
 */
package com.daldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldaza.http.JsonResponseHandler;
import com.daldaza.http.ResponseCallback;
import com.weltario.bang.R;
import com.weltario.bang.model.Result;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import com.daldaza.TestServer.Recorder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** ApiClient: the OAuth header of the saved token, the offline failure, and its response cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApp.class)
public class ApiClientTest {

    private TestServer server;


    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Both clients point at the same server, so the token saved through RestClient is what
        // ApiClient sends.
        RestClient.init(server.url());
        ApiClient.init(server.url());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Waits until the callback has finished at least once, so the assertions that follow see the
     * complete result.
     */
    private Recorder call(boolean forceWeb, String path) {
        Recorder callback = new Recorder();
        ApiClient.getOrCacheWithCallback(server.url() + path, forceWeb, callback);
        TestServer.await(() -> callback.finished > 0);
        return callback;
    }

    @Test
    public void everyRequestCarriesTheTokenSavedLast() {
        server.answer("/a", 200, "{\"state\":1}");
        RestClient.saveToken("first");
        Recorder one = new Recorder();
        ApiClient.getWithCallback(server.url() + "/a", null, one);
        TestServer.await(() -> one.finished > 0);
        RestClient.saveToken("second");
        Recorder two = new Recorder();
        ApiClient.getWithCallback(server.url() + "/a", null, two);
        TestServer.await(() -> two.finished > 0);
        assertEquals(2, server.hits.size());
        // Each header is "OAuth " plus the token saved just before that request, so the token is
        // read per request.
        assertEquals("OAuth first", server.hits.get(0).authorization);
        assertEquals("OAuth second", server.hits.get(1).authorization);
    }

    @Test
    public void offlineTheCallbackFailsAtOnceWithoutARequest() {
        TestServer.goOffline(BaseApplication.getInstance());
        assertTrue(!BaseApplication.getInstance().isNetworkAvailable());
        Recorder callback = new Recorder();
        ApiClient.getWithCallback(server.url() + "/a", null, callback);
        // There is no await here because the offline failure is delivered synchronously, before
        // getWithCallback returns.
        assertTrue(callback.failed);
        assertNull(callback.error);
        assertEquals("504 Gateway Timeout", callback.content);
        assertEquals(1, callback.finished);
        assertEquals(0, server.hits.size());
        assertEquals(BaseApplication.getInstance().getString(R.string.has_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerIsCachedUnderItsUrlAndServedFromThereUntilTheWebIsForced() {
        server.answer("/list", 200, "{\"state\":3}");
        Recorder web = call(false, "/list");
        assertEquals(200, web.status);
        assertEquals(1, server.hits.size());

        Recorder cached = call(false, "/list");
        // A status of 304 marks an answer served from the cache; the hit count staying at 1 shows
        // no request was sent.
        assertEquals(304, cached.status);
        assertEquals(3, cached.result.state);
        assertEquals(1, cached.finished);
        assertEquals(1, server.hits.size());

        // With forceWeb true the cache is bypassed, so the server gets a second hit and answers
        // 200.
        Recorder forced = call(true, "/list");
        assertEquals(200, forced.status);
        assertEquals(2, server.hits.size());
    }

    @Test
    public void getCachedKeysTheCacheByUrlParamsAndCacheTimeWithThirtyMinutesByDefault() {
        server.answer("/feed", 200, "{\"state\":1}");
        final String[] body = new String[1];
        final boolean[] done = new boolean[1];
        RequestParams params = new RequestParams();
        params.put("x", "1");
        ApiClient.getCached(server.url() + "/feed", false, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                body[0] = responseString;
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        }, 0, null);
        TestServer.await(() -> done[0]);
        assertEquals("{\"state\":1}", body[0]);
        // The params are sent as the query string, so the server sees /feed?x=1.
        assertEquals("/feed?x=1", server.hits.get(0).uri);
        // The cache key is the url with its params and cache=30 appended; for example, /feed with
        // x=1 becomes /feed?x=1&cache=30.
        assertEquals("{\"state\":1}", BaseApplication.getInstance().getDataManager()
                .getCache(server.url() + "/feed?x=1&cache=30", true));
    }
}
