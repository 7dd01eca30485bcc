/*
 * Checks that the application tracks foreground state across started activities: stopping one of
 * two keeps it FOREGROUND, stopping both moves it to BACKGROUND, and restarting one gives
 * RETURNED_TO_FOREGROUND. It also checks that each change reaches the app listener's owner and
 * that going to the background leaves the owner's session inactive.
 */
package app.client.mobile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.client.mobile.core.feature.session.AppListenerImpl;
import app.client.mobile.core.feature.session.SessionManagers;
import jp.co.jalmevel.emtgapp.EMTGApplication;
import jp.co.jalmevel.emtgapp.EMTGApplication.LifecycleState;
import jp.co.jalmevel.emtgapp.activities.MovieFullScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleCallbacksTest {

    @Test
    public void backgroundAndBackMovesTheStateAndReachesTheListener() {
        EMTGApplication app = (EMTGApplication) RuntimeEnvironment.getApplication();
        AppListenerImpl.Owner owner = ((AppListenerImpl) app.listener).owner;
        // setup creates, starts and resumes both activities before any state is checked.
        ActivityController<MovieFullScreenActivity> first = Robolectric.buildActivity(MovieFullScreenActivity.class).setup();
        ActivityController<MovieFullScreenActivity> second = Robolectric.buildActivity(MovieFullScreenActivity.class).setup();
        assertEquals(LifecycleState.FOREGROUND, EMTGApplication.getLifecycleState(app));

        // One of two started activities stops: the app stays in the foreground.
        first.pause().stop();
        assertEquals(LifecycleState.FOREGROUND, EMTGApplication.getLifecycleState(app));
        assertTrue(owner.foreground);

        second.pause().stop();
        assertEquals(LifecycleState.BACKGROUND, EMTGApplication.getLifecycleState(app));
        assertFalse(owner.foreground);
        assertFalse(SessionManagers.get(owner).active);

        // restart runs onRestart and onStart again, which brings the app back from the background.
        second.restart();
        assertEquals(LifecycleState.RETURNED_TO_FOREGROUND, EMTGApplication.getLifecycleState(app));
        assertTrue(owner.foreground);
    }
}
