/*
 * Runs the web page fragments inside a small Host activity. It checks how they load, keep history,
 * use the toolbar, react to load and certificate errors, and route each kind of link. Each test
 * adds a page through open(), which builds its arguments with BaseWebFragment.createArguments and
 * commits it at once, so page.webView exists on return. Links are probed by calling the page's
 * WebViewClient through go(). Intents the page started are read one at a time from the Host's
 * shadow. DialogManager is a shared singleton, so its dialog is dismissed after each test.
 */
package app.ticket.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.ticket.webview.BaseWebFragment.LinkTransitionMode.*;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.client.android.main.databinding.WebToolbarBinding;
import app.client.core.common.view.contract.AddPointView;
import app.client.core.common.view.contract.WebActivity;
import app.support.AppInfo;
import app.support.DialogManager;
import app.viewmodel.AddPointResult;

import com.gogovanillas.sp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageFragmentTest {

    /** Hosts web pages; records what they ask of it. */
    public static class Host extends AppCompatActivity implements WebActivity, AddPointView {
        /**
         * Each entry records a callback: "closed " plus the URL given to onWebViewClosed, or "uri
         * " plus a URI this Host handled.
         */
        public final List<String> calls = new ArrayList<>();

        public void replaceFragment(Fragment f, TransitionType t) {}
        public void addFragment(Fragment f, TransitionType t) {}
        public void showModal(Fragment parent, String url) {}
        public void onWebViewClosed(String url) { calls.add("closed " + url); }
        public void onSplashFinished() {}
        public void onAddPointResult(AddPointResult result) {}

        /**
         * Only the app's own scheme is claimed. Returning false for any other URI leaves it to the
         * page's other rules.
         */
        public boolean handleUri(Uri uri) {
            boolean mine = "com.example.fanclub".equals(uri.getScheme());
            if (mine) calls.add("uri " + uri);
            return mine;
        }
    }

    private static final String URL = "https://fanclub.example/news";
    /**
     * A list of regular expressions. The entry matches both http and https on fanclub.example, so
     * the link-mode test can tell the schemes apart by mode alone.
     */
    private static final ArrayList<String> WHITE_LIST = new ArrayList<>(Arrays.asList("https?://fanclub\\.example/.*"));

    private ActivityController<Host> controller;
    private Host host;

    @Before
    public void setUp() {
        // setup() takes the Host to resumed, so fragments added later start right away.
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        DialogManager.instance.dismissCurrent();
    }

    private <F extends BaseWebFragment> F open(F page, boolean modal, BaseWebFragment.LinkTransitionMode mode, String title) {
        page.setArguments(BaseWebFragment.createArguments(URL, WHITE_LIST, modal, false, mode, title));
        // commitNow creates the page's view and WebView before open returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private WebViewClient client(BaseWebFragment page) {
        return shadowOf(page.webView).getWebViewClient();
    }

    private boolean go(BaseWebFragment page, String url) {
        // Returns what shouldOverrideUrlLoading returns: true when the page handled the URL
        // itself, false when the WebView should load it.
        return client(page).shouldOverrideUrlLoading(page.webView, url);
    }

    private Intent nextStarted() {
        // Pops the next started intent, or null when none is left, so each check uses up one
        // start.
        return shadowOf(host).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageLoadsWithItsHeadersKeepsItsHistoryAndTheToolbarActs() {
        // The tokens and the EmtgPreferences ids are set before the page is created, so they can
        // go into the headers of its first load.
        AppInfo.instance.updateTokens("user-1");
        host.getSharedPreferences("EmtgPreferences", 0).edit()
                .putString("emtg_oem_user_id", "oem-1").putString("emtg_login_session_id", "session-1").commit();
        WebPageFragment page = open(new WebPageFragment(), true, NONE, "News");
        ShadowWebView web = shadowOf(page.webView);

        assertEquals(URL, web.getLastLoadedUrl());
        // The headers sent with the last load: AppInfo's aid and uid, plus the stored OEM user id
        // and login session id.
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals(AppInfo.instance.aid, headers.get("X_SMARTPHONE_AID"));
        assertEquals(AppInfo.instance.uid, headers.get("X_SMARTPHONE_UID"));
        assertEquals("oem-1", headers.get("oemuserid"));
        assertEquals("session-1", headers.get("loginsessionid"));
        assertTrue(page.webView.getSettings().getUserAgentString().endsWith(AppInfo.getUserAgentSuffix()));
        String ticketSite = "https://secure.ticketing.example/sampleband/1/";
        page.loadPage(ticketSite + "mypage/");          // the ticket site's my page is not loaded here
        assertEquals(URL, web.getLastLoadedUrl());

        WebToolbarBinding bar = page.binding.errorView.getViewWebFragmentToolBar();
        assertEquals("News", ((TextView) bar.titleBar.findViewById(R.id.title)).getText().toString());

        // The bottom bar shows while a page loads and hides once it has loaded.
        client(page).onPageStarted(page.webView, URL, null);
        assertEquals(View.VISIBLE, page.binding.bottomBar.getVisibility());
        // Two history entries, so the restored WebView can go back.
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory(URL + "/2");
        client(page).onPageFinished(page.webView, URL + "/2");
        assertEquals(View.GONE, page.binding.bottomBar.getVisibility());

        // The history is kept across stop and start: the new WebView shows the restored entry.
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(URL + "/2", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.webView.canGoBack());
        // Re-read, because the old binding and shadow belong to the destroyed views.
        bar = page.binding.errorView.getViewWebFragmentToolBar();
        web = shadowOf(page.webView);

        bar.arrowUndo.performClick();
        assertEquals(1, web.getGoBackInvocations());
        // The toolbar update button and the reload button each reload, so two reloads are counted.
        bar.btnUpdate.performClick();
        page.binding.reloadButton.performClick();
        assertEquals(2, web.getReloadInvocations());

        // A modal page closes through the activity's back press; a page in place removes itself.
        WebPageFragment inPlace = open(new WebPageFragment(), false, NONE, null);
        inPlace.binding.errorView.getViewWebFragmentToolBar().closeButton.performClick();
        // Runs the fragment removal the close posted.
        idle();
        assertFalse(inPlace.isAdded());
        // bar still belongs to the modal page, whose close finishes the Host.
        bar.closeButton.performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void failedLoadShowsTheErrorDialogAndTheAuthenticatedPageRecovers() {
        // The error arrives between the start and the finish of the same load.
        AuthenticatedWebFragment page = open(new AuthenticatedWebFragment(), true, NONE, null);
        WebView web = page.webView;
        client(page).onPageStarted(web, URL, null);
        client(page).onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "down", URL);
        client(page).onPageFinished(web, URL);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is DialogManager's current dialog, which is how tearDown reaches it.
        assertSame(dialog, DialogManager.instance.currentDialog.dialog);
        assertEquals(host.getString(R.string.dialog_network_error_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The progress bar stays visible after a failed load.
        assertEquals(View.VISIBLE, page.binding.progressBar.getVisibility());

        // Pausing hides the dialog, and resuming retries the failed page with one reload.
        controller.pause();
        assertFalse(dialog.isShowing());
        controller.resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // On this modal page, back is handled and finishes the Host.
        assertTrue(page.handleBack());
        assertTrue(host.isFinishing());
    }

    @Test
    public void urlRules() {
        WebPageFragment page = open(new WebPageFragment(), true, NONE, null);
        // The close link passes the value of sns_uid to onWebViewClosed, so u42 gives "closed
        // u42".
        assertTrue(go(page, "http://artistappwebviewclose/?sns_uid=u42"));
        // The app scheme is given to Host.handleUri, which records it.
        assertTrue(go(page, "com.example.fanclub://point/add"));
        assertEquals(Arrays.asList("closed u42", "uri com.example.fanclub://point/add"), host.calls);

        // Without a resumable page the iPASS login closes the web view.
        BaseWebFragment.setResumableOf(page, false);
        assertTrue(go(page, "https://secure.platform.example/sampleartist/1/login/?url=x"));
        // The close has an empty URL, so the third entry is "closed " alone.
        assertEquals("closed ", host.calls.get(2));
        // The bare login URL opens the menu page instead.
        assertTrue(go(page, "https://secure.platform.example/sampleartist/1/login/"));
        assertEquals("https://npf.platform.example/menu/sampleartist", shadowOf(page.webView).getLastLoadedUrl());

        // A mailto link opens a send intent, and a .pdf link opens a viewer typed application/pdf.
        assertTrue(go(page, "mailto:fan@fanclub.example"));
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        assertTrue(go(page, "https://fanclub.example/guide.pdf"));
        assertEquals("application/pdf", nextStarted().getType());

        // tel: without CALL_PHONE asks for it, and dials after a confirm once it is granted.
        assertTrue(go(page, "tel:0312345678"));
        // The request is recorded on the Host's shadow. The request intent Robolectric starts must
        // be popped, so later nextStarted calls see the call intents.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        // The grant comes first, then the result is delivered as the system would. idle lets the
        // confirm dialog show.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        confirmCall("tel:0312345678");

        // With the permission held, a new number goes straight to the confirm dialog.
        assertTrue(go(page, "tel:0398765432"));
        confirmCall("tel:0398765432");
        // dialPhoneNumber reads this field, which is set directly here rather than through a tel:
        // link.
        page.phoneNumber = "0311112222";
        page.dialPhoneNumber(false);                     // dialed with no confirmation
        assertEquals("tel:0311112222", nextStarted().getDataString());

        // A certificate error is never passed over, on the staging host either.
        List<String> answered = new ArrayList<>();
        // Records whether the page calls proceed or cancel.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answered.add("proceed"); }
            @Override public void cancel() { answered.add("cancel"); }
        };
        // An untrusted certificate for a staging host URL. Only cancel may be called.
        client(page).onReceivedSslError(page.webView, handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("staging", "proxy", "", ""), "https://stg-sampleartist.staging.example/"));
        assertEquals(Arrays.asList("cancel"), answered);
    }

    /**
     * Presses the positive button of the latest dialog and runs the posted work. It then checks
     * that the next intent calls number.
     */
    private void confirmCall(String number) {
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(number, call.getDataString());
    }

    @Test
    public void whiteListedAndOutsideUrlsInEachLinkMode() {
        // inside matches the white list in both schemes, and outside matches neither.
        String inside = "https://fanclub.example/live", insideHttp = "http://fanclub.example/live", outside = "https://other.example/";
        WebPageFragment none = open(new WebPageFragment(), true, NONE, null);
        WebPageFragment http = open(new WebPageFragment(), true, HTTP2BROWSER, null);
        WebPageFragment force = open(new WebPageFragment(), true, FORCE2BROWSER, null);

        // In NONE mode a white-listed URL stays in the WebView (false, no intent), and an outside
        // URL goes to the browser.
        assertFalse(go(none, inside));
        assertNull(nextStarted());
        browser(none, outside);

        // In HTTP2BROWSER mode https inside stays, while plain http inside and any outside URL go
        // to the browser.
        assertFalse(go(http, inside));
        browser(http, insideHttp);
        browser(http, outside);

        // FORCE2BROWSER sends even a white-listed URL out. The null check then shows that every
        // call started exactly one intent.
        browser(force, inside);
        assertNull(nextStarted());
    }

    /**
     * Asserts that the page took url over and started an ACTION_VIEW intent for exactly that URL.
     */
    private void browser(BaseWebFragment page, String url) {
        assertTrue(go(page, url));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
