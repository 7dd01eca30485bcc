package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stub.api.StubApiSupport.await;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.subscriber.NewsFetcher;
import app.api.subscriber.VideoFetcher;
import app.ui.screen.NewsScreen;
import app.ui.screen.VideoScreen;
import stub.api.ApiStubServer;
import stub.api.StubApiSupport;

/**
 * The cache and error rules the fetch jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    static ApiStubServer server;
    ApiClient api;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        api = StubApiSupport.pointAppAt(server);
    }

    NewsScreen latestNews(String plan, boolean force) throws Exception {
        NewsScreen screen = new NewsScreen();
        NewsFetcher fetcher = new NewsFetcher(api);
        fetcher.view = screen;
        fetcher.fetchNewsList("v1", plan, "", "1", force);
        assertTrue(screen.loading);
        await(() -> !screen.loading);
        return screen;
    }

    @Test
    public void aCachedPageIsServedWithoutARequestUnlessForced() throws Exception {
        assertEquals(10, latestNews("4", false).rows.size());
        assertEquals(1, server.hits("api/v1/news"));

        NewsScreen again = latestNews("4", false);
        assertEquals(10, again.rows.size());
        assertEquals("News 1", again.rows.get(0).title);
        assertEquals(1, server.hits("api/v1/news"));
        assertEquals(10, ResponseCache.getInstance().newsFourth.size());

        assertEquals(10, latestNews("4", true).rows.size());
        assertEquals(2, server.hits("api/v1/news"));
    }

    @Test
    public void anEmptyFeedShowsTheEmptyState() throws Exception {
        NewsScreen screen = latestNews("1", false);
        assertTrue(screen.rows.isEmpty());
        assertFalse(screen.hasMore);
        assertFalse(screen.failed);
        assertTrue(ResponseCache.getInstance().newsFirst.isEmpty());
    }

    @Test
    public void aFailingRequestShowsTheErrorAndClearsLoading() throws Exception {
        server.failNext("api/movies");
        VideoScreen screen = new VideoScreen();
        VideoFetcher fetcher = new VideoFetcher(api);
        fetcher.view = screen;
        fetcher.fetchVideoList("1", "1", false);
        assertTrue(screen.loading);
        await(() -> screen.failed);
        assertFalse(screen.loading);
        assertTrue(screen.rows.isEmpty());
    }
}
