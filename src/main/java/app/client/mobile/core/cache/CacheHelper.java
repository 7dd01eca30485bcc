/*
 * setCachingEnabled only stores a flag, using apply, which writes asynchronously. clearCache
 * empties the WebView cache and the feeds held by the shared ResponseCache instance.
 */
package app.client.mobile.core.cache;

import android.content.Context;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import app.cache.ResponseCache;
import timber.log.Timber;

/**
 * Turns caching on or off (kept in the "cache" preferences) and clears the WebView cache and the
 * feeds of {@link ResponseCache}.
 */
public class CacheHelper {

    public final Context context;

    public CacheHelper(Context context) {
        this.context = context;
    }

    public void setCachingEnabled(boolean enabled) {
        Timber.d("setCachingEnabled : " + enabled, new Object[0]);
        context.getSharedPreferences("cache", Context.MODE_PRIVATE).edit().putBoolean("caching_enabled", enabled).apply();
    }

    public static void clearCache(Context context) {
        Timber.d("clearCache", new Object[0]);
        // A WebView made only to clear the cache; clearCache(true) also removes disk files, and
        // the WebView cache is shared by the whole application.
        new WebView(context).clearCache(true);
        ResponseCache cache = ResponseCache.getInstance();
        for (List<?> list : Arrays.<List<?>>asList(cache.topFirst, cache.topSecond, cache.fcTopFirst, cache.fcTopSecond, cache.blogCaches)) {
            // Each list is locked while it is cleared, so code that also synchronizes on that list
            // never sees it half cleared.
            synchronized (list) {
                list.clear();
            }
        }
        cache.clearNews("1");
        cache.clearNews("3");
        cache.clearNews("4");
        cache.clearMovies("1");
        cache.clearNews15("15");
    }
}
