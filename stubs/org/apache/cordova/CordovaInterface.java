package org.apache.cordova;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

/**
 * The app's own small stand-in for Apache Cordova's engine (written from this app's callers):
 * what a plugin may ask of its host, the activity and a pool for background work.
 */
public interface CordovaInterface {
    Activity getActivity();

    ExecutorService getThreadPool();
}
