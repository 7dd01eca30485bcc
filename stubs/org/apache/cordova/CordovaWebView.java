package org.apache.cordova;

import android.view.View;

/**
 * The app's own small stand-in for Apache Cordova's engine (written from this app's callers):
 * the web view a plugin answers through.
 */
public interface CordovaWebView {
    View getView();

    /** Queues a script for the page; it runs on the UI thread. */
    void sendJavascript(String statement);
}
