/*
 * Checks the three outcomes a ResponseCallback reports for a request made with
 * ApiClient.getWithCallback: a parsed Result, a parse failure carrying the raw body, and an HTTP
 * error carrying its status and body. Each test registers one canned answer, waits for onFinish
 * through the shared get helper, then reads the Recorder's fields.
 */
package com.daldaza.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldaza.ApiClient;
import com.daldaza.RestClient;
import com.daldaza.TestBaseApp;
import com.daldaza.TestServer;
import com.daldaza.TestServer.Recorder;
import com.google.gson.JsonParseException;
import com.weltario.bang.model.Result;

import cz.msebera.android.httpclient.client.HttpResponseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How a response callback reports a request's outcome: parsed success, unparseable body, HTTP error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApp.class)
public class ResponseCallbackTest {

    private TestServer server;


    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        RestClient.init(server.url());
        // Both clients are pointed at the same server.
        ApiClient.init(server.url());
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Recorder get(String path) {
        Recorder callback = new Recorder();
        ApiClient.getWithCallback(server.url() + path, null, callback);
        TestServer.await(() -> callback.finished > 0);
        // finished is exactly 1 for every outcome, so onFinish runs once whether the request
        // succeeded or failed.
        assertEquals(1, callback.finished);
        return callback;
    }

    @Test
    public void aJsonBodyIsParsedIntoTheCallbacksType() {
        server.answer("/ok", 200, "{\"state\":1,\"errcode\":7,\"errmsg\":\"好\"}");
        Recorder callback = get("/ok");
        assertEquals(200, callback.status);
        assertEquals(1, callback.result.state);
        // The JSON names errcode and errmsg land in Result's errorCode and errorMsg fields.
        assertEquals(7, callback.result.errorCode);
        assertEquals("好", callback.result.errorMsg);
        assertTrue(!callback.failed);
    }

    @Test
    public void aBodyThatDoesNotParseIsAFailureWithTheBody() {
        server.answer("/bad", 200, "<html>oops</html>");
        Recorder callback = get("/bad");
        assertTrue(callback.failed);
        // A 200 whose body is not JSON fails with JsonParseException, hands back the raw body as
        // content, and never calls onSuccess, as status still -1 shows.
        assertTrue(String.valueOf(callback.error), callback.error instanceof JsonParseException);
        assertEquals("<html>oops</html>", callback.content);
        assertNull(callback.result);
        assertEquals(-1, callback.status);
    }

    @Test
    public void anHttpErrorIsAFailureWithItsStatusAndBody() {
        server.answer("/down", 500, "{\"errmsg\":\"busy\"}");
        Recorder callback = get("/down");
        assertTrue(callback.failed);
        assertTrue(String.valueOf(callback.error), callback.error instanceof HttpResponseException);
        // A 500 reports an HttpResponseException with that status, and its body comes back
        // unparsed.
        assertEquals(500, ((HttpResponseException) callback.error).getStatusCode());
        assertEquals("{\"errmsg\":\"busy\"}", callback.content);
        assertEquals(-1, callback.status);
    }
}
