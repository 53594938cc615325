/*
 * Checks that BaseInteractor's Retrofit services reach the right path prefix on whatever base URL
 * TestDomains points at, and send the saved token as an OAuth Authorization header. A TestServer
 * answers three ping paths, each with its own state value, so the state a call returns shows which
 * prefix it hit. The server also records each hit's URI and authorization in arrival order. Each
 * test points the domain before it builds a service, and tearDown closes the server and resets the
 * domains so the next test starts without this base URL.
 */
package com.weltario.bang.interactor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.daldaza.RestClient;
import com.daldaza.TestServer;
import com.weltario.bang.model.Result;
import com.zentania.android.pojo.TestDomains;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.GET;
import rx.Observable;

/** The Retrofit services: api host or mp host of the current domain, and the user's OAuth header. */
@RunWith(RobolectricTestRunner.class)
public class BaseInteractorTest {

    /**
     * One relative GET path, so the service's base URL decides whether the call lands on
     * /api/ping, /mp/ping or /v2/api/ping.
     */
    interface Ping {
        @GET("ping")
        Observable<Result> ping();
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().answer("/api/ping", 200, "{\"state\":1}").answer("/mp/ping", 200, "{\"state\":2}")
                .answer("/v2/api/ping", 200, "{\"state\":3}");
    }

    @After
    public void tearDown() {
        server.close();
        TestDomains.reset();
    }

    @Test
    public void servicesGoToTheApiOrMpHostWithTheSavedToken() {
        TestDomains.pointAt(context, server.url());
        // The token is saved before either call, so both recorded hits below are expected to carry
        // it as "OAuth tok".
        RestClient.saveToken("tok");
        assertEquals(1, BaseInteractor.createService(Ping.class).ping().toBlocking().first().state);
        assertEquals(2, BaseInteractor.getWebApi(Ping.class).ping().toBlocking().first().state);
        // The blocking calls run one after the other, so hit 0 is the createService call and hit 1
        // is the getWebApi call.
        assertEquals("/api/ping", server.hits.get(0).uri);
        assertEquals("/mp/ping", server.hits.get(1).uri);
        assertEquals("OAuth tok", server.hits.get(0).authorization);
        assertEquals("OAuth tok", server.hits.get(1).authorization);
    }

    @Test
    public void aDomainSwitchTakesEffectOnTheNextService() {
        TestDomains.pointAt(context, server.url());
        assertEquals(1, BaseInteractor.createService(Ping.class).ping().toBlocking().first().state);
        // Adding /v2 to the base turns createService's /api/ping into /v2/api/ping, which answers
        // with state 3.
        TestDomains.pointAt(context, server.url() + "/v2");
        assertEquals(3, BaseInteractor.createService(Ping.class).ping().toBlocking().first().state);
    }
}
