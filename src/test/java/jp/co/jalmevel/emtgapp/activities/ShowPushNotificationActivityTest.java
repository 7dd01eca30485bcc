/*
 * Opens the push-notification screen with a URL and checks where that URL ends up. A URL that
 * matches a pattern in AppInfo.instance.extraValues loads in the WebPageFragment at base_layout.
 * That load carries an X_SMARTPHONE_UID header, and ResponseCache's topFirst list is emptied
 * first. Any other URL starts an outside activity once and leaves base_layout empty. open builds
 * the intent through the activity's own createIntent and keeps the controller in a field, so later
 * steps act on the most recently opened activity.
 */
package jp.co.jalmevel.emtgapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.cache.ResponseCache;
import app.support.AppInfo;
import app.ticket.webview.WebPageFragment;

import com.gogovanillas.sp.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShowPushNotificationActivityTest {
    private ActivityController<ShowPushNotificationActivity> controller;

    @After
    public void tearDown() {
        // extraValues belongs to the shared AppInfo.instance, so patterns set by one test would
        // otherwise stay in place for the next test in the same process.
        AppInfo.instance.extraValues = new ArrayList<>();
    }

    private ShowPushNotificationActivity open(String url) {
        Intent intent = ShowPushNotificationActivity.createIntent(RuntimeEnvironment.getApplication(), url);
        controller = Robolectric.buildActivity(ShowPushNotificationActivity.class, intent).setup();
        // setup() returns after onResume, but work the activity posts to the main looper only runs
        // on this idle. Without it, the fragment or the outside start may not exist yet when the
        // test checks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void pushPageShowsTheUrlAfterClearingTheCachesUnlessARuleClaimsIt() {
        // The escaped dot makes the pattern match the literal host with any path after it, such as
        // /news/12 below.
        AppInfo.instance.extraValues = new ArrayList<>(Arrays.asList("https://fanclub\\.example/.*"));
        // A null entry makes topFirst non-empty, so the isEmpty check below shows that opening the
        // page cleared it.
        ResponseCache.getInstance().topFirst.add(null);

        String url = "https://fanclub.example/news/12";
        ShowPushNotificationActivity activity = open(url);
        WebPageFragment page = (WebPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.base_layout);
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(shadowOf(page.webView).getLastAdditionalHttpHeaders().containsKey("X_SMARTPHONE_UID"));
        assertTrue(ResponseCache.getInstance().topFirst.isEmpty());

        // A URL outside the white list goes to the browser and the page stays empty.
        ShowPushNotificationActivity outside = open("https://other.example/");
        assertNull(outside.getSupportFragmentManager().findFragmentById(R.id.base_layout));
        assertEquals("https://other.example/", shadowOf(outside).getNextStartedActivity().getDataString());
        // controller now holds the second activity, because open reassigned it. The earlier
        // getNextStartedActivity call already consumed the first intent, so any intent seen next
        // could only come from this recreation.
        controller.recreate();                          // a rotation opens the browser no second time
        assertNull(shadowOf(outside).getNextStartedActivity());
    }
}
