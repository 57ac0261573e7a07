/*
 * Runs HttpUtil and HttpsUtil against a plain HttpServer and ConfigServer's HTTPS server, both
 * bound to free ports and given the same /hello, /echo and /broken handlers. Callbacks are
 * expected on the main looper's thread, so each test pumps that looper with TestAssets.idleUntil
 * until they arrive. The tests cover successful replies, every kind of failure, and the rule that
 * a null callback or null params sends nothing.
 */
package com.solmero.gamehelper.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import adserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpUtil and HttpsUtil against servers on 127.0.0.1; the HTTPS one uses the stand-in key store.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * Counts only requests answered through reply(), so any hit on /hello or /echo shows up here,
     * while /broken never counts.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * This is the POST body. /echo sends it back, and the tests expect the map to arrive encoded
     * as {"level":"3"}.
     */
    private final Map<String, String> params = Collections.singletonMap("level", "3");
    private HttpServer http;
    private HttpServer https;

    /**
     * One class serves both callback interfaces. thread records where the last callback ran and
     * doubles as the done flag, since either method sets it.
     */
    static class Result implements HttpUtil.HttpCallback, HttpsUtil.HttpCallback {
        String success;
        String failure;
        Thread thread;

        @Override
        public void onSuccess(String message) {
            success = message;
            thread = Thread.currentThread();
        }

        @Override
        public void onFailure(String message) {
            failure = message;
            thread = Thread.currentThread();
        }

        boolean done() {
            return thread != null;
        }
    }

    @Before
    public void startServers() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads it back from getAddress().
        http = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        https = serve(ConfigServer.listen(0));
    }

    @After
    public void stopServers() {
        http.stop(0);
        https.stop(0);
    }

    private HttpServer serve(HttpServer server) {
        server.createContext("/hello", exchange -> reply(exchange, "hi " + exchange.getRequestMethod()));
        server.createContext("/echo", exchange -> reply(exchange, new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
        // A response length of 0 makes HttpServer use a chunked body. The handler writes part of
        // it and then throws, so the client sees the connection cut mid-body.
        server.createContext("/broken", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("cut".getBytes(UTF_8));
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped mid-body");
        });
        server.start();
        return server;
    }

    private void reply(HttpExchange exchange, String body) throws IOException {
        hits.incrementAndGet();
        byte[] bytes = body.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        // Closing the body stream completes the exchange; without it the client would keep waiting
        // for more.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String url(HttpServer server, String path) {
        // Compared by identity with the https field, so only that server gets the https scheme and
        // the localhost host name.
        String scheme = server == https ? "https://localhost:" : "http://127.0.0.1:";
        return scheme + server.getAddress().getPort() + path;
    }

    private void assertAnswered(Result get, Result post) throws Exception {
        // Waits for both callbacks, because GET and POST finish in no fixed order.
        TestAssets.idleUntil(() -> get.done() && post.done());
        assertEquals("hi GET", get.success);
        assertEquals("{\"level\":\"3\"}", post.success);
        // Identity with the main looper's thread shows the callback was delivered through that
        // looper and not on a worker thread.
        assertSame(Looper.getMainLooper().getThread(), get.thread);
        assertSame(Looper.getMainLooper().getThread(), post.thread);
    }

    @Test
    public void httpGetAndPostAnswerOnTheCallersThread() throws Exception {
        Result get = new Result();
        Result post = new Result();
        HttpUtil.doGet(url(http, "/hello"), get);
        HttpUtil.doPost(url(http, "/echo"), params, post);
        assertAnswered(get, post);
    }

    @Test
    public void httpsGetAndPostAnswerOnTheCallersThread() throws Exception {
        Result get = new Result();
        Result post = new Result();
        HttpsUtil.doGet(url(https, "/hello"), get);
        HttpsUtil.doPost(url(https, "/echo"), params, post);
        assertAnswered(get, post);
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so a request to that port should be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result notFound = new Result();
        Result refused = new Result();
        Result secureNotFound = new Result();
        Result notHttps = new Result();
        Result broken = new Result();
        Result secureBroken = new Result();
        HttpUtil.doGet(url(http, "/none"), notFound);
        HttpUtil.doPost("http://127.0.0.1:" + closedPort + "/echo", params, refused);
        HttpsUtil.doPost(url(https, "/none"), params, secureNotFound);
        // An http URL handed to HttpsUtil is expected to fail with a message naming
        // ClassCastException, not to fall back to plain HTTP.
        HttpsUtil.doGet(url(http, "/hello"), notHttps);
        HttpUtil.doGet(url(http, "/broken"), broken);
        HttpsUtil.doGet(url(https, "/broken"), secureBroken);

        TestAssets.idleUntil(() -> notFound.done() && refused.done() && secureNotFound.done() && notHttps.done()
                && broken.done() && secureBroken.done());
        assertEquals("Not Found", notFound.failure);
        // Transport errors are expected to put the exception's class name into the message, so
        // these checks use contains, while a 404 yields just the reason phrase "Not Found".
        assertTrue(refused.failure, refused.failure.contains("ConnectException"));
        assertEquals("Not Found", secureNotFound.failure);
        assertTrue(notHttps.failure, notHttps.failure.contains("ClassCastException"));
        assertNull(notFound.success);
        assertTrue(broken.failure, broken.failure.contains("IOException"));
        assertTrue(secureBroken.failure, secureBroken.failure.contains("IOException"));
    }

    @Test
    public void nullCallbackOrParamsSendsNothing() throws Exception {
        Result result = new Result();
        HttpUtil.doGet(url(http, "/hello"), null);
        HttpUtil.doPost(url(http, "/echo"), params, null);
        HttpUtil.doPost(url(http, "/echo"), null, result);
        HttpsUtil.doGet(url(https, "/hello"), null);
        HttpsUtil.doPost(url(https, "/echo"), params, null);
        HttpsUtil.doPost(url(https, "/echo"), null, result);

        // Leaves time for any request that did go out to reach a handler before hits is read.
        Thread.sleep(300);
        TestAssets.idleUntil(() -> true);
        assertEquals(0, hits.get());
        assertFalse(result.done());
    }
}
