/*
 * Checks VolleyManager against a local JDK HttpServer, rebuilt for each test, that answers plain,
 * gzipped, 404, empty and echo replies and serves an icon. Callbacks append tagged strings to
 * results, and next polls them while idling the main looper, so each assertion compares one string
 * such as "ok:hello" or "fail:404".
 */
package com.zeus.net.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.android.volley.CacheDispatcher;
import com.sun.net.httpserver.HttpServer;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.utils.ZipUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Paths;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class VolleyManagerTest {

    /**
     * A thread-safe list, since callbacks and the polling test thread may touch it at the same
     * time.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Counts the requests that reach /icon.png; it is incremented on the server's handler thread.
     */
    private final AtomicInteger imageLoads = new AtomicInteger();
    private HttpServer server;
    private String base;

    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onSuccess(String result) {
            results.add("ok:" + result);
        }

        @Override
        public void onFailed(int code, String msg) {
            results.add("fail:" + code);
        }
    };

    private final LoadImageListener imageListener = new LoadImageListener() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            results.add("image:" + bitmap.getWidth());
        }

        @Override
        public void onFailed(int code, String msg) {
            results.add("fail:" + code + ":" + msg);
        }
    };

    /**
     * Registers a handler that replies with the given status and body, gzipping the body and
     * setting Content-Encoding when gzip is true. A null body makes the context an echo: the reply
     * is the request's Content-Encoding header, a space and the decoded body. So {"a":1} posted
     * gzipped returns gzip {"a":1}, and posted plainly returns null {"a":1}, because a missing
     * header concatenates as null.
     */
    private void context(String path, final int status, final boolean gzip, final byte[] body) {
        server.createContext(path, exchange -> {
            byte[] reply = body;
            if (body == null) {
                InputStream in = exchange.getRequestBody();
                String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
                reply = (encoding + " " + new String(ZipUtils.readAll("gzip".equals(encoding) ? new GZIPInputStream(in) : in), "UTF-8")).getBytes("UTF-8");
            } else if (gzip) {
                reply = ZipUtils.gzip(body);
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // An empty reply is sent with length -1, which HttpServer treats as no body; 0 would
            // mean chunked.
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        context("/text", 200, false, "hello".getBytes("UTF-8"));
        context("/gzip", 200, true, "zipped".getBytes("UTF-8"));
        context("/missing", 404, false, "no".getBytes("UTF-8"));
        context("/empty", 200, false, new byte[0]);
        context("/echo", 200, false, null);
        // Read from the source tree, so the test must run with the project directory as its
        // working directory.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/app_icon.png"));
        server.createContext("/icon.png", exchange -> {
            imageLoads.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        // Built after start from the bound port, since port 0 asked for any free one.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Waits up to 5 s for a result, idling the main looper for 10 ms each turn so callbacks posted
     * there can run. If nothing arrives, remove(0) on the empty list throws
     * IndexOutOfBoundsException and the test fails.
     */
    private String next() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return results.remove(0);
    }

    @Test
    public void responsesAndFailures() throws Exception {
        VolleyManager volley = VolleyManager.getInstance();
        volley.getRequest(base + "/text", null, callback);
        assertEquals("ok:hello", next());
        volley.getRequest(base + "/gzip", null, callback);
        assertEquals("ok:zipped", next());
        volley.getRequest(base + "/missing", null, callback);
        assertEquals("fail:404", next());
        volley.getRequest(base + "/empty", null, callback);
        // A 200 with no body is expected to fail with code -1.
        assertEquals("fail:-1", next());
    }

    @Test
    public void requestBodyIsZippedWhenTheHeadersSaySo() throws Exception {
        VolleyManager volley = VolleyManager.getInstance();
        volley.postRequest(base + "/echo", "{\"a\":1}", Collections.singletonMap("Content-Encoding", "gzip"), callback);
        assertEquals("ok:gzip {\"a\":1}", next());
        volley.postRequest(base + "/echo", "{\"a\":1}", null, callback);
        assertEquals("ok:null {\"a\":1}", next());
    }

    @Test
    public void imagesAreLoadedOnceThenCached() throws Exception {
        VolleyManager volley = VolleyManager.getInstance();
        volley.loadImage(base + "/icon.png", imageListener);
        assertEquals("image:48", next());
        volley.loadImage(base + "/icon.png", imageListener);
        assertEquals("image:48", next());
        // The second load is expected to come from the cache, so the server saw only one request.
        assertEquals(1, imageLoads.get());
        volley.loadImage("", imageListener);
        // An empty URL fails with code -1 and an empty message.
        assertEquals("fail:-1:", next());
    }

    @Test
    public void initAgainStopsTheQueuesItReplaces() throws Exception {
        VolleyManager volley = VolleyManager.getInstance();
        // Initialising again replaces the queues. The loop gives the replaced CacheDispatcher
        // threads up to 5 s to end before expecting two alive.
        volley.init(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 5000;
        while (cacheDispatchers() > 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(2, cacheDispatchers());
        // A request made afterwards must still go through the new queues.
        volley.getRequest(base + "/text", null, callback);
        assertEquals("ok:hello", next());
    }

    /**
     * Counts live Volley CacheDispatcher threads across the whole JVM, found through the keys of
     * Thread.getAllStackTraces.
     */
    private static int cacheDispatchers() {
        int alive = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            alive += thread instanceof CacheDispatcher && thread.isAlive() ? 1 : 0;
        }
        return alive;
    }

    @Test
    public void lruCacheDropsTheLeastRecentlyUsed() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The capacity is two bitmaps' bytes: 40 row bytes × 10 rows = 400 each, 800 in all. After
        // a and b are added, reading a makes b the least recently used, so putting c must drop b.
        // The copies make each entry its own bitmap.
        LruMemoryCache cache = new LruMemoryCache(2 * bitmap.getRowBytes() * bitmap.getHeight());
        cache.put("a", bitmap);
        cache.put("b", bitmap.copy(Bitmap.Config.ARGB_8888, false));
        cache.get("a");
        cache.put("c", bitmap.copy(Bitmap.Config.ARGB_8888, false));
        // Compared as sets so the order of the keys doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList("a", "c")), new HashSet<>(cache.keys()));
    }

    @Test
    public void trustManagerAcceptsTheBundledCaOnly() throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        VolleyManager.MyTrustManager trustManager = new VolleyManager.MyTrustManager();
        // The bundled CA's own certificate must pass without throwing.
        trustManager.checkServerTrusted(new X509Certificate[]{(X509Certificate) factory.generateCertificate(CA.getCA())}, "RSA");
        X509Certificate other = (X509Certificate) factory.generateCertificate(getClass().getResourceAsStream("/other.pem"));
        // fail throws AssertionError, not CertificateException, so a wrongly accepted certificate
        // is not swallowed by the catch below.
        try {
            trustManager.checkServerTrusted(new X509Certificate[]{other}, "ECDHE_ECDSA");
            fail("an unknown self-signed certificate was trusted");
        } catch (CertificateException expected) {
            // rejected by both the system store and the bundled CA
        }
    }
}
