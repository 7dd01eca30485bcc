package app.api.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stub.api.StubApiSupport.await;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.ApiClient;
import app.cache.ResponseCache;
import app.client.core.common.fragment.MenuFragment;
import app.support.AppInfo;
import app.ui.home.HomeFragment;
import app.ui.screen.BlogScreen;
import app.ui.screen.FCTopScreen;
import app.ui.screen.ListScreen;
import app.ui.screen.NewsScreen;
import app.ui.screen.VideoScreen;
import app.ui.top.TopListFragment;
import stub.api.ApiStubServer;
import stub.api.StubApiSupport;

/**
 * Every fetch job against the stand-in server, through the fetcher its screen calls.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchersTest {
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

    static List<String> titles(ListScreen screen) {
        List<String> titles = new ArrayList<>();
        for (ListScreen.Row row : screen.rows) {
            titles.add(row.title);
        }
        return titles;
    }

    @Test
    public void menuShowsTheServedMenuAndTheDefaultMenuOnError() throws Exception {
        MenuFragment menu = new MenuFragment();
        MenuFetcher fetcher = new MenuFetcher(api);
        fetcher.view = menu;
        fetcher.fetchMenu();
        await(() -> menu.items != null && !menu.loading);
        List<String> names = new ArrayList<>();
        for (MenuFragment.MenuItem item : menu.items) {
            names.add(item.name);
        }
        assertEquals(Arrays.asList("news", "video", "live", "blog", "go!go!CLUB", "biography"), names);

        server.failNext("api/menu");
        fetcher.fetchMenu();
        await(() -> menu.items.size() == 15);
        assertEquals("live", menu.items.get(0).name);
    }

    @Test
    public void topListFillsTheFirstSlotThenContinuesAfterTheOffset() throws Exception {
        TopListFragment top = new TopListFragment();
        TopListSubscriber subscriber = new TopListSubscriber(api);
        subscriber.view = top;
        subscriber.fetchTopList("", "1", false);
        await(() -> top.rows.size() == 13 && !top.loading);
        subscriber.fetchTopList(top.rows.get(12).index, "1", false);
        await(() -> top.rows.size() == 15 && !top.loading);
        assertEquals("Top entry 15", top.rows.get(14).title);
        assertEquals(13, ResponseCache.getInstance().topFirst.size());
        assertEquals(2, ResponseCache.getInstance().topSecond.size());
        subscriber.fetchTopList(top.rows.get(12).index, "2", false);
        await(() -> !top.hasMore);
    }

    @Test
    public void fcTopListShowsTheFirstPage() throws Exception {
        FCTopScreen screen = new FCTopScreen();
        FCTopFetcher fetcher = new FCTopFetcher(api);
        fetcher.view = screen;
        fetcher.fetchFCTopList("", "1", false);
        await(() -> screen.rows.size() == 14 && !screen.loading);
        assertEquals("Club entry 14", screen.rows.get(13).title);
        assertEquals(14, ResponseCache.getInstance().fcTopFirst.size());
    }

    @Test
    public void latestNewsPagesByPage() throws Exception {
        NewsScreen screen = new NewsScreen();
        NewsFetcher fetcher = new NewsFetcher(api);
        fetcher.view = screen;
        fetcher.fetchLatestNews("", "1", false);
        await(() -> screen.rows.size() == 10 && !screen.loading);
        fetcher.fetchLatestNews("", "2", false);
        await(() -> screen.rows.size() == 12 && !screen.loading);
        assertEquals("News 12", screen.rows.get(11).title);
    }

    @Test
    public void showsAreNewsOfCategory15() throws Exception {
        NewsScreen screen = new NewsScreen();
        NewsFetcher fetcher = new NewsFetcher(api);
        fetcher.view = screen;
        fetcher.fetchShowsList("15", "1", false);
        await(() -> screen.rows.size() == 3 && !screen.loading);
        assertEquals(Arrays.asList("Show 1", "Show 2", "Show 3"), titles(screen));
        assertEquals(3, ResponseCache.getInstance().newsFifteen.size());
    }

    @Test
    public void videosListTheirPlayerUrls() throws Exception {
        VideoScreen screen = new VideoScreen();
        VideoFetcher fetcher = new VideoFetcher(api);
        fetcher.view = screen;
        fetcher.fetchVideoList("1", "1", false);
        await(() -> screen.rows.size() == 3 && !screen.loading);
        assertEquals("/player/301", screen.rows.get(0).playerUrl);
    }

    @Test
    public void blogComesWithItsCategories() throws Exception {
        BlogScreen screen = new BlogScreen();
        BlogFetcher fetcher = new BlogFetcher(api);
        fetcher.view = screen;
        fetcher.fetchBlogAndCategory("", "", "1", false);
        await(() -> screen.rows.size() == 4 && !screen.loading);
        assertEquals("photo", screen.categories.mBlogCategoryInfoArray.get(1).mName);
        assertEquals(4, ResponseCache.getInstance().getBlogs("", "1", "10").size());
    }

    @Test
    public void versionStatusComesFromTheAppVersionAndDefaultsOnError() throws Exception {
        HomeFragment home = new HomeFragment();
        VersionSubscriber subscriber = new VersionSubscriber(api);
        subscriber.view = home;
        subscriber.fetchVersion();
        await(() -> home.version != null);
        assertTrue(home.version.shouldNoticeNewVersion);

        home.version = null;
        server.failNext("api/version");
        subscriber.fetchVersion();
        await(() -> home.version != null);
        assertTrue(home.version.latestVersion);
        assertFalse(home.version.shouldNoticeNewVersion);
    }

    @Test
    public void whiteListBecomesTheAppsUrlRules() throws Exception {
        AppInfo.instance.extraValues = null;
        WhiteListSubscriber subscriber = new WhiteListSubscriber(api);
        subscriber.view = new HomeFragment();
        subscriber.fetchWhiteList();
        await(() -> AppInfo.instance.extraValues != null);
        assertEquals(Arrays.asList("https://artist\\.example/.*", "https://members\\.example/.*"), AppInfo.instance.extraValues);
        AppInfo.instance.extraValues = null;
    }
}
