/*
 * Runs TicketModalActivity on a ticket deep link and calls its EmtgHelper plugin the way the page
 * would, through the cordovaBridge JavaScript interface. setUp waits until the ModalWebFragment
 * appears at base_layout, then keeps its EmtgHelper and web view for every test. send invokes the
 * bridge with a new callback id. answer waits until the web view has evaluated a script naming
 * that id, then cuts out the ok flag and JSON value. Tests cover the loaded URL, each plugin
 * action, the phone-number permission flow and its encryption, SMS warning dialogs, page-finished
 * hooks, load errors, the gate pass and closing.
 */
package jp.quatedor.emtghelperlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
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
import app.client.mobile.core.feature.webview.ModalWebFragment;
import jp.co.jalmevel.emtgapp.activities.TicketModalActivity;
import org.apache.cordova.engine.SystemWebViewEngine;
import stub.api.StubApiSupport;

/** The modal ticket page (TicketModalActivity) and its calls into the plugin through the engine. */
@RunWith(RobolectricTestRunner.class)
public class EmtgHelperPluginTest {
    private Application app;
    private ActivityController<TicketModalActivity> controller;
    private TicketModalActivity activity;
    private EmtgHelper helper;
    private WebView page;
    /**
     * Source of callback ids cb1, cb2 and so on. JUnit 4 makes a new test-class instance for each
     * test, so numbering restarts in every test.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(TicketModalActivity.class,
                TicketModalActivity.createIntent(app, "myapp:///ticketsdk/ticket/sampleband")).setup();
        activity = controller.get();
        // The fragment may be added by posted work, so the looper is idled until it exists instead
        // of reading it right after setup().
        StubApiSupport.await(() -> activity.getSupportFragmentManager().findFragmentById(com.gogovanillas.sp.R.id.base_layout) != null);
        helper = ((ModalWebFragment) activity.getSupportFragmentManager().findFragmentById(com.gogovanillas.sp.R.id.base_layout)).emtgHelper;
        page = helper.engine.webView;
    }

    /** Calls the plugin as the page does and returns the script that answered it. */
    private String call(String service, String action, String args) throws Exception {
        return answer(send(service, action, args));
    }

    private String send(String service, String action, String args) {
        // Pre-increment makes the first id cb1. Distinct ids let answer tell this call's reply
        // apart from replies to earlier calls.
        String id = "cb" + (++calls);
        ((SystemWebViewEngine.Bridge) shadowOf(page).getJavascriptInterface("cordovaBridge")).exec(service, action, id, args);
        return id;
    }

