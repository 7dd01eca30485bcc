/*
 * Checks, against a stub API server, how list fetches use ResponseCache: a cached page is reused
 * unless forced, relaunched or reopened lists never duplicate rows, an empty feed is not an error,
 * and a failed request ends loading with the failure flag set. The class-wide server backs the
 * direct fetcher tests, while tests that launch the app build a TabsFixture with its own server,
 * stopped after each test. Screens report progress through their loading, failed, hasMore and rows
 * fields, which the tests poll with await.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.ui.TabsFixture.titles;
import static stub.api.StubApiSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.subscriber.NewsFetcher;
import app.api.subscriber.VideoFetcher;
import app.client.core.common.fragment.MenuFragment;
import app.ui.TabsFixture;
import app.ui.screen.BlogScreen;
import app.ui.screen.ListScreen;
import app.ui.screen.NewsScreen;
import app.ui.screen.VideoScreen;
import jp.co.jalmevel.emtgapp.activities.ShowPushNotificationActivity;
import stub.api.ApiStubServer;
import stub.api.StubApiSupport;

/**
 * The cache and error rules the fetch jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Started once for the class and shared, so its hit counts include requests from every test
     * that uses it.
     */
    static ApiStubServer server;
    ApiClient api;
    TabsFixture fixture;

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
        // Gives each test a new ApiClient aimed at the shared server.
        api = StubApiSupport.pointAppAt(server);
    }

    @After
    public void stopFixture() {
        // Only tests that built a fixture have its server to stop.
        if (fixture != null) {
            fixture.server.stop();
        }
    }

    /**
     * Fetches news for the given plan through a NewsFetcher bound to a bare screen and returns the
     * screen once loading ends; loading is already true right after the call, so the fetch runs in
     * the background and has to be awaited.
     */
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
        // The first fetch reaches the server exactly once.
        assertEquals(1, server.hits("api/v1/news"));

        NewsScreen again = latestNews("4", false);
        assertEquals(10, again.rows.size());
        assertEquals("News 1", again.rows.get(0).title);
        // Still one hit: the second, unforced fetch was served from ResponseCache, whose
        // newsFourth list holds the same ten rows for plan 4.
        assertEquals(1, server.hits("api/v1/news"));
        assertEquals(10, ResponseCache.getInstance().newsFourth.size());

        // force skips the cache and makes a second request.
        assertEquals(10, latestNews("4", true).rows.size());
        assertEquals(2, server.hits("api/v1/news"));
    }

    /** Opens MENU's page i and waits for its first rows. */
    static <T extends ListScreen> T open(MenuFragment menu, int i) throws Exception {
        T screen = TabsFixture.page(menu, i);
        await(() -> !screen.loading && !screen.rows.isEmpty());
        return screen;
    }

    /**
     * Scrolls to the last shown row until hasMore is false; each round waits for more rows or for
     * hasMore to drop, so a last page that adds no rows still ends the loop.
     */
    static void scrollToTheEnd(ListScreen screen) throws Exception {
        while (screen.hasMore) {
            int shown = screen.rows.size();
            screen.binding.recyclerView.scrollToPosition(shown - 1);
            await(() -> !screen.loading && (screen.rows.size() > shown || !screen.hasMore));
        }
    }

    @Test
    public void relaunchedListsShowEachRowOnce() throws Exception {
        fixture = new TabsFixture();
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            all.add("News " + i);
        }
        // Gives the first news row a detail link, so clicking it on the first launch opens the
        // push page.
        fixture.server.data.getAsJsonObject("news").getAsJsonArray("4").get(0).getAsJsonObject()
                .addProperty("detail_url", "com.example.fanclub:///webview/?url=https://artist.example/news/1");
        // Every launch must list the twelve news and three movies once each and in order,
        // including the launches after the first one emptied the caches.
        for (int launch = 0; launch < 3; launch++) {
            MenuFragment menu = fixture.openMenu(fixture.startAtHome());
            NewsScreen news = open(menu, 0);
            if (launch == 0) {      // a news item read on the push page, which empties the caches
                news.binding.recyclerView.getChildAt(0).performClick();
                Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Robolectric.buildActivity(ShowPushNotificationActivity.class, push).setup().get().onBackPressed();
            }
            scrollToTheEnd(news);
            assertEquals(all, titles(news));
            VideoScreen video = open(menu, 1);
            scrollToTheEnd(video);
            assertEquals(Arrays.asList("Movie 1", "Movie 2", "Movie 3"), titles(video));
        }
        // After three launches the caches hold twelve news and three movies, not a copy per
        // launch.
        assertEquals(12, ResponseCache.getInstance().newsFourth.size());
        assertEquals(3, ResponseCache.getInstance().movies.size());
    }

    @Test
    public void allBlogsStayWholeAfterCategoriesWereOpened() throws Exception {
        fixture = new TabsFixture();
        JsonArray blogs = new JsonArray();
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            JsonObject blog = new JsonObject();
            blog.addProperty("title", "Entry " + i);
            // Categories alternate: i % 2 + 1 gives 2 for odd i and 1 for even i, so Entry 1 is in
            // category 2 and Entry 2 in category 1.
            blog.addProperty("category_id", String.valueOf(i % 2 + 1));
            blogs.add(blog);
            all.add("Entry " + i);
        }
        // Stored under the empty category key, the list served for all categories.
        fixture.server.data.getAsJsonObject("blogs").add("", blogs);
        BlogScreen blog = open(fixture.openMenu(fixture.startAtHome()), 3);
        // Opens category tabs 1 and 2, then 0, waiting for rows each time; back on tab 0 all
        // twelve entries must be listed in order, not just those of the last category.
        for (int tab : new int[]{1, 2, 0}) {
            blog.binding.categoryStrip.row.getChildAt(tab).performClick();
            await(() -> !blog.loading && !blog.rows.isEmpty());
        }
        scrollToTheEnd(blog);
        assertEquals(all, titles(blog));
    }

    @Test
    public void anEmptyFeedShowsTheEmptyState() throws Exception {
        // Plan 1's feed is empty: no rows, no further pages, no failure, and nothing cached in
        // newsFirst.
        NewsScreen screen = latestNews("1", false);
        assertTrue(screen.rows.isEmpty());
        assertFalse(screen.hasMore);
        assertFalse(screen.failed);
        assertTrue(ResponseCache.getInstance().newsFirst.isEmpty());
    }

    @Test
    public void aFailingRequestShowsTheErrorAndClearsLoading() throws Exception {
        // Only the next request to api/movies fails.
        server.failNext("api/movies");
        VideoScreen screen = new VideoScreen();
        VideoFetcher fetcher = new VideoFetcher(api);
        fetcher.view = screen;
        fetcher.fetchVideoList("1", "1", false);
        assertTrue(screen.loading);
        // The failure must also clear loading and leave no rows.
        await(() -> screen.failed);
        assertFalse(screen.loading);
        assertTrue(screen.rows.isEmpty());
    }
}
