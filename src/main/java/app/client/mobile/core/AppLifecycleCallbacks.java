/*
 * Keeps one counter of started activities for the whole app. The change from 0 to 1 in
 * onActivityStarted and the change from 1 to 0 in onActivityStopped are the only places where the
 * application's lifecycle state and its foreground and background callbacks change. Moving between
 * two activities starts the new one before stopping the old one, so the count stays above 0 in
 * between.
 */
package app.client.mobile.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import jp.co.jalmevel.emtgapp.EMTGApplication;
import jp.co.jalmevel.emtgapp.EMTGApplication.LifecycleState;
import timber.log.Timber;

/**
 * The application's activity-lifecycle callbacks: counts started activities, so the first one
 * started brings the app to the foreground and the last one stopped sends it to the background.
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public final EMTGApplication application;
    public int startedCount = 0;

    public AppLifecycleCallbacks(EMTGApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: the test sees the old value, so only the first started activity gets in.
        // For example, going from 0 to 1 brings the app to the foreground, while going from 1 to 2
        // does nothing.
        if (startedCount++ == 0) {
            // Coming back after a background stop gives RETURNED_TO_FOREGROUND; any other prior
            // state, such as the first start, gives FOREGROUND.
            LifecycleState state = EMTGApplication.getLifecycleState(application) == LifecycleState.BACKGROUND
                    ? LifecycleState.RETURNED_TO_FOREGROUND : LifecycleState.FOREGROUND;
            // The state is set inside the log call, so deleting this log line would also delete
            // the state change.
            Timber.d("onEnterForeground : " + EMTGApplication.setLifecycleState(application, state), new Object[0]);
            application.onEnterForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: the test sees the new value, so only the last stop gets in; the state is
        // again set inside the log call.
        if (--startedCount == 0) {
            Timber.d("onEnterBackground : " + EMTGApplication.setLifecycleState(application, LifecycleState.BACKGROUND), new Object[0]);
            application.onEnterBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
