package org.apache.cordova;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

/**
 * The app's own small stand-in for Apache Cordova's engine (written from this app's callers):
 * what a plugin may ask of its host, the activity, a pool for background work and a permission.
 */
public interface CordovaInterface {
    Activity getActivity();

    ExecutorService getThreadPool();

    /** Asks the user for a permission; the answer goes to the plugin's onRequestPermissionResult. */
    void requestPermission(CordovaPlugin plugin, int requestCode, String permission);
}
