/*
 * Drives the home screen through TabsFixture, whose server tearDown stops after each test. The
 * single test waits for the white list and the version to arrive. It then scrolls the nested top
 * list to pull its second page. Finally it checks that both pages landed in the rows and in
 * ResponseCache.
 */
package app.ui.home;

import static stub.api.StubApiSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gogovanillas.sp.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.ResponseCache;
import app.support.AppInfo;
import app.ui.TabsFixture;
import app.ui.top.TopListFragment;
import jp.co.jalmevel.emtgapp.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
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
    public void homeSetsWhiteListAndVersionAndPagesTheTopListOnScroll() throws Exception {
        MainActivity activity = fixture.startAtHome();
        HomeFragment home = (HomeFragment) activity.homeFragment.content;
        // await polls until both asynchronous loads have arrived; asserting any earlier would read
        // null.
        await(() -> AppInfo.instance.extraValues != null && home.version != null);
        assertEquals(Arrays.asList("https://artist\\.example/.*", "https://members\\.example/.*"), AppInfo.instance.extraValues);
        assertTrue(home.version.shouldNoticeNewVersion);

        TopListFragment top = (TopListFragment) home.getChildFragmentManager().findFragmentById(R.id.top_list_container);
        // 13 rows with loading false marks the first page as fully delivered; reading a child view
        // before then could find none.
        await(() -> top.rows.size() == 13 && !top.loading);
        RecyclerView list = top.binding.recyclerView;
        assertEquals("Top entry 1", ((TextView) list.getChildAt(0).findViewById(R.id.row_title)).getText().toString());

        // Scrolling to the last loaded row, index 12, triggers the next page. It adds 2 rows, so
        // there are 15 in all and index 13 holds entry 14.
        list.scrollToPosition(12);
        await(() -> top.rows.size() == 15 && !top.loading);
        assertEquals("Top entry 14", top.rows.get(13).title);
        list.scrollToPosition(14);
        // Reaching the end again finds no further page, so hasMore turns false while the count
        // stays 15: 13 from the first response plus 2 from the second, as the cache sizes confirm.
        await(() -> !top.hasMore);
        assertEquals(15, top.rows.size());
        assertEquals(13, ResponseCache.getInstance().topFirst.size());
        assertEquals(2, ResponseCache.getInstance().topSecond.size());
        assertEquals(View.GONE, top.binding.emptyView.getVisibility());
        assertFalse(top.failed);
    }
}
