/*
 * Drives the menu tab through MainActivity and TabsFixture's stub server, opening the pages the
 * menu lists and checking their kind, rows, clicks and cache. The tests cover the fetched menu,
 * the extra entries for a registered user, the fallback menu when the menu request fails, and the
 * empty and error states of list pages. Each test gets a new fixture in setUp, whose server
 * tearDown stops.
 */
package app.client.core.common.fragment;

import static app.ui.TabsFixture.page;
import static app.ui.TabsFixture.titles;
import static stub.api.StubApiSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.ResponseCache;
import app.ticket.webview.WebPageFragment;
import app.ui.TabsFixture;
import app.ui.screen.BlogScreen;
import app.ui.screen.FCTopScreen;
import app.ui.screen.ListScreen;
import app.ui.screen.NewsScreen;
import app.ui.screen.VideoScreen;
import jp.co.jalmevel.emtgapp.activities.MainActivity;
import jp.co.jalmevel.emtgapp.activities.MovieFullScreenActivity;
import jp.co.jalmevel.emtgapp.views.custom.CustomBottomNavigationViewBar;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
    private TabsFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new TabsFixture();
    }

    @After
    public void tearDown() {
        fixture.server.stop();
    }

    @Test
    public void fetchedMenuOpensAPageOfEachKind() throws Exception {
        MainActivity activity = fixture.startAtHome();
        MenuFragment menu = fixture.openMenu(activity);
        List<String> names = new ArrayList<>();
        // The entries, in the order the fetched menu gives them.
        for (MenuFragment.MenuItem item : menu.items) {
            names.add(item.name);
        }
        assertEquals(Arrays.asList("news", "video", "live", "blog", "go!go!CLUB", "biography"), names);
        assertEquals("news", ((TextView) menu.binding.tabStrip.row.getChildAt(0)).getText().toString());

        NewsScreen news = page(menu, 0);
        assertEquals(10, titles(news).size());
        VideoScreen video = page(menu, 1);
        assertEquals(Arrays.asList("Movie 1", "Movie 2", "Movie 3"), titles(video));
        // Clicking the second movie starts MovieFullScreenActivity with that movie's player path
        // as extra_movie_url.
        video.binding.recyclerView.getChildAt(1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MovieFullScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/player/302", started.getStringExtra("extra_movie_url"));
        // Page 2 is also a NewsScreen, listing shows; its three rows are cached in ResponseCache's
        // newsFifteen list.
        NewsScreen shows = page(menu, 2);
        assertEquals(Arrays.asList("Show 1", "Show 2", "Show 3"), titles(shows));
        assertEquals("2024-08-01 18:00", shows.rows.get(0).date);
        assertEquals(3, ResponseCache.getInstance().newsFifteen.size());

        BlogScreen blog = page(menu, 3);
        assertEquals(4, titles(blog).size());
        assertEquals(View.VISIBLE, blog.binding.categoryStrip.getVisibility());
        // Picking the third category narrows the list to its two entries, while the all-category
        // cache for key "", "1", "10" keeps all four.
        blog.binding.categoryStrip.row.getChildAt(2).performClick();
        await(() -> blog.rows.size() == 2 && !blog.loading);
        assertEquals(Arrays.asList("Blog 3", "Blog 4"), titles(blog));
        assertEquals(4, ResponseCache.getInstance().getBlogs("", "1", "10").size());

        FCTopScreen fcTop = page(menu, 4);
        assertEquals(14, titles(fcTop).size());
        assertEquals(14, ResponseCache.getInstance().fcTopFirst.size());
        WebPageFragment web = page(menu, 5);
        // Opening the web page makes it the menu's current page.
        assertSame(web, menu.getCurrentPage());
        assertEquals("https://artist.example/feature/biography", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.GONE, web.binding.errorView.getViewWebFragmentToolBar().knobContainer.getVisibility());   // no HIDE knob
        // setCanGoBack makes the shadow web view report history, which is what keeps the back
        // press inside the page.
        shadowOf(web.webView).setCanGoBack(true);
        activity.onBackPressed();      // the menu's web page steps back in its own history
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());

        // Selecting the MENU tab with 3 moves the pager to item 2, and the menu then reports no
        // current page, unlike while on the web page.
        activity.selectTabByItemId(CustomBottomNavigationViewBar.TabItem.MENU, 3);
        assertEquals(2, menu.binding.viewPager.getCurrentItem());
        assertNull(menu.getCurrentPage());
    }

    @Test
    public void aRegisteredUsersMenuAlsoHasTheMembersOnlyEntries() throws Exception {
        // commit writes the user ids synchronously, so they are in place before the menu is
        // fetched.
        RuntimeEnvironment.getApplication().getSharedPreferences("EmtgPreferences", 0).edit()
                .putString("APP-UID", "fan-1").putString("APP-AID", "aid-1").commit();
        MenuFragment menu = fixture.openMenu(fixture.startAtHome());
        // The members-only entry comes last.
        assertEquals("fan mail", menu.items.get(menu.items.size() - 1).name);
    }

    @Test
    public void failedMenuFallsBackToTheDefaultWithPlainPages() throws Exception {
        // The menu request fails once, so the menu falls back to its fifteen default entries and
        // hides the spinner.
        fixture.server.failNext("api/menu");
        MenuFragment menu = fixture.openMenu(fixture.startAtHome());
        assertEquals(15, menu.items.size());
        assertEquals(View.GONE, menu.binding.progressBar.getVisibility());
        int media = -1;
        // Keeps the last entry named media; media stays -1 if none matches.
        for (int i = 0; i < menu.items.size(); i++) {
            media = "media".equals(menu.items.get(i).name) ? i : media;
        }
        ListScreen plain = page(menu, media);
        // The fallback page is a plain ListScreen, not a subclass, and shows its empty view.
        assertSame(ListScreen.class, plain.getClass());
        assertEquals(View.VISIBLE, plain.binding.emptyView.getVisibility());
    }

    @Test
    public void listShowsItsEmptyAndErrorStates() throws Exception {
        // Empties movie list 1 and fails the next news request, so news shows an error and video
        // an empty list.
        fixture.server.data.getAsJsonObject("movies").add("1", new JsonArray());
        fixture.server.failNext("api/v1/news");
        MenuFragment menu = fixture.openMenu(fixture.startAtHome());

        NewsScreen news = page(menu, 0);
        assertTrue(titles(news).isEmpty());
        assertEquals(View.VISIBLE, news.binding.errorView.getVisibility());
        assertEquals(View.GONE, news.binding.progressBar.getVisibility());
        // Retry fetches again; only one request was failed, so ten rows arrive and the error view
        // hides.
        news.binding.retryButton.performClick();
        await(() -> news.rows.size() == 10 && !news.loading);
        assertEquals(View.GONE, news.binding.errorView.getVisibility());

        VideoScreen video = page(menu, 1);
        assertTrue(titles(video).isEmpty());
        assertEquals(View.VISIBLE, video.binding.emptyView.getVisibility());
        // An empty answer shows the empty view, not the error view.
        assertEquals(View.GONE, video.binding.errorView.getVisibility());
    }
}
