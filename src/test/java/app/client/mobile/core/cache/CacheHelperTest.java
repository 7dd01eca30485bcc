package app.client.mobile.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.ResponseCache;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {

    static <T> List<T> onePage() {
        List<T> items = new ArrayList<>();
        items.add(null);
        return items;
    }

    @Test
    public void clearCacheEmptiesEveryFeed() {
        ResponseCache cache = ResponseCache.getInstance();
        cache.addTopFirst(onePage());
        cache.addTopSecond(onePage());
        cache.addFcFirst(onePage());
        cache.addFcSecond(onePage());
        for (String category : new String[]{"1", "3", "4"}) {
            cache.addNews(category, onePage());
        }
        cache.addMovies("1", onePage());
        cache.addNews15("15", onePage());
        cache.addBlogs(onePage(), "all");

        CacheHelper.clearCache(RuntimeEnvironment.getApplication());

        for (List<?> feed : Arrays.<List<?>>asList(cache.topFirst, cache.topSecond, cache.fcTopFirst, cache.fcTopSecond,
                cache.newsFirst, cache.newsThird, cache.newsFourth, cache.movies, cache.newsFifteen, cache.blogCaches)) {
            assertEquals(0, feed.size());
        }
        assertFalse(cache.hasBlogPage("all", "1", "1"));
    }
}
