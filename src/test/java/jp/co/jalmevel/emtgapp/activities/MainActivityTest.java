/*
 * Exercises MainActivity end to end under Robolectric against a local stub server. It covers the
 * launch flow, tab switching, back handling, notification and custom-scheme links, ticket pages
 * and version dialogs. setUp points the dev_env domain at the server and resets the static
 * ticketSchemeUrl and the shared white list, because both survive between tests. create checks
 * that the splash appears before the activity starts; startLater marks the walkthrough and coach
 * as done, then waits until the splash is gone and a given tab is current. Most steps poll with
 * await because loads run on background threads and post back to the main looper.
 */
package jp.co.jalmevel.emtgapp.activities;

import static stub.api.StubApiSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gogovanillas.sp.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import app.client.core.common.fragment.MenuFragment;
import app.client.core.common.fragment.TabHolder;
import app.client.core.common.fragment.mypage.MyPageFragment;
import app.client.core.common.fragment.splash.SplashFragment;
import app.client.core.common.fragment.web.SimpleWebFragment;
import app.client.core.common.view.contract.WebActivity;
import app.client.core.common.preference.PreferenceStore;
import app.support.AppInfo;
import app.ticket.webview.MyTicketFragment;
import app.ticket.webview.WebPageFragment;
import app.ui.home.HomeFragment;
import jp.co.jalmevel.emtgapp.fcm.receiver.NotificationReceiver;
import jp.co.jalmevel.emtgapp.views.custom.CustomBottomNavigationViewBar;
import stub.api.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ApiStubServer server;
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = ApiStubServer.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("dev_env", 0).edit().putString("api_domain", server.baseUrl()).commit();
        // ticketSchemeUrl is static, so a value left by a custom-scheme test would carry into the
        // next launch.
        MainActivity.ticketSchemeUrl = null;
        // A fresh AppInfo supplies the default extraValues; while no white list is loaded, links
        // go to the browser, as the notification test expects.
        AppInfo.instance.extraValues = new AppInfo().extraValues;   // no white list loaded yet
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences prefs() {
        // This file holds the first_launch and coach_view_shown flags that startLater writes and
        // the first-launch test reads.
        return app.getSharedPreferences(PreferenceStore.PREFERENCES_NAME, 0);
    }


    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Creates the activity, sees the splash up, then starts it. */
    private MainActivity create(Intent intent) {
        // Only create runs at first, and idling lets the splash fragment commit, so the assertion
        // sees it before start and resume can let it end.
        controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getWideOverLayerFragment() instanceof SplashFragment);
        controller.start().resume().visible();
        return controller.get();
    }

    /** Starts the app as a later launch (walkthrough and coach done) and waits out the splash. */
    private MainActivity startLater(Intent intent) throws InterruptedException {
        return startLater(intent, TabId.HOME);
    }

    private MainActivity startLater(Intent intent, TabId tab) throws InterruptedException {
        // Writes the values the first-launch flow ends with, first_launch false and
        // coach_view_shown false, so no walkthrough follows the splash and the coach layer stays
        // empty.
        prefs().edit().putBoolean("first_launch", false).putBoolean("coach_view_shown", false).commit();
        MainActivity activity = create(intent);
        // The tab to wait for is a parameter because a ticket link lands on TICKET rather than
        // HOME.
        await(() -> activity.splashFragment == null && activity.currentId == tab);
        return activity;
    }

    private static View item(MainActivity activity, CustomBottomNavigationViewBar.TabItem item) {
        // itemViews is looked up by ordinal, so each TabItem maps to the view at its enum
        // position.
        return activity.binding.bottomNavigation.itemViews.get(item.ordinal());
    }

    @Test
    public void firstLaunchRunsSplashWalkthroughThenHomeWithCoach() throws Exception {
        MainActivity activity = create(launcher());
        // On a first launch the splash hands over to a web walkthrough, shown as the wide overlay.
        await(() -> activity.getWideOverLayerFragment() instanceof SimpleWebFragment);
        WebView page = ((SimpleWebFragment) activity.getWideOverLayerFragment()).webView;
        assertEquals("https://fanclub.example/feature/walkthrough", shadowOf(page).getLastLoadedUrl());

        activity.onBackPressed();      // leaving it by back ends it as its close URL does
        await(() -> activity.getWideOverLayerFragment() == null);
        // Leaving by back counts as finishing the walkthrough, so first_launch is cleared and the
        // home tab follows.
        assertFalse(prefs().getBoolean("first_launch", true));
        assertEquals(TabId.HOME, activity.currentId);
        assertTrue(activity.homeFragment.content instanceof HomeFragment);
        assertTrue(item(activity, CustomBottomNavigationViewBar.TabItem.HOME).isSelected());

        ViewGroup coach = activity.findViewById(R.id.coach_over_layer);
        assertEquals(View.VISIBLE, coach.getVisibility());
        // Tapping the coach base removes the coach views entirely, leaving the layer with no
        // children.
        coach.findViewById(R.id.coach_base_layout).performClick();
        assertEquals(0, coach.getChildCount());
        assertFalse(prefs().getBoolean("coach_view_shown", true));
    }

    @Test
    public void laterLaunchGoesFromSplashToHome() throws Exception {
        MainActivity activity = startLater(launcher());
        // With both flags written beforehand, no walkthrough overlay follows the splash.
        assertNull(activity.getWideOverLayerFragment());
        assertFalse(activity.homeFragment.isHidden());
        assertEquals(View.VISIBLE, activity.binding.bottomNavigation.getVisibility());
        assertTrue(item(activity, CustomBottomNavigationViewBar.TabItem.HOME).isSelected());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.coach_over_layer)).getChildCount());
    }

    @Test
    public void splashEndsWhenTheServerIsDown() throws Exception {
        // Stopping the server first makes every call fail; the splash still has to end, and the
        // version falls back to its defaults.
        server.stop();
        MainActivity activity = startLater(launcher());
        assertNull(activity.getWideOverLayerFragment());
        HomeFragment home = (HomeFragment) activity.homeFragment.content;
        await(() -> home.version != null);        // the version defaults: no notice
        // The defaults mark the installed build as latest, so no new-version notice is flagged.
        assertTrue(home.version.latestVersion);
        assertFalse(home.version.shouldNoticeNewVersion);
    }

    @Test
    public void backDuringTheSplashLeavesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).create().start().get();
        assertTrue(activity.getWideOverLayerFragment() instanceof SplashFragment);   // it ends only once resumed
        // Back while the splash covers the screen finishes the activity instead of only dismissing
        // the splash.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bottomBarSwitchesEachTab() throws Exception {
        MainActivity activity = startLater(launcher());
        // Each row gives the bar item tapped, the tab id that must become current and the content
        // class its holder must show; MENU sits between the others to check returning to it from
        // each tab.
        Object[][] tabs = {
                {CustomBottomNavigationViewBar.TabItem.MENU, TabId.MENU, MenuFragment.class},
                {CustomBottomNavigationViewBar.TabItem.MY_PAGE, TabId.MY_PAGE, MyPageFragment.class},
                {CustomBottomNavigationViewBar.TabItem.MENU, TabId.MENU, MenuFragment.class},
                {CustomBottomNavigationViewBar.TabItem.TICKET, TabId.TICKET, MyTicketFragment.class},
                {CustomBottomNavigationViewBar.TabItem.MENU, TabId.MENU, MenuFragment.class},
                {CustomBottomNavigationViewBar.TabItem.HOME, TabId.HOME, HomeFragment.class}};
        for (Object[] tab : tabs) {
            item(activity, (CustomBottomNavigationViewBar.TabItem) tab[0]).performClick();
            // Comparing tab[1] by reference works because enum constants are single instances.
            await(() -> activity.currentId == tab[1]);
            TabHolder holder = (TabHolder) activity.getFragmentById((TabId) tab[1]);
            for (TabHolder other : new TabHolder[]{activity.menuFragment, activity.ticketFragment,
                    activity.myPageFragment, activity.homeFragment}) {
                // Holders never opened are still null and skipped; every created holder must be
                // hidden unless it is the current one.
                assertTrue(other == null || other.isHidden() == (other != holder));   // only the tapped tab shows
            }
            assertSame(tab[2], holder.content.getClass());
            assertTrue(item(activity, (CustomBottomNavigationViewBar.TabItem) tab[0]).isSelected());
        }
        // The loop ends on HOME, so the menu holder is hidden while my page's web view keeps the
        // fixed URL it loaded.
        WebView myPage = ((MyPageFragment) activity.myPageFragment.content).webView;
        assertEquals(MyPageFragment.URL, shadowOf(myPage).getLastLoadedUrl());
        assertTrue(activity.menuFragment.isHidden());

        controller.recreate();         // the holders find their restored content again
        shadowOf(Looper.getMainLooper()).idle();
        TabHolder restored = controller.get().myPageFragment;
        // After recreation the holder's content is the restored child rather than a second copy,
        // so exactly one child fragment exists.
        assertSame(restored.getChildFragmentManager().getFragments().get(0), restored.content);
        assertEquals(1, restored.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void backGoesToOverlayFirstAndIsReplayedAfterStop() throws Exception {
        MainActivity activity = startLater(launcher());
        WebPageFragment overlay = WebPageFragment.newInstance("https://fanclub.example/a", null, true, null, null);
        activity.addFragment(overlay, WebActivity.TransitionType.SLIDE_IN_RIGHT);
        await(() -> activity.getWideOverLayerFragment() == overlay);
        // Two history entries give the overlay's web view a page to go back to.
        shadowOf(overlay.webView).pushEntryToHistory("https://fanclub.example/a");
        shadowOf(overlay.webView).pushEntryToHistory("https://fanclub.example/b");

        activity.onBackPressed();      // the page steps back in its own history
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(overlay, activity.getWideOverLayerFragment());
        // The web view consumed this back with one goBack call, so the overlay stays in place.
        assertEquals(1, shadowOf(overlay.webView).getGoBackInvocations());

        controller.pause().stop();
        activity.onBackPressed();      // stored while stopped
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(overlay, activity.getWideOverLayerFragment());
        // Resuming replays the stored back, which this time closes the overlay instead of stepping
        // its history, and the app stays open.
        controller.start().resume();
        await(() -> activity.getWideOverLayerFragment() == null);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();      // HOME tab, no overlay
        // With HOME current and no overlay, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ticketTabReopensItsPageAndFinishesOnBack() throws Exception {
        MainActivity activity = startLater(launcher());
        item(activity, CustomBottomNavigationViewBar.TabItem.TICKET).performClick();
        await(() -> activity.currentId == TabId.TICKET
                && ((MyTicketFragment) activity.ticketFragment.content).webContainer != null);
        MyTicketFragment ticket = (MyTicketFragment) activity.ticketFragment.content;
        WebView page = (WebView) ticket.webContainer.getChildAt(0);
        // The Ticket preferences file holds ticket_scheme_url, which the activity reads when it
        // reopens the ticket page.
        SharedPreferences ticketPrefs = app.getSharedPreferences("Ticket", 0);

        WebPageFragment overlay = WebPageFragment.newInstance("https://fanclub.example/a", null, true, null, null);
        activity.addFragment(overlay, WebActivity.TransitionType.SLIDE_IN_BOTTOM);
        await(() -> activity.getWideOverLayerFragment() == overlay);
        // The app-scheme URL is stored just before back; closing the overlay loads the ticket web
        // page with the same path after the scheme.
        ticketPrefs.edit().putString("ticket_scheme_url", "myapp:///ticketsdk/myticket/back").commit();
        activity.onBackPressed();      // the overlay closes and the ticket page opens again
        await(() -> activity.getWideOverLayerFragment() == null);
        assertEquals("https://npf.platform.example/ticketsdk/myticket/back", shadowOf(page).getLastLoadedUrl());

        WebPageFragment login = WebPageFragment.newInstance("https://fanclub.example/login", null, true, null, null);
        activity.addFragment(login, WebActivity.TransitionType.NONE);
        await(() -> activity.getWideOverLayerFragment() == login);
        ticketPrefs.edit().putString("ticket_scheme_url", "myapp:///ticketsdk/myticket/expired").commit();
        // A session expiry on the login overlay reloads the ticket page from the stored URL at
        // once, as the next assertion shows, and the overlay closes afterwards.
        login.onSessionExpired();
        assertEquals("https://npf.platform.example/ticketsdk/myticket/expired", shadowOf(page).getLastLoadedUrl());
        await(() -> activity.getWideOverLayerFragment() == null);

        // A raw key-up back event, on the ticket tab with no overlay, also finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationLinkOpensAfterSplashAndInRunningApp() throws Exception {
        // A link in the launch intent is held until the splash ends; afterwards pendingLinkUrl is
        // cleared and, with no white list, an ACTION_VIEW intent carries the link.
        MainActivity activity = startLater(MainActivity.createNotificationIntent(app, "https://fanclub.example/news/1"));
        Intent opened = shadowOf(app).getNextStartedActivity();   // no white list yet: the browser opens it
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://fanclub.example/news/1", opened.getDataString());
        assertNull(activity.pendingLinkUrl);

        // A task whose top activity is MainActivity makes the receiver send the link into the
        // running app.
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app, MainActivity.class);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));
        // An app-scheme webview link is unwrapped: its url parameter reaches
        // ShowPushNotificationActivity as intent_extra_url.
        app.sendBroadcast(NotificationReceiver.createIntent(app, "com.example.fanclub:///webview/?url=https://fanclub.example/news/2"));
        shadowOf(Looper.getMainLooper()).idle();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowPushNotificationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://fanclub.example/news/2", opened.getStringExtra("intent_extra_url"));

        app.sendBroadcast(new Intent(app, NotificationReceiver.class));   // no URL: an empty link
        app.sendBroadcast(NotificationReceiver.createIntent(app, "com.example.fanclub:///news/6"));
        shadowOf(Looper.getMainLooper()).idle();
        opened = shadowOf(app).getNextStartedActivity();             // the latest: the app-scheme branch
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Clearing the queue keeps leftovers from these broadcasts out of the link checks below.
        shadowOf(app).clearNextStartedActivities();

        item(activity, CustomBottomNavigationViewBar.TabItem.MY_PAGE).performClick();
        await(() -> activity.myPageFragment != null && ((MyPageFragment) activity.myPageFragment.content).webView != null);
        WebView page = ((MyPageFragment) activity.myPageFragment.content).webView;
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "com.example.fanclub:///news/6"));   // the app's links leave the page
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(page, "com.example.fanclub:///webview/?url=https://artist.example/news/1"));
        assertEquals("https://artist.example/news/1", shadowOf(app).getNextStartedActivity().getStringExtra("intent_extra_url"));
        assertTrue(client.shouldOverrideUrlLoading(page, "com.example.fanclub:///ticketsdk/myticket/p2"));
        // The ticket link started a MainActivity intent; delivering it through newIntent between
        // pause and resume, as to a running activity, switches to the ticket tab.
        controller.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        await(() -> activity.currentId == TabId.TICKET && activity.emtgHelper != null);
        // The ticket engine's web view loads the link's path under the ticket site's host.
        assertEquals("https://npf.platform.example/ticketsdk/myticket/p2", shadowOf(activity.emtgHelper.engine.webView).getLastLoadedUrl());
    }

    @Test
    public void customSchemeTicketLinkOpensTicketTab() throws Exception {
        String url = "com.example.fanclub:///ticketsdk/myticket/sampleartist";
        String page = "https://npf.platform.example/ticketsdk/myticket/sampleartist";
        // A plain https link given to CustomSchemeActivity is forwarded under simapp_niotif_url.
        Robolectric.buildActivity(CustomSchemeActivity.class, CustomSchemeActivity.createIntent(app, "https://artist.example/news/2")).setup();
        assertEquals("https://artist.example/news/2", shadowOf(app).getNextStartedActivity().getStringExtra("simapp_niotif_url"));
        Robolectric.buildActivity(CustomSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();      // through NotificationReceiver
        assertEquals(url, launch.getStringExtra("simapp_custom_scheme"));

        MainActivity activity = startLater(launch);                 // opened after the splash
        Intent ticket = shadowOf(app).getNextStartedActivity();
        // The launch stores the link in the static ticketSchemeUrl and starts a ticket intent
        // after the splash; handing that intent back to the running activity clears the static.
        assertEquals(url, MainActivity.ticketSchemeUrl);
        controller.pause().newIntent(ticket).resume();                // the running activity
        await(() -> activity.currentId == TabId.TICKET);
        assertNull(MainActivity.ticketSchemeUrl);

        item(activity, CustomBottomNavigationViewBar.TabItem.HOME).performClick();
        await(() -> activity.currentId == TabId.HOME);
        controller.pause().newIntent(MainActivity.createTicketIntent(app, url + "/2")).resume();   // tab already open
        await(() -> activity.currentId == TabId.TICKET);
        // With the tab already open, the ticket engine loads the new link's path, here ending in
        // /2.
        assertEquals(page + "/2", shadowOf(activity.emtgHelper.engine.webView).getLastLoadedUrl());

        item(activity, CustomBottomNavigationViewBar.TabItem.MY_PAGE).performClick();
        await(() -> activity.myPageFragment != null && ((MyPageFragment) activity.myPageFragment.content).webView != null);
        WebView myPage = ((MyPageFragment) activity.myPageFragment.content).webView;
        // A login link from my page opens as the web modal; a ticket intent arriving over it
        // closes the modal before switching tabs.
        shadowOf(myPage).getWebViewClient().shouldOverrideUrlLoading(myPage, "https://secure.platform.example/sampleartist/1/login/?url=/mypage");
        await(() -> activity.webFragment != null && activity.getWideOverLayerFragment() == activity.webFragment);
        controller.pause().newIntent(MainActivity.createTicketIntent(app, url + "/3")).resume();   // over the login modal
        await(() -> activity.currentId == TabId.TICKET && activity.getWideOverLayerFragment() == null);
        assertEquals(page + "/3", shadowOf(activity.emtgHelper.engine.webView).getLastLoadedUrl());

        // A cold start with a ticket link waits for TICKET rather than HOME once the splash goes.
        MainActivity fresh = startLater(MainActivity.createTicketIntent(app, url), TabId.TICKET);
        await(() -> fresh.getWideOverLayerFragment() == null);     // the link's page outlasts the splash
        assertFalse(fresh.ticketFragment.isHidden());
        assertEquals(page, shadowOf(fresh.emtgHelper.engine.webView).getLastLoadedUrl());

        // Setting first_launch again brings back the walkthrough; the ticket link is loaded only
        // after back dismisses it.
        prefs().edit().putBoolean("first_launch", true).commit();
        MainActivity first = create(MainActivity.createTicketIntent(app, url + "/4"));
        await(() -> first.getWideOverLayerFragment() instanceof SimpleWebFragment);
        first.onBackPressed();                                      // and the walkthrough
        await(() -> first.getWideOverLayerFragment() == null);
        assertEquals(page + "/4", shadowOf(first.emtgHelper.engine.webView).getLastLoadedUrl());
    }

    @Test
    public void versionDialogsOpenTheStore() throws Exception {
        startLater(launcher());                                       // 1.1.1 < latest: the notice
        await(() -> message(ShadowDialog.getLatestDialog()).equals(app.getString(R.string.version_new_msg)));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The new-version notice can be cancelled; its positive button opens the store's market
        // link for this package.
        assertTrue(shadowOf(notice).isCancelable());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        server.data.getAsJsonObject("version").addProperty("minimum", "2.0.0");   // 1.1.1 now too old
        startLater(launcher());
        await(() -> message(ShadowDialog.getLatestDialog()).equals(app.getString(R.string.version_force_update_msg)));
        AlertDialog force = (AlertDialog) ShadowDialog.getLatestDialog();
        // With minimum above the installed version, the dialog becomes a forced update that cannot
        // be cancelled but opens the same store link.
        assertFalse(shadowOf(force).isCancelable());
        force.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    private static String message(Dialog dialog) {
        // Returns an empty string when there is no dialog or no message view, so the await
        // predicates can call equals without a null check.
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }
}
