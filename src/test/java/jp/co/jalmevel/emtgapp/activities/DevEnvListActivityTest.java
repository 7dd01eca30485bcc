/*
 * Checks the developer screen that edits the api_domain preference the API client reads. Each test
 * starts a stub server and points the client at it. It then overwrites the stored domain with a
 * broken path, so a video fetch fails until the screen saves a working one. fetchVideos and
 * editDomain are the steps the tests share.
 */
package jp.co.jalmevel.emtgapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.api.StubApiSupport.await;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.gogovanillas.sp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.subscriber.VideoFetcher;
import app.cache.ApiClient;
import app.support.AppInfo;
import app.ui.screen.VideoScreen;
import stub.api.ApiStubServer;
import stub.api.StubApiSupport;

@RunWith(RobolectricTestRunner.class)
public class DevEnvListActivityTest {
    ApiStubServer server;
    ApiClient api;
    SharedPreferences devEnv;

    @Before
    public void pointAtAWrongPath() throws Exception {
        server = ApiStubServer.start();
        api = StubApiSupport.pointAppAt(server);
        devEnv = RuntimeEnvironment.getApplication().getSharedPreferences("dev_env", 0);
        // Appending text to the base URL keeps the host reachable but gives each request a path
        // that fails, so the first fetch reports failed.
        devEnv.edit().putString("api_domain", server.baseUrl() + "wrong").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    VideoScreen fetchVideos() throws Exception {
        VideoScreen screen = new VideoScreen();
        VideoFetcher fetcher = new VideoFetcher(api);
        fetcher.view = screen;
        // The fetcher reports to the screen asynchronously; await polls until loading clears,
        // whether the call failed or returned rows.
        fetcher.fetchVideoList("1", "1", true);
        await(() -> !screen.loading);
        return screen;
    }

    DevEnvListActivity editDomain(String domain) {
        // setup runs the full create, start and resume cycle, so the domain field exists before it
        // is filled.
        DevEnvListActivity activity = Robolectric.buildActivity(DevEnvListActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.npfDomain2)).setText(domain);
        return activity;
    }

    @Test
    public void saveMakesTheNextCallUseTheDomain() throws Exception {
        assertTrue(fetchVideos().failed);

        DevEnvListActivity activity = editDomain(server.baseUrl());
        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(activity.isFinishing());
        // The saved domain takes effect on the very next request through the same ApiClient; the
        // stub server answers with 3 rows here.
        assertEquals(3, fetchVideos().rows.size());
    }

    @Test
    public void anEmptyDomainCountsAsUnset() {
        editDomain("").findViewById(R.id.btnSave).performClick();
        // Building a request makes the client resolve its base URL, so baseUrl can be checked
        // without waiting on a response.
        api.emtgApi.getMovieList("1", "1", ApiClient.PAGE_SIZE);    // builds the request; nothing is sent
        // Saving an empty string falls back to the app's default URL instead of an empty host.
        assertEquals(AppInfo.getApiUrl(), api.baseUrl);
    }

    @Test
    public void cancelLeavesWithoutSaving() throws Exception {
        DevEnvListActivity activity = editDomain(server.baseUrl());
        activity.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
        // Cancel finishes without touching the preference, so the wrong domain stays and the fetch
        // still fails.
        assertEquals(server.baseUrl() + "wrong", devEnv.getString("api_domain", null));
        assertTrue(fetchVideos().failed);
    }
}
