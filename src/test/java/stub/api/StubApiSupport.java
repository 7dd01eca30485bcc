/*
 * Test helper that resets app-wide state before a test talks to an ApiStubServer. It also lets
 * tests wait for results that arrive asynchronously, by idling the main Looper between short
 * sleeps.
 */
package stub.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.cache.ApiClient;
import app.cache.ResponseCache;
import app.support.AppInfo;
import jp.co.jalmevel.emtgapp.EMTGApplication;
import org.robolectric.RuntimeEnvironment;

/**
 * Points the running app at the stand-in API server and waits for results on the main looper.
 */
public final class StubApiSupport {
    /** Saves the server as the API domain, empties the response cache, no user yet; the app's ApiClient. */
    public static ApiClient pointAppAt(ApiStubServer server) {
        EMTGApplication app = (EMTGApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("dev_env", 0).edit().putString("api_domain", server.baseUrl()).commit();
        ResponseCache.instance = null;
        AppInfo.instance.uid = AppInfo.instance.aid = null;
        // hits and failing are cleared so that counts and failures from an earlier test don't
        // carry over.
        server.hits.clear();
        server.failing.clear();
        return app.getApiClient();
    }

    /** Runs the main looper until done holds (at most 5 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 5000 ms of wall time. The do-while idles at least once even when done
        // already holds.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end && sleep());
        // done is checked once more after the loop, so a condition that became true on the final
        // idle still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    static boolean sleep() throws InterruptedException {
        Thread.sleep(20);
        return true;
    }
}
