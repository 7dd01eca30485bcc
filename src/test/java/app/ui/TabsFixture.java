/*
 * Sets up and drives the running app for the tab tests. The constructor starts an ApiStubServer
 * and resets the preferences and statics a launch reads. startAtHome then launches MainActivity,
 * and the other helpers open the menu, wait for lists and turn the menu's pager. The fixture must
 * be built before startAtHome, so its settings are in place when MainActivity is built.
 */
package app.ui;

import static stub.api.StubApiSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.cache.ResponseCache;
import app.client.core.common.fragment.MenuFragment;
import app.client.core.common.fragment.TabHolder;
import app.client.core.common.preference.PreferenceStore;
import app.support.AppInfo;
import app.ui.screen.ListScreen;
import jp.co.jalmevel.emtgapp.activities.MainActivity;
import jp.co.jalmevel.emtgapp.activities.TabId;
import jp.co.jalmevel.emtgapp.views.custom.CustomBottomNavigationViewBar;
import stub.api.ApiStubServer;

/** The running app against the stand-in API server, for the tab tests. */
public final class TabsFixture {
    public final ApiStubServer server;

    public TabsFixture() throws Exception {
        server = ApiStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The app is pointed at the server through the api_domain entry in dev_env.
        app.getSharedPreferences("dev_env", 0).edit().putString("api_domain", server.baseUrl()).commit();
        app.getSharedPreferences(PreferenceStore.PREFERENCES_NAME, 0).edit()
                .putBoolean("first_launch", false).putBoolean("coach_view_shown", false).commit();
        // Statics outlive a test in the same JVM, so the cache, the white list and the ids are
        // cleared here.
        ResponseCache.instance = null;
        AppInfo.instance.extraValues = new ArrayList<>();
        AppInfo.instance.uid = AppInfo.instance.aid = null;
    }

    /** A later launch, past the splash, on HOME. */
    public MainActivity startAtHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> activity.splashFragment == null && activity.currentId == TabId.HOME);
        return activity;
    }

    /** Taps MENU in the bottom bar and waits for the menu. */
    public MenuFragment openMenu(MainActivity activity) throws Exception {
        // The tab index follows the TabItem enum order, so MENU's ordinal picks its view.
        activity.binding.bottomNavigation.itemViews.get(CustomBottomNavigationViewBar.TabItem.MENU.ordinal()).performClick();
        await(() -> activity.getMenuFragment() != null && activity.getMenuFragment().items != null);
        return activity.getMenuFragment();
    }

    /** The titles a list shows, once it has loaded. */
    public static List<String> titles(ListScreen screen) throws Exception {
        // Returns once nothing is loading and either rows are present, no further page exists, or
        // the load failed. An empty or failed list therefore gives an empty result instead of
        // waiting forever.
        await(() -> !screen.loading && (!screen.rows.isEmpty() || !screen.hasMore || screen.failed));
        List<String> titles = new ArrayList<>();
        for (ListScreen.Row row : screen.rows) {
            titles.add(row.title);
        }
        return titles;
    }

    /** Moves the pager to page i and returns that page's content. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(MenuFragment menu, int i) {
        menu.binding.viewPager.setCurrentItem(i);
        // Idling the main looper lets the pager attach the page before its content is read. The
        // cast to T is unchecked.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) ((TabHolder) menu.pages.get(i)).content;
    }
}
