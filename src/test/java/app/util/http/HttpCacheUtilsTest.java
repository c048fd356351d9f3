/*
 * Tests HttpCacheUtils' file cache against a local HTTP server that counts its requests and whose
 * body can change between calls. setUp points the stored base URL at this server, so the home page
 * URL resolves there.
 */
package app.util.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheUtilsTest {

    private final AtomicInteger requests = new AtomicInteger();
    private volatile String body = "v1";
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(HttpCacheUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(HttpCacheUtils.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void cacheServedWhileYoungerThanMaxAgeRefetchedWhenStaleAndKeptForNetworkFailure() {
        String url = HttpCacheUtils.getHomePageUrl(context);
        assertEquals("v1", HttpCacheUtils.httpGetCached(context, url, 7200));
        body = "v2";
        // Within the 7200 max age the cached v1 comes back, and the server sees no second request.
        assertEquals("v1", HttpCacheUtils.httpGetCached(context, url, 7200));
        assertEquals(1, requests.get());

        for (File file : new File(context.getFilesDir(), "http_cache").listFiles()) {
            // Backdating the cache files by three hours makes them older than 7200 seconds, so the
            // next call fetches v2.
            file.setLastModified(file.lastModified() - 3 * 3600 * 1000L);
        }
        assertEquals("v2", HttpCacheUtils.httpGetCached(context, url, 7200));
        assertEquals(2, requests.get());

        server.stop(0);
        // With the server stopped, the cached v2 is still returned, while a URL that was never
        // fetched yields an empty string.
        assertEquals("v2", HttpCacheUtils.fetchCached(context, url, 0));
        assertEquals("", HttpCacheUtils.fetchCached(context, HttpCacheUtils.getDefaultUrl(context), 0));
    }
}