    private String answer(String id) throws Exception {
        // The id is matched with its surrounding quotes, so waiting for cb1 is not satisfied by a
        // script for cb10 or cb11.
        StubApiSupport.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"" + id + "\""));
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // Example: for cordovaCallback("cb3",true,"ja") the start skips cb3 plus its closing quote
        // and comma, and the end drops the final parenthesis, leaving true,"ja".
        return script.substring(script.indexOf(id) + id.length() + 2, script.length() - 1);
    }

    @Test
    public void modalOpensTheTicketPageAgainstItsBaseUrl() {
        // The deep link's path is expected to load under the helper's base URL unchanged.
        assertEquals("https://helper.ticketing.example/ticketsdk/ticket/sampleband", shadowOf(page).getLastLoadedUrl());
        WebToolbarBinding bar = ((ModalWebFragment) activity.getSupportFragmentManager().findFragmentById(com.gogovanillas.sp.R.id.base_layout))
                .binding.toolBar.getViewWebFragmentToolBar();
        for (View unused : new View[]{bar.backButton, bar.optionButton, bar.arrowUndo, bar.arrowRedo}) {
            assertEquals(View.GONE, unused.getVisibility());      // only Close, Reload and Hide act here
        }

        // Recreated (a rotation), the modal's page opens the same URL.
        TicketModalActivity again = controller.recreate().get();
        // The recreated activity's fragment is restored through posted work, so the looper is
        // idled before base_layout is read.
        shadowOf(Looper.getMainLooper()).idle();
        ModalWebFragment restored = (ModalWebFragment) again.getSupportFragmentManager().findFragmentById(com.gogovanillas.sp.R.id.base_layout);
        assertEquals("https://helper.ticketing.example/ticketsdk/ticket/sampleband", shadowOf(restored.emtgHelper.engine.webView).getLastLoadedUrl());
    }

    @Test
    public void eachActionAnswersInThePageCallback() throws Exception {
        // Rows are service, action, JSON argument array and expected answer (ok flag, comma, JSON
        // value); the action name serves as the assertion message. setFacePic for h1 must run
        // before getFacePic so the read returns the stored value. u2 has nothing stored and gives
        // an empty string.
        String[][] cases = {
                {"EmtgHelperPlugin", "getScale", "[]", "true,\"1.0\""},
                {"EmtgHelperPlugin", "getLanguage", "[]", "true,\"ja\""},
                {"EmtgHelperPlugin", "getAppVersion", "[]", "true,\"1.1.1\""},
                {"EmtgHelperPlugin", "getValues", "[]", "true,[]"},
                {"EmtgHelperPlugin", "setFacePic", "[\"h1\",\"{\\\"face\\\":1}\"]", "true,\"{\\\"face\\\":1}\""},
                {"EmtgHelperPlugin", "getFacePic", "[\"h1\"]", "true,\"{\\\"face\\\":1}\""},
                {"EmtgHelperPlugin", "getStampImage", "[\"u2\"]", "true,\"\""}};
        for (String[] c : cases) {
            assertEquals(c[1], c[3], call(c[0], c[1], c[2]));
        }
        // After openWebView is called again with these arguments, getScale and getLanguage are
        // expected to report missing values, and getValues returns the new a, b list.
        helper.openWebView(activity.findViewById(com.gogovanillas.sp.R.id.web_container), new String[]{"a", "b"}, "",
                0f, new Point(0, 0), "https://helper.ticketing.example", null, "1.1.1", "sampleband");
        assertEquals("false,\"Scale value is missing\"", call("EmtgHelperPlugin", "getScale", "[]"));
        assertEquals("false,\"Language code is null\"", call("EmtgHelperPlugin", "getLanguage", "[]"));
        assertEquals("true,[\"a\",\"b\"]", call("EmtgHelperPlugin", "getValues", "[]"));
    }

    /** The page asks for the number; the user answers the permission request. */
    private String phoneNumber(int choice) throws Exception {
        // Sending must come first: the action is expected to request READ_PHONE_NUMBERS, which is
        // checked as the first requested permission.
        String id = send("EmtgHelperPlugin", "getPhoneNumber", "[]");
        assertEquals(Manifest.permission.READ_PHONE_NUMBERS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        if (choice == PackageManager.PERMISSION_GRANTED) {
            // The shadow application's permission is set only for a grant, so any later permission
            // check agrees with the result delivered below.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        }
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;    // the system's permission screen
        // The reply carries the system screen's REQUEST_PERMISSIONS_RESULTS extra, with one result
        // per requested permission, delivered as that started activity's result.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent(asked).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{choice}));
        return answer(id);
    }

    @Test
    public void phoneNumberComesBackEncryptedAndDecryptsToTheNumber() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("09012345678");
        // The number is present on the device, yet a denial gives the null error, so the number is
        // only sent with permission.
        assertEquals("false,\"Phone number is null\"", phoneNumber(PackageManager.PERMISSION_DENIED));

        String answer = phoneNumber(PackageManager.PERMISSION_GRANTED);
        // Wrapping in brackets turns an answer such as true,"…" into a JSON array whose element 1
        // is the encrypted string.
        String value = new JSONArray("[" + answer + "]").getString(1);     // as the page reads it
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the SHA-256 digest of the fixed key string: 32 bytes, so AES-256. The value's
        // first 16 characters are the IV as UTF-8 bytes, and the rest is Base64 ciphertext.
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("YOUR_ENCRYPTION_KEY".getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(value.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        assertEquals("09012345678", new String(cipher.doFinal(Base64.decode(value.substring(16), Base64.DEFAULT)), StandardCharsets.UTF_8));
        // A successful number lookup is also expected to set the client's smsFinish to the string
        // "true".
        assertEquals("true", helper.engine.client.smsFinish);

        // The permission is granted by now, so this call is answered without another permission
        // exchange.
        String again = new JSONArray("[" + answer(send("EmtgHelperPlugin", "getPhoneNumber", "[]")) + "]").getString(1);
        assertNotEquals(value.substring(0, 16), again.substring(0, 16));     // a new iv for each number
    }

    @Test
    public void smsWarningShowsOncePerConfigIdAndAnswersWarningResult() {
        // The warning arrives as a navigation whose query holds config_id, warning_key,
        // warning_value and message; %s takes the config id.
        WebViewClient client = shadowOf(page).getWebViewClient();
        String warning = "myapp://ticketsdk/warning?config_id=%s&warning_key=k&warning_value=v&message=SMS";
        // true means the client handled the URL itself rather than letting the web view load it.
        assertTrue(client.shouldOverrideUrlLoading(page, String.format(warning, "c1")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Positive reports '1' to the page through warningResult with the URL's key and value; the
        // negative button further down reports '0'.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:warningResult('k','v','1')", shadowOf(page).getLastLoadedUrl());

        // Clearing the recorded dialog makes the null check below prove that no new dialog
        // appeared for c1, instead of finding the old one.
        ShadowDialog.reset();
        client.shouldOverrideUrlLoading(page, String.format(warning, "c1"));
        assertNull(ShadowDialog.getLatestDialog());
        client.shouldOverrideUrlLoading(page, String.format(warning, "c2"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:warningResult('k','v','0')", shadowOf(page).getLastLoadedUrl());
        // After c1 was accepted and c2 declined, config_ids is expected to be exactly c1, so the
        // declined id is not stored.
        assertEquals("c1", app.getSharedPreferences("EmtgPreferences", 0).getString("config_ids", null));
    }

    @Test
    public void loginPageClearsTheSessionAndTicketPageEndsTheSmsCheck() {
        SharedPreferences prefs = app.getSharedPreferences("EmtgPreferences", 0);
        // Both the stored preferences and the engine's fields are seeded, because finishing the
        // login page is expected to clear each of them.
        prefs.edit().putString("emtg_oem_user_id", "oem").putString("emtg_login_session_id", "sid").commit();
        helper.engine.oemUserId = "oem";
        helper.engine.loginSessionId = "sid";
        helper.engine.client.smsFinish = "true";
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://npf.platform.example/sampleartist/lgn-input");
        assertNull(prefs.getString("emtg_oem_user_id", null));
        assertNull(prefs.getString("emtg_login_session_id", null));
        assertNull(helper.engine.oemUserId);
        assertEquals("false", helper.engine.client.smsFinish);
        // The login page also stores login_after_sms as "false" besides resetting smsFinish.
        assertEquals("false", prefs.getString("login_after_sms", null));

        // Finishing a myticket-block page sets smsFinish back to "true".
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://npf.platform.example/myticket-block");
        assertEquals("true", helper.engine.client.smsFinish);
    }

    @Test
    public void failedPageIsReloadedOnceThenIsFatalToItsActivity() {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The first connection error schedules a reload after RELOAD_DELAY_MS, so idling exactly
        // that long runs it once.
        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", "https://helper.ticketing.example/x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SystemWebViewEngine.RELOAD_DELAY_MS));
        assertEquals(1, shadowOf(page).getReloadInvocations());

        // A second error on the same page is not retried. The web view is hidden, and the error
        // dialog's OK button finishes the activity.
        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", "https://helper.ticketing.example/x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gatePassLeftByBackAnswersTheModalPage() throws Exception {
        // The single argument is the list of tickets, here one ticket with id t1.
        String id = send("EmtgHelperPlugin", "openGatepass", "[[{\"id\":\"t1\"}]]");
        // The gate pass screen starts through posted work, so the test waits until a
        // started-for-result intent is recorded.
        StubApiSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_CANCELED with no data is what leaving by Back gives, and the pending call is then
        // answered with the no-stamp error.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("false,\"No ticket was stamped\"", answer(id));
    }

    @Test
    public void closeResultFromTheModalPageClosesItsActivity() throws Exception {
        // call still waits for an answer, so the close result must both answer the page and finish
        // the activity.
        call("EmtgHelperPlugin", "pluginResult", "[\"myapp://ticketsdk/close\"]");
        assertTrue(activity.isFinishing());
    }
}
