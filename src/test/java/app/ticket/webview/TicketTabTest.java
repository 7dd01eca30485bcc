/*
 * Drives MainActivity against an ApiStubServer through the TICKET and MY PAGE tabs, and checks
 * what their web pages load and how the native screens answer them. Each test launches from the
 * package's launch intent and waits with StubApiSupport.await until the splash is gone and HOME is
 * current. It then taps a bottom bar item. A page's plugin calls are played by calling the Cordova
 * bridge registered on the WebView. Their answers are read back from the shadow WebView's last
 * evaluated JavaScript or last loaded URL. The server is started and stopped around each test, and
 * the static MainActivity.ticketSchemeUrl is cleared before each launch.
 */
package app.ticket.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gogovanillas.sp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.client.android.main.databinding.WebToolbarBinding;
import app.client.core.common.fragment.mypage.MyPageFragment;
import app.client.core.common.preference.PreferenceStore;
import jp.co.jalmevel.emtgapp.activities.MainActivity;
import jp.co.jalmevel.emtgapp.activities.TabId;
import jp.quatedor.emtghelperlib.EmtgHelper;
import jp.quatedor.emtghelperlib.gatepass.GatepassActivity;
import org.apache.cordova.engine.SystemWebViewEngine;
import stub.api.ApiStubServer;
import stub.api.StubApiSupport;

