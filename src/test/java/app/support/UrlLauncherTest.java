/*
 * Checks that UrlLauncher.openUrl sends each kind of URL to the right screen. A ticket link with a
 * path past ticketsdk goes to MainActivity and is kept in the "Ticket" preferences. The bare
 * ticketsdk link brings MainActivity back with FLAG_ACTIVITY_CLEAR_TOP. A webview link and a
 * white-listed https page both go to ShowPushNotificationActivity with the page URL as an extra.
 * Any other URL becomes an ACTION_VIEW intent with no component. A LaunchRecorder registered on
 * the shared event bus counts the launch events.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.event.ActivityLaunchedEvent;
import app.event.EventBusHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.jalmevel.emtgapp.activities.MainActivity;
import jp.co.jalmevel.emtgapp.activities.ShowPushNotificationActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlLauncherTest {

    /**
     * Subscriber for the shared EventBus. Each posted ActivityLaunchedEvent is appended in arrival
     * order, so the list size counts launches.
     */
    public static class LaunchRecorder {
        public final List<ActivityLaunchedEvent> events = new ArrayList<>();

        @Subscribe
        public void onLaunched(ActivityLaunchedEvent event) {
            events.add(event);
        }
    }

    private final LaunchRecorder recorder = new LaunchRecorder();
    private AppCompatActivity activity;

    /**
     * Undoes the static state the test touches: the recorder's registration, the white list in
     * AppInfo.extraValues and MainActivity.ticketSchemeUrl. Without this they would carry into a
     * later test in the same JVM.
     */
    @After
    public void tearDown() {
        EventBusHolder.instance.bus.unregister(recorder);
        AppInfo.instance.extraValues = new ArrayList<>();
        MainActivity.ticketSchemeUrl = null;
    }

    /**
     * Opens url, takes the activity start it caused and checks that start's component class.
     * getNextStartedActivity also removes the start from the queue, so each call sees only its own
     * start.
     */
    private Intent open(String url, Class<?> expected) {
        UrlLauncher.openUrl(activity, url);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void openUrlLandsEachUrlTypeOnItsActivity() {
        AppInfo.instance.extraValues = new ArrayList<>(Arrays.asList("https://fanclub\\.example/.*"));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventBusHolder.instance.bus.register(recorder);

        String ticket = "com.example.fanclub:///ticketsdk/myticket/1";
        open(ticket, MainActivity.class);
        assertEquals(ticket, activity.getSharedPreferences("Ticket", 0).getString("ticket_scheme_url", null));

        Intent top = open("com.example.fanclub:///ticketsdk/", MainActivity.class);
        assertTrue((top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Intent pushed = open("com.example.fanclub:///webview/?url=https://fanclub.example/live", ShowPushNotificationActivity.class);
        assertEquals("https://fanclub.example/live", pushed.getStringExtra("intent_extra_url"));

        Intent page = open("https://fanclub.example/news", ShowPushNotificationActivity.class);
        assertEquals("https://fanclub.example/news", page.getStringExtra("intent_extra_url"));

        // A URL outside the white list opens in the browser.
        UrlLauncher.openUrl(activity, "https://other.example/");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(browser.getComponent());
        assertEquals("https://other.example/", browser.getDataString());

        // Five openUrl calls were made, the browser one included, and each must post exactly one
        // launch event.
        assertEquals(5, recorder.events.size());
    }
}
