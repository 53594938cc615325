package com.daldaza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldaza.http.ResponseCallback;
import com.weltario.bang.model.Result;
import com.weltario.bang.start.AppDriver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test helper: a tiny HTTP server on 127.0.0.1 and a free port. Each path answers with the status
 * and body set by {@link #answer}; every request is recorded (its path with query, and its
 * Authorization header). Also: going off line, and waiting on the main looper.
 */
public class TestServer implements AutoCloseable {

    public static class Hit {
        public final String method;
        public final String uri;
        public final String authorization;

        Hit(String method, String uri, String authorization) {
            this.method = method;
            this.uri = uri;
            this.authorization = authorization;
        }
    }

    private final HttpServer server;
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    public final List<Hit> hits = new CopyOnWriteArrayList<>();

    public TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base url, with no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public TestServer answer(String path, int status, String body) {
        answers.put(path, new Object[] {status, body});
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        hits.add(new Hit(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                exchange.getRequestHeaders().getFirst("Authorization")));
        Object[] answer = answers.get(exchange.getRequestURI().getPath());
        int status = answer != null ? (Integer) answer[0] : 404;
        byte[] body = (answer != null ? (String) answer[1] : "not found").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Takes the device off line: no network is connected. */
    public static void goOffline(Context context) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(null);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    false, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) {
        if (!AppDriver.waitUntil(condition, 10000)) throw new AssertionError("timed out");
    }

    /** Records what a response callback was told. */
    public static class Recorder extends ResponseCallback<Result> {
        public int status = -1;
        public Result result;
        public boolean failed;
        public Throwable error;
        public String content;
        public int finished;

        @Override
        public void onSuccess(int statusCode, Result result) {
            status = statusCode;
            this.result = result;
        }

        @Override
        public void onFailure(Throwable error, String content) {
            failed = true;
            this.error = error;
            this.content = content;
        }

        @Override
        public void onFinish() {
            finished++;
        }
    }
}