/** The TICKET tab as the app opens it: its page URL, the gate pass it opens, offline; the login modal. */
@RunWith(RobolectricTestRunner.class)
public class TicketTabTest {
    private ApiStubServer server;
    private Application app;
    /**
     * Kept so the login test can recreate the same activity, as a rotation would.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The server must be running before pointAppAt is given it.
        server = ApiStubServer.start();
        StubApiSupport.pointAppAt(server);
        app = RuntimeEnvironment.getApplication();
        // Written with commit before any launch, so the activity starts as a later launch, not a
        // first one.
        app.getSharedPreferences(PreferenceStore.PREFERENCES_NAME, 0).edit()
                .putBoolean("first_launch", false).putBoolean("coach_view_shown", false).commit();
        MainActivity.ticketSchemeUrl = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity start() throws InterruptedException {
        // The launch intent is the one a launcher tap gives, so MainActivity starts on its usual
        // path.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        // Blocks until the splash fragment is dropped and HOME is the current tab, so later taps
        // act on a running tab bar.
        StubApiSupport.await(() -> activity.splashFragment == null && activity.currentId == TabId.HOME);
        return activity;
    }

    private MainActivity ticketTab() throws InterruptedException {
        MainActivity activity = start();
        // Taps index 1 of the bottom bar. The wait on emtgHelper makes sure the helper and its
        // WebView exist before page() and bridge() read them.
        activity.binding.bottomNavigation.itemViews.get(1).performClick();
        StubApiSupport.await(() -> activity.emtgHelper != null);
        return activity;
    }

    private static WebView page(MainActivity activity) {
        // Every load and script check in these tests reads the shadow of this engine WebView.
        return activity.emtgHelper.engine.webView;
    }

    private static SystemWebViewEngine.Bridge bridge(WebView page) {
        // The object the engine registered as the JavaScript interface named cordovaBridge.
        // Calling exec on it plays a page's plugin call.
        return (SystemWebViewEngine.Bridge) shadowOf(page).getJavascriptInterface("cordovaBridge");
    }

    @Test
    public void ticketTabOpensTheStoredUrlOnceThenTheDefault() throws Exception {
        app.getSharedPreferences("Ticket", 0).edit().putString("ticket_scheme_url", "com.example.fanclub:///ticketsdk/myticket/sampleband?ticket=7").commit();
        MainActivity activity = ticketTab();
        MyTicketFragment fragment = (MyTicketFragment) activity.ticketFragment.content;
        // The fragment and the activity must hold the very same helper instance.
        assertSame(fragment.emtgHelper, activity.emtgHelper);
        assertEquals("https://npf.platform.example/ticketsdk/myticket/sampleband?ticket=7", shadowOf(page(activity)).getLastLoadedUrl());
        // The stored link is removed once it is used, so it opens only once.
        assertNull(app.getSharedPreferences("Ticket", 0).getString("ticket_scheme_url", null));

        // A later notify loads the same page without the query.
        activity.notifyTicketFragments();
        assertEquals("https://npf.platform.example/ticketsdk/myticket/sampleband", shadowOf(page(activity)).getLastLoadedUrl());

        // A ticket page whose launch URI has no ticket marker shows its page in the content container.
        TicketWebFragment plain = new TicketWebFragment();
        // A new fragment with only its default arguments goes straight into wide_over_layer.
        // commitNow makes its views exist before the asserts run.
        plain.setDefaultArguments(app);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.wide_over_layer, plain).commitNow();
        assertTrue(plain.webContainer.isAttachedToWindow());
        assertEquals(1, plain.webContainer.getChildCount());
    }

    @Test
    public void gatePassSwipeStampsATicketAndTheResultReachesThePage() throws Exception {
        MainActivity activity = ticketTab();
        WebView page = page(activity);
        // The arguments are the service, the action, the callback id gate1 and a JSON array whose
        // first element is the ticket list. t2 has no name.
        bridge(page).exec("EmtgHelperPlugin", "openGatepass", "gate1", "[[{\"id\":\"t1\",\"name\":\"Seat A-1\"},{\"id\":\"t2\"}]]");
        // The plugin may start GatepassActivity later, so the test waits for the start before
        // taking it off the queue.
        StubApiSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GatepassActivity.REQUEST_CODE, started.requestCode);

        // Built from the intent MainActivity sent, so it lists those two tickets.
        GatepassActivity gate = Robolectric.buildActivity(GatepassActivity.class, started.intent).setup().get();
        RecyclerView list = gate.findViewById(R.id.gatepass_list);
        // A right swipe on row 0 (t1) stamps it. The activity sets RESULT_OK and keeps the stamp
        // under KEY_STAMP_DELAY in EmtgPreferences until it is sent.
        gate.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        assertTrue(app.getSharedPreferences("EmtgPreferences", 0).getString(EmtgHelper.KEY_STAMP_DELAY, "").contains("t1"));

        // Hands the gate result back to MainActivity. The answer reaches the page as JavaScript
        // naming callback gate1, with a true flag, the stamped t1 and its stamped_at.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(gate).getResultIntent());
        StubApiSupport.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("gate1"));
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("true,[{\"id\":\"t1\"") && answer.contains("stamped_at"));

        // The kept stamps go out with stampTicketsDelay, as onResume sends them, to a server on this
        // machine. The first send is held while the app is resumed and another ticket is stamped.
        List<String> posted = new CopyOnWriteArrayList<>();
        // Released only after the second send has started and t2 has been stamped.
        CountDownLatch held = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back for the URL. No executor is
        // set, so the server handles one exchange at a time on its own thread. The second request
        // is only read after the first is released.
        HttpServer stampServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each request body, then holds the reply up to five seconds on the latch. Status
        // 200 with length -1 answers with no body.
        stampServer.createContext("/", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                held.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        stampServer.start();
        EmtgHelper sender = new EmtgHelper(app);
        // The project code goes into the URL path and into the posted body as project_code.
        sender.setValueProjectCode("P1");
        String url = "http://127.0.0.1:" + stampServer.getAddress().getPort() + "/api/stamp_ticket_delay_for_app/P1";
        sender.stampTicketsDelay(url);
        // The first send has been read and its reply is now held.
        StubApiSupport.await(() -> posted.size() == 1);
        // The second send starts while the first is still unanswered.
        sender.stampTicketsDelay(url);
        // t2 is stamped while both sends are pending, so the stored stamps change under them.
        gate.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT);
        // Frees the first reply. The second request is then read and answered at once.
        held.countDown();
        StubApiSupport.await(() -> posted.size() == 2);
        Thread.sleep(300);                  // each send drops what it carried once it is answered
        sender.stampTicketsDelay(url);      // t2 waits for the next one
        // The stored stamps are gone only after the third send, carrying t2, is answered.
        StubApiSupport.await(() -> app.getSharedPreferences("EmtgPreferences", 0).getString(EmtgHelper.KEY_STAMP_DELAY, null) == null);
        // Stops with no delay.
        stampServer.stop(0);
        assertTrue(posted.get(0), posted.get(0).contains("\"project_code\":\"P1\"") && posted.get(0).contains("t1"));
        // The third body carries t2 but not t1. So the answered sends dropped t1 but kept the
        // stamp added while they were out.
        assertTrue(posted.get(2), posted.get(2).contains("t2") && !posted.get(2).contains("t1"));
    }

    @Test
    public void myPageLoginOpensTheModalWhichClosesOnceTheLoginFinished() throws Exception {
        MainActivity activity = start();
        activity.binding.bottomNavigation.itemViews.get(2).performClick();      // MY PAGE
        // Waits for the MY PAGE holder and for its content's WebView.
        StubApiSupport.await(() -> activity.myPageFragment != null && ((MyPageFragment) activity.myPageFragment.content).webView != null);
        MyPageFragment myPage = (MyPageFragment) activity.myPageFragment.content;
        assertEquals(View.GONE, myPage.binding.errorView.getViewWebFragmentToolBar().knobContainer.getVisibility());
        WebView parent = myPage.webView;
        String link = "https://secure.platform.example/sampleartist/1/login/?url=/mypage";
        // A login link on MY PAGE is taken over (true) and opens the login as a modal
        // WebViewFragment instead of loading in place.
        assertTrue(shadowOf(parent).getWebViewClient().shouldOverrideUrlLoading(parent, link));
        // A non-null helper means the modal's web engine is up.
        StubApiSupport.await(() -> activity.webFragment != null && activity.webFragment.helper != null);
        WebToolbarBinding bar = activity.webFragment.binding.toolbar.getViewWebFragmentToolBar();
        for (View unused : new View[]{bar.backButton, bar.optionButton, bar.arrowUndo, bar.arrowRedo, bar.btnUpdate, bar.knobContainer}) {
            assertEquals(View.GONE, unused.getVisibility());      // the modal shows only its Close
        }
        bar.closeButton.performClick();                          // closed without logging in
        // Close removes the modal from the wide over layer.
        StubApiSupport.await(() -> activity.getWideOverLayerFragment() == null);
        // Kept so the next wait can tell a new modal from the closed one.
        WebViewFragment first = activity.webFragment;
        assertTrue(shadowOf(parent).getWebViewClient().shouldOverrideUrlLoading(parent, link));
        StubApiSupport.await(() -> activity.webFragment != first && activity.webFragment.helper != null);
        WebView login = activity.webFragment.helper.engine.webView;
        assertEquals("https://npf.platform.example/ticketsdk/ipass_login/sampleartist?url=/mypage", shadowOf(login).getLastLoadedUrl());

        // The login page reports its finish through the plugin with the loginFinish link, and MY
        // PAGE then reloads exactly once.
        bridge(login).exec("EmtgHelperPlugin", "pluginResult", "login1", "[\"myapp://ticketsdk/loginFinish\"]");
        StubApiSupport.await(() -> shadowOf(parent).getReloadInvocations() == 1);
        // The next finished page load in the modal closes it.
        shadowOf(login).getWebViewClient().onPageFinished(login, "https://npf.platform.example/mypage");
        StubApiSupport.await(() -> activity.getWideOverLayerFragment() == null);

        // Open again and recreated (a rotation), the modal keeps its Close.
        assertTrue(shadowOf(parent).getWebViewClient().shouldOverrideUrlLoading(parent, link));
        StubApiSupport.await(() -> activity.getWideOverLayerFragment() instanceof WebViewFragment);
        // recreate() destroys and rebuilds the activity. The modal must come back with its Close
        // area and button visible.
        MainActivity again = controller.recreate().get();
        StubApiSupport.await(() -> again.getWideOverLayerFragment() instanceof WebViewFragment);
        // Read from the new activity, since the old binding belongs to destroyed views.
        bar = ((WebViewFragment) again.getWideOverLayerFragment()).binding.toolbar.getViewWebFragmentToolBar();
        assertEquals(View.VISIBLE, bar.closeArea.getVisibility());
        assertEquals(View.VISIBLE, bar.closeButton.getVisibility());
    }

    @Test
    public void offlineTicketPageShowsTheErrorAndTheAppStaysOpen() throws Exception {
        MainActivity activity = ticketTab();
        WebView page = page(activity);
        StubApiSupport.await(() -> ShadowDialog.getLatestDialog() != null);   // the launch's version notice is up first
        for (int i = 0; i < 2; i++) {      // the second failure is past the one reload
            // A host lookup failure with description "offline" for the failing URL.
            shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://npf.platform.example/x");
        }
        // Runs the main-thread work the errors posted, so the error dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the description followed by the failing URL in parentheses.
        assertEquals("offline (https://npf.platform.example/x)", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog must leave MainActivity running.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
