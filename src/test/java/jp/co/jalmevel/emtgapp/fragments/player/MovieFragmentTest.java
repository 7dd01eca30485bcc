/*
 * Drives MovieFullScreenActivity with an extra_movie_url and inspects the MovieFragment it places
 * in wide_over_layer. One test checks that the URL reaches the fragment's web view and survives
 * recreation. It also checks that exactly one player fragment exists afterwards and that Back
 * finishes the activity. The other test writes the movie_auto_play preference and a fake active
 * network before each start, then reads the video view's shadow state to see whether playback
 * began.
 */
package jp.co.jalmevel.emtgapp.fragments.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.gogovanillas.sp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import app.client.core.common.preference.PreferenceStore.AutoPlayMode;
import jp.co.jalmevel.emtgapp.activities.MovieFullScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class MovieFragmentTest {

    /**
     * Each call builds a new activity, so the preference and network state set just before are
     * what its fragment reads when it starts.
     */
    static ActivityController<MovieFullScreenActivity> start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieFullScreenActivity.class)
                .putExtra("extra_movie_url", url);
        ActivityController<MovieFullScreenActivity> controller =
                Robolectric.buildActivity(MovieFullScreenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static MovieFragment player(MovieFullScreenActivity activity) {
        return (MovieFragment) activity.getSupportFragmentManager().findFragmentById(R.id.wide_over_layer);
    }

    @Test
    public void playsItsUrlAcrossRecreationAndClosesOnBack() {
        String url = "http://localhost/player/7";
        ActivityController<MovieFullScreenActivity> controller = start(url);
        assertEquals(url, shadowOf(player(controller.get()).webView).getLastLoadedUrl());

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MovieFullScreenActivity activity = controller.get();
        // mUrl is checked on the recreated instance, not the first one, so the field must hold the
        // URL again after recreation.
        assertEquals(url, activity.mUrl);
        // Counting every MovieFragment in the manager, not only the one at wide_over_layer,
        // catches a recreated activity that adds a second player beside the restored one.
        int players = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            players += f instanceof MovieFragment ? 1 : 0;
        }
        assertEquals(1, players);
        assertEquals(url, shadowOf(player(activity).webView).getLastLoadedUrl());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoPlayFollowsTheSetting() {
        // The four cases cover each mode: AUTO_PLAY plays even on mobile data, WIFI_ONLY plays on
        // Wi-Fi but not on mobile, and OFF does not play even on Wi-Fi.
        assertTrue(plays(AutoPlayMode.AUTO_PLAY, ConnectivityManager.TYPE_MOBILE));
        assertTrue(plays(AutoPlayMode.WIFI_ONLY, ConnectivityManager.TYPE_WIFI));
        assertFalse(plays(AutoPlayMode.WIFI_ONLY, ConnectivityManager.TYPE_MOBILE));
        assertFalse(plays(AutoPlayMode.OFF, ConnectivityManager.TYPE_WIFI));
    }

    static boolean plays(AutoPlayMode mode, int networkType) {
        Context context = RuntimeEnvironment.getApplication();
        // The value is written in whatever string form AutoPlayMode.toPrefValue gives for this
        // context, so the test follows the setting's own encoding.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("movie_auto_play", AutoPlayMode.toPrefValue(context, mode)).commit();
        // Arguments in order: detailed state CONNECTED, the given network type, subtype 0,
        // available true, and state CONNECTED.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true,
                        NetworkInfo.State.CONNECTED));
        String url = "http://localhost/movie/7.mp4";
        ShadowVideoView video = shadowOf(player(start(url).get()).videoView);
        // The URI is checked first, so a false result means the video was set on the view but not
        // started, not that the fragment never got it.
        assertEquals(url, video.getVideoURIString());
        // ShadowVideoView keeps the last playback call made on the view, and START means start()
        // was the last one.
        return video.getCurrentVideoState() == ShadowVideoView.START;
    }
}
